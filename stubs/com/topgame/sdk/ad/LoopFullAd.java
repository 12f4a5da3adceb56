package com.topgame.sdk.ad;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the interstitial ad SDK: the ad network is not part of this project, so an ad is
 * "loaded" at once and "shown" as a log line.
 */
public class LoopFullAd {

    private static final String TAG = "LoopFullAd";

    private static Activity sActivity;
    private static boolean sLoaded;

    public static void loadingLoopInterstitialAd(Activity activity) {
        sActivity = activity;
        sLoaded = true;
        Log.i(TAG, "interstitial loaded");
    }

    public static void showLoopInterstitialAd() {
        if (sLoaded) {
            sLoaded = false;
            Log.i(TAG, "interstitial shown");
            loadingLoopInterstitialAd(sActivity);
        } else {
            Log.i(TAG, "no interstitial ready");
        }
    }
}
