/*
 * Helpers that ask Android's PackageManager whether a URL can be opened by a given package or
 * whether a package is installed, plus a CPU architecture lookup and a once-only init flag.
 */
package com.velsavio.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.velsavio.framework.Velsavio;

public class SystemUtils {
    private static boolean initialized = false;

    /**
     * True when an activity in packageName accepts a VIEW of this URL with the default category,
     * because MATCH_DEFAULT_ONLY skips activities that do not handle CATEGORY_DEFAULT.
     */
    public static boolean canOpenURL(Context context, String url, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setPackage(packageName);

        ResolveInfo resolved;
        PackageManager packageManager = context.getPackageManager();

        resolved = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return resolved != null;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and that exception is
     * the false result.
     */
    public static boolean isAppInstalled(String packageName) {
        Context context = Velsavio.getActivity();

        boolean installed;

        try {
            PackageManager packageManager = context.getPackageManager();

            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        
        return installed;
    }

    public static String deviceArchitecture() {
        return System.getProperty("os.arch");
    }

    /**
     * Later calls return early.
     */
    public static void init() {
        if(initialized) return;

        initialized = true;
    }
}
