// Stands in for MPAndroidChart, which no registry reachable here serves: written from this
// project's calls, with only the members that it uses.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float axisMinimum = 0f;
    private float axisMaximum = 100f;
    private boolean drawTopYLabelEntry = true;

    public void setAxisMinValue(float min) { axisMinimum = min; }

    public float getAxisMinimum() { return axisMinimum; }

    public void setAxisMaxValue(float max) { axisMaximum = max; }

    public float getAxisMaximum() { return axisMaximum; }

    public void setDrawTopYLabelEntry(boolean enabled) { drawTopYLabelEntry = enabled; }

    public boolean isDrawTopYLabelEntryEnabled() { return drawTopYLabelEntry; }
}
