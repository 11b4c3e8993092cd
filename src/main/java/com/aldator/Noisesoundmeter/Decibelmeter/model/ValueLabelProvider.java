package com.aldator.Noisesoundmeter.Decibelmeter.model;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Turns an axis value of the chart into its label.
 */
public interface ValueLabelProvider {
    String getFormattedValue(float value, AxisBase axis);

    int getDecimalPlaces();
}
