/*
 * Readies Tapjoy for the Tapjoy ads that other networks mediate: it hands Tapjoy the game's
 * activity to show them on. Each call hands the current one, so calling it again is harmless.
 */
package com.velsavio.ads;

import com.tapjoy.Tapjoy;
import com.velsavio.framework.Velsavio;

public class TapjoyHelper {
    public static void init() {
        Tapjoy.setActivity(Velsavio.getActivity());
    }
}
