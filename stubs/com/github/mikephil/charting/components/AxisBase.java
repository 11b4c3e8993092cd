// Stands in for MPAndroidChart, which no registry reachable here serves: written from this
// project's calls, with only the members that it uses.
package com.github.mikephil.charting.components;

public class AxisBase {
    private int textColor = 0xFF000000;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private boolean enabled = true;

    public void setTextColor(int color) { textColor = color; }

    public int getTextColor() { return textColor; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }
}
