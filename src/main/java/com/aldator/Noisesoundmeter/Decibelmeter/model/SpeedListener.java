/*
 * Receives the new time between meter readings, in milliseconds, from SpeedListenerHub.
 */
package com.aldator.Noisesoundmeter.Decibelmeter.model;

public interface SpeedListener {
    void onSpeedChanged(int newSpeedMs);
}
