/*
 * Wraps one MoPub interstitial ad for a native counterpart identified by nativeReference,
 * forwarding every ad event to native methods together with the name of the network that served
 * it. The constructor registers the object as an activity listener and creates the ad on the UI
 * thread. load, show and setKeywords queue their work there too and expect that ad to exist.
 * Teardown comes either from native code or from the activity's onDestroy, both through
 * nativeDestroyed. Below Jelly Bean no ad is created: load reports a failure at once, show and
 * setKeywords do nothing and isReady is false.
 */
package com.velsavio.ads;

import android.os.Build;
import android.util.Log;

import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.lang.reflect.Field;

public class MoPubInterstitialWrapper extends AbstractActivityListener implements MoPubInterstitial.InterstitialAdListener {

    private static final String UNKNOWN_NETWORK = "UNKNOWN";
    private static final String TAG  = MoPubInterstitialWrapper.class.getSimpleName();

    /**
     * Created and cleared only inside UI-thread tasks; null before the constructor's task runs and
     * after teardown.
     */
    private MoPubInterstitial interstitial;
    /**
     * Handle passed back with every native callback; zero after nativeDestroyed.
     */
    private long nativeReference;

    public MoPubInterstitialWrapper(long nativeReference, final String adUnitId) {
        this.nativeReference = nativeReference;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            TapjoyHelper.init();

            Velsavio.addListener(this);

            Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                @Override
                public void run() {
                    // Built on the UI thread with the current activity; setting the listener is
                    // what routes the ad's events to the callbacks below.
                    interstitial = new MoPubInterstitial(Velsavio.getActivity(), adUnitId);
                    interstitial.setInterstitialAdListener(MoPubInterstitialWrapper.this);
                }
            });
        }
    }

    public void nativeDestroyed() {
        // Zeroed first, before the queued destroy runs, so any event still delivered reports 0
        // instead of the old handle.
        nativeReference = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Velsavio.removeListener(this);

            Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                @Override
                public void run() {
                    // The null check lets teardown run twice, e.g. from onDestroy and then from
                    // native code, without destroying twice; the listener is detached first so the
                    // destroyed ad no longer calls this wrapper.
                    if (interstitial != null) {
                        interstitial.setInterstitialAdListener(null);
                        interstitial.destroy();
                        interstitial = null;
                    }
                }
            });
        }
    }

    public void load() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                @Override
                public void run() {
                    // Dereferences the field directly, so it needs the constructor's task to have
                    // run and teardown not to have cleared it; show and setKeywords carry the same
                    // precondition.
                    interstitial.load();
                }
            });
        } else {
            // Reported synchronously on the caller's thread, since no ad object exists below Jelly
            // Bean.
            onInterstitialLoadFailed(nativeReference, "MoPub", "SDK version cannot be bellow Jelly Bean");
        }
    }

    public void show() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                @Override
                public void run() {
                    interstitial.show();
                }
            });
        }
    }

    public void setKeywords(final String keywords) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                @Override
                public void run() {
                    interstitial.setKeywords(keywords);
                }
            });
        }
    }

    public boolean isReady() {
        // Read once: the UI thread's destroy may clear the field meanwhile.
        MoPubInterstitial ad = interstitial;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ad != null && ad.isReady();
    }

    @Override
    public void onDestroy() {
        // Activity destruction tears the ad down the same way native destruction does.
        nativeDestroyed();
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        // Callbacks pass the current nativeReference, which is 0 once nativeDestroyed has run.
        onInterstitialLoaded(nativeReference, getNetworkName(interstitial));
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        onInterstitialLoadFailed(nativeReference, getNetworkName(interstitial), errorCode.toString());
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        onInterstitialShown(nativeReference, getNetworkName(interstitial));
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        onInterstitialClicked(nativeReference, getNetworkName(interstitial));
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        onInterstitialDismissed(nativeReference, getNetworkName(interstitial));
    }

    private native void onInterstitialLoaded(long nativeReference, String networkName);
    private native void onInterstitialLoadFailed(long nativeReference, String networkName, String errorMessage);
    private native void onInterstitialShown(long nativeReference, String networkName);
    private native void onInterstitialClicked(long nativeReference, String networkName);
    private native void onInterstitialDismissed(long nativeReference, String networkName);

    /**
     * Never returns null: a thrown error or an unmatched name both yield UNKNOWN, and a null
     * interstitial, which makes findNetworkName throw, also ends up as UNKNOWN.
     */
    private static String getNetworkName(MoPubInterstitial interstitial) {
        String networkName = null;

        try {
            networkName = findNetworkName(interstitial);
        } catch (Throwable thr) {
            Log.d(TAG, "Unable to deduce network name", thr);
        }

        if (networkName == null) {
            Log.d(TAG, "Unable to deduce network name");
            networkName = UNKNOWN_NETWORK;
        }

        return networkName;
    }

    /**
     * Walks from a MoPub object down to the custom event that served the ad and names the network
     * from that event's class name; returns null when nothing matches.
     */
    private static String findNetworkName(Object interstitial) throws Exception {
        String networkName = null;

        if (interstitial instanceof CustomEventInterstitial) {
            String customEventSimpleName = interstitial.getClass().getSimpleName();
            // Lowercased before matching, and the first substring in the chain wins:
            // GooglePlayServicesInterstitial becomes googleplayservicesinterstitial, matches
            // google and gives Google, while a name holding both unity and mopub gives Unity.
            customEventSimpleName = customEventSimpleName.toLowerCase();

            if (customEventSimpleName.contains("adcolony")) {
                // AdColony
                networkName = "AdColony";
            } else if (customEventSimpleName.contains("applovin")) {
                // AppLovin
                networkName = "AppLovin";
            } else if (customEventSimpleName.contains("facebook")) {
                // Facebook Audience Network
                networkName = "Facebook";
            } else if (customEventSimpleName.contains("google")) {
                // AdMob
                networkName = "Google";
            } else if (customEventSimpleName.contains("inmobi")) {
                // InMobi
                networkName = "InMobi";
            } else if (customEventSimpleName.contains("ironsource")) {
                // Iron Source
                networkName = "IronSource";
            } else if (customEventSimpleName.contains("millennial")) {
                // Millennial
                networkName = "Millennial";
            } else if (customEventSimpleName.contains("tapjoy")) {
                // Tapjoy
                networkName = "Tapjoy";
            } else if (customEventSimpleName.contains("unity")) {
                // Unity
                networkName = "Unity";
            } else if (customEventSimpleName.contains("vungle")) {
                // Vungle
                networkName = "Vungle";
            } else if (customEventSimpleName.contains("mraid") || customEventSimpleName.contains("mopub")) {
                // MoPub
                networkName = "MoPub";
            }
        } else {
            // getDeclaredFields sees only fields declared on the object's own class, not inherited
            // ones; fields are matched by the simple name of their type.
            Field[] classFields = interstitial.getClass().getDeclaredFields();

            for (Field classField : classFields) {
                try {
                    // Needed to read private fields; any exception from here to the recursive call
                    // skips only this field and the scan goes on.
                    classField.setAccessible(true);

                    String typeName = classField.getType().getSimpleName();

                    if (typeName.equals("CustomEventInterstitial") || typeName.equals("CustomEventInterstitialAdapter")) {
                        Object actualInterstitial = classField.get(interstitial);
                        // Recursion lets the search pass through an adapter field to the custom
                        // event it holds; a null field value throws inside the call, which the
                        // catch below swallows before moving to the next field.
                        networkName = findNetworkName(actualInterstitial);

                        if (networkName != null) {
                            break;
                        }
                    }
                } catch (Exception ex) {
                }
            }
        }

        return networkName;
    }
}
