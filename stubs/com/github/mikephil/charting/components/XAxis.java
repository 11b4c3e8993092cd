// Stands in for MPAndroidChart, which no registry reachable here serves: written from this
// project's calls, with only the members that it uses.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends AxisBase {
    private ValueFormatter valueFormatter = new ValueFormatter();

    /** Labels are drawn inside the chart, so none is clipped: nothing to avoid. */
    public void setAvoidFirstLastClipping(boolean enabled) { }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }
}
