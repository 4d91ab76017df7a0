/*
 * Stand-in for the Fyber SDK: the screen that plays a rewarded video. The stand-in plays nothing:
 * it finishes at once, with the video watched to the end.
 */
package com.fyber.ads.videos;

import android.app.Activity;
import android.os.Bundle;

public class RewardedVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
