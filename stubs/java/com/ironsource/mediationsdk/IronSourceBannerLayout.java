/*
 * Stand-in for the IronSource SDK: the view a banner shows in, a plain coloured block.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

/**
 * The size is only stored, not applied to the view as IronSource does.
 */
public class IronSourceBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private String placementName;
    BannerListener listener;
    boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
        setBackgroundColor(Color.rgb(255, 200, 0));
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }

    public ISBannerSize getSize() {
        return size;
    }
}
