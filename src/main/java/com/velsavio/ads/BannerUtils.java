/*
 * Helpers the banner wrappers share: the layout that holds a banner at its screen position, and
 * the screen density that turns a banner's dp size into pixels.
 */
package com.velsavio.ads;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velsavio.framework.Velsavio;

public class BannerUtils {
    /**
     * The game's screen positions for a banner.
     */
    public static final int POSITION_TOP = 0;
    public static final int POSITION_BOTTOM = 1;

    /**
     * Returns the layout, made on the activity when null, emptied of the previous banner, detached
     * from the activity so that the next show adds it again, and placing its banner at the top or
     * the bottom of the screen, centred.
     */
    public static RelativeLayout prepLayout(int position, RelativeLayout layout) {
        if (layout == null) {
            layout = new RelativeLayout(Velsavio.getActivity());
        }

        layout.removeAllViews();

        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }

        layout.setGravity((position == POSITION_TOP ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL);

        return layout;
    }

    public static float getScreenDensity() {
        return Velsavio.getActivity().getResources().getDisplayMetrics().density;
    }
}
