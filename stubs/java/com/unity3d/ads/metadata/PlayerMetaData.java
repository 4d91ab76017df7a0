/*
 * Stand-in for the Unity Ads SDK: the player's metadata; each commit is written to the log under
 * the tag "UnityAds".
 */
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

public class PlayerMetaData {
    private String serverId;

    public PlayerMetaData(Context context) {
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void commit() {
        Log.i("UnityAds", "PlayerMetaData.commit(serverId=" + serverId + ")");
    }
}
