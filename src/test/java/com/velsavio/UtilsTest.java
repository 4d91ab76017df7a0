/*
 * Checks three helpers against the activity started by Game.start: a generated global id passed on
 * to the engine, SystemUtils answering URL, install and architecture questions, and ApiModelHelper
 * building platform objects. Robolectric's shadowed package manager answers the URL questions, so
 * the first two tests start the game before anything needs a context.
 */
package com.velsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.info.ApiModelHelper;
import com.velsavio.scriptsystem.ScriptSystem;
import com.velsavio.utils.SystemUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void globalIdReachesTheEngine() throws Exception {
        Game.start();

        // Keep the id from this call, because the expected engine call is built from it; runFrames
        // comes before the assertion so the triggered call is recorded.
        String id = ScriptSystem.generateGlobalId();
        ScriptSystem.triggerGlobalIdJNICall();
        Game.runFrames();

        assertEquals(List.of("ScriptSystem.setGlobalIdJNI(" + id + ")"), Game.calls("ScriptSystem"));
    }

    @Test
    public void systemUtilsAskThePackageManager() throws Exception {
        VelsavioAndroidActivity activity = Game.start().get();
        // The shadowed package manager knows only what is registered here: one browser activity
        // whose filter takes VIEW intents with https data in the default category. So canOpenURL
        // is true for that package and false for any other.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browse");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);

        assertTrue(SystemUtils.canOpenURL(activity, "https://example.com", "com.example.browser"));
        assertFalse(SystemUtils.canOpenURL(activity, "https://example.com", "com.example.other"));
        // isAppInstalled needs no activity; the first package is expected to be present and the
        // unknown one absent.
        assertTrue(SystemUtils.isAppInstalled("com.velsavio.mcservices"));
        assertFalse(SystemUtils.isAppInstalled("com.example.unknown"));
        // Under Robolectric the reported architecture must equal the JVM's os.arch property.
        assertEquals(System.getProperty("os.arch"), SystemUtils.deviceArchitecture());
    }

    @Test
    public void apiModelHelperBuildsPlatformObjects() {
        // No game start is needed here, since the helper only builds objects; the channel must
        // keep the id, name and importance it was given.
        NotificationChannel channel = ApiModelHelper.createNotificationChannel("news", "News", NotificationManager.IMPORTANCE_HIGH);

        assertEquals("news", channel.getId());
        assertEquals("News", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertNotNull(ApiModelHelper.createPlaybackParams());
    }
}
