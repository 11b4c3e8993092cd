package com.aldator.Noisesoundmeter.Decibelmeter.viewdecibel;

/**
 * The meter's shared figures, in calibrated dB. minDb starts below zero, meaning no minimum yet,
 * so the first start rebases it on the first reading (see MainActivity.updateMeter).
 */
public class MeterValues {
    public static float dbCount = 0;
    public static float lastDbCount = 0;
    public static float minDb = -1;
    public static float maxDb = 0;

    /**
     * Takes one reading: calibratedDb becomes the level shown and widens the minimum and maximum.
     * rawDb, the same reading before calibration, changes none of them.
     */
    public static void update(float calibratedDb, float rawDb) {
        lastDbCount = dbCount;
        dbCount = calibratedDb;
        if (calibratedDb < minDb) {
            minDb = calibratedDb;
        }
        if (calibratedDb > maxDb) {
            maxDb = calibratedDb;
        }
    }
}
