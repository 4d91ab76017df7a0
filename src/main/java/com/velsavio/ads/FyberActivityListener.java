/*
 * Tells the game the result of a rewarded video that FyberWrapper presented, when its activity
 * returns under FyberWrapper.REQUEST_CODE.
 */
package com.velsavio.ads;

import android.content.Intent;

import com.velsavio.framework.AbstractActivityListener;

public class FyberActivityListener extends AbstractActivityListener {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FyberWrapper.REQUEST_CODE) {
            NativeFyberListener.onRewardedVideoFinished(resultCode);
        }
    }
}
