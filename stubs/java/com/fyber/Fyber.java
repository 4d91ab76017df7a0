/*
 * Stand-in for the Fyber SDK: starting it succeeds and gives its settings, which it keeps.
 */
package com.fyber;

import android.app.Activity;
import android.util.Log;

public class Fyber {
    private static volatile String startedAppId;

    private final String appId;
    private String userId;
    private String securityToken;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Fyber withSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    public Settings start() {
        // A null app id is stored as empty, which the stubbed rewarded video requester treats as
        // having no video to offer.
        startedAppId = appId == null ? "" : appId;
        Log.i("Fyber", "start(" + appId + ", " + userId + ")");
        return new Settings(userId);
    }

    /**
     * The app id Fyber was last started with, or null before it is started.
     */
    public static String startedAppId() {
        return startedAppId;
    }

    public static class Settings {
        private String userId;
        private boolean notifyUserOnCompletion = true;
        private boolean notifyUserOnReward = true;

        Settings(String userId) {
            this.userId = userId;
        }

        public Settings notifyUserOnCompletion(boolean notify) {
            notifyUserOnCompletion = notify;
            return this;
        }

        public Settings notifyUserOnReward(boolean notify) {
            notifyUserOnReward = notify;
            return this;
        }

        public Settings updateUserId(String userId) {
            this.userId = userId;
            Log.i("Fyber", "updateUserId(" + userId + ")");
            return this;
        }
    }
}
