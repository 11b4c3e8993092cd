// Stands in for MPAndroidChart, which no registry reachable here serves: written from this
// project's calls, with only the members that it uses.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public class ValueFormatter {
    public String getFormattedValue(float value, AxisBase axis) {
        return String.valueOf(value);
    }
}
