/*
 * Static factories that build a NotificationChannel or PlaybackParams from their arguments;
 * releaseHelper does nothing.
 */
package com.velsavio.info;

import android.app.NotificationChannel;
import android.media.PlaybackParams;

public final class ApiModelHelper {

    public static NotificationChannel createNotificationChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    public static PlaybackParams createPlaybackParams() {
        return new PlaybackParams();
    }

    public static void releaseHelper() {

    }
}
