package com.aldator.Noisesoundmeter.Decibelmeter.model;

/**
 * One stopped measurement: when it was stopped, how long it ran, its level label and its figures.
 */
public class MeasurementRecord {
    public final String date;
    public final String time;
    public final String duration;
    public final String label;
    public final float min;
    public final float avg;
    public final float max;

    public MeasurementRecord(String date, String time, String duration, String label,
                             float min, float avg, float max) {
        this.date = date;
        this.time = time;
        this.duration = duration;
        this.label = label;
        this.min = min;
        this.avg = avg;
        this.max = max;
    }
}
