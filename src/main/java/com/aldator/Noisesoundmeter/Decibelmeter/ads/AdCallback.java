package com.aldator.Noisesoundmeter.Decibelmeter.ads;

/**
 * Told when the ad flow is over, so the screen that waited for it can open.
 */
public interface AdCallback {
    void onAdFinished(Object o, int requestCode);
}
