/*
 * Stand-in for Login with Amazon's authorization: the device's user grants every scope asked for
 * interactively; tokens are given only for granted scopes, and signing out revokes them all. The
 * user id and token are made from the app's package name. Results are posted to the main looper.
 */
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

import java.util.HashSet;
import java.util.Set;

public class AuthorizationManager {
    private static final Set<String> granted = new HashSet<>();
    private static String packageName;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static synchronized boolean isGranted(Scope[] scopes) {
        if (granted.isEmpty()) return false;
        for (Scope scope : scopes) {
            if (!granted.contains(scope.name)) return false;
        }
        return true;
    }

    static String userId() {
        return packageName + ".user";
    }

    /**
     * The sign-in screen grants the scopes; its result reaches the request context's listener
     * when the app resumes.
     */
    public static void authorize(final AuthorizeRequest request) {
        packageName = request.context.getActivity().getPackageName();
        synchronized (AuthorizationManager.class) {
            for (Scope scope : request.scopes) granted.add(scope.name);
        }
        request.context.deliverOnResume(new AuthorizeResult(packageName + ".token"));
    }

    public static void getToken(Context context, final Scope[] scopes, final Listener<AuthorizeResult, AuthError> listener) {
        packageName = context.getPackageName();
        post(new Runnable() {
            @Override public void run() {
                if (isGranted(scopes)) {
                    listener.onSuccess(new AuthorizeResult(packageName + ".token"));
                } else {
                    listener.onError(new AuthError("Scopes not granted"));
                }
            }
        });
    }

    public static void signOut(Context context, final Listener<Void, AuthError> listener) {
        synchronized (AuthorizationManager.class) {
            granted.clear();
        }
        post(new Runnable() {
            @Override public void run() {
                listener.onSuccess(null);
            }
        });
    }
}
