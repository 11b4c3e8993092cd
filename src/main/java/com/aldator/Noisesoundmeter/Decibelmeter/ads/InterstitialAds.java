// Stand-in for the interstitial ad network, which is not rebuilt: it shows no ad and hands on to
// the callback at once.
package com.aldator.Noisesoundmeter.Decibelmeter.ads;

public class InterstitialAds {

    public static void showAd(AdCallback callback) {
        callback.onAdFinished(null, 0);
    }

    public static void onExit() {
    }
}
