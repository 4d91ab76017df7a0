/*
 * Shared helpers for the ad adapters: retry delays, elapsed time in seconds, and the ad format and
 * load state enums.
 */
package com.velsavio.ads.ulam;

public class AdapterUtils {

    public static final int MAX_CONNECT_RETRIES = 8;

    // these values provide a 0.1, 0.2, 0.4, 0.8, 1.6, ... seconds
    private static final int EXPONENTIAL_BACKOFF_SCALE = 100;
    private static final int EXPONENTIAL_BACKOFF_BASE = 2;

    /**
     * Returns 100 × 2^retriesDone milliseconds, truncated to long; for example, 3 retries give 800
     * ms.
     */
    public static long calculateExponentialBackoffDelay(int retriesDone) {
        double wait = EXPONENTIAL_BACKOFF_SCALE * Math.pow(EXPONENTIAL_BACKOFF_BASE, retriesDone);
        return (long) wait;
    }

    public static double timeIntervalInSeconds(long initTime)
    {
        // Milliseconds since `initTime`; 2500 ms becomes 2.5 seconds.
        double until_now = System.currentTimeMillis() - initTime;
        return until_now / 1000.;
    }

    public enum AdFormat
    {
        None,
        Banners,
        Interstitials,
        OfferWalls,
        RewardedVideos,
    }

    /**
     * The int codes are what the adapters' load methods return, e.g. Requested gives 0.
     */
    public enum AdLoadState
    {
        Requested(0),
        RequestFailed(1),
        Available(2),
        NotAvailable(3);

        private final int value;

        AdLoadState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
