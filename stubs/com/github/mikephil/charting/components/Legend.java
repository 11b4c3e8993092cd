// Stands in for MPAndroidChart, which no registry reachable here serves: written from this
// project's calls. The legend is not drawn here, so enabling it changes nothing.
package com.github.mikephil.charting.components;

public class Legend {
    public void setEnabled(boolean enabled) { }
}
