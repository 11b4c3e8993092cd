package com.aldator.Noisesoundmeter.Decibelmeter.model;

/**
 * One row of the reference levels: a level, its unit and an example sound.
 */
public class MeterItem {
    public final int level;
    public final String unit;
    public final String title;

    public MeterItem(int level, String unit, String title) {
        this.level = level;
        this.unit = unit;
        this.title = title;
    }
}
