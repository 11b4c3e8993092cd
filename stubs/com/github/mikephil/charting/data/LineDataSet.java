// Stands in for MPAndroidChart, which no registry reachable here serves: written from this
// project's calls. Circles, values and highlights are not drawn here, so their settings change
// nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private int color = 0xFF8CEAFF;
    private float lineWidth = 1f;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
    }

    @Override
    public int getEntryCount() { return entries.size(); }

    @Override
    public Entry getEntryForIndex(int index) { return entries.get(index); }

    @Override
    public void addEntry(Entry entry) { entries.add(entry); }

    public void setColor(int color) { this.color = color; }

    @Override
    public int getColor() { return color; }

    public void setLineWidth(float width) { lineWidth = width; }

    @Override
    public float getLineWidth() { return lineWidth; }

    public void setDrawCircles(boolean enabled) { }

    public void setHighLightColor(int color) { }

    public void setValueTextColor(int color) { }

    public void setValueTextSize(float size) { }

    public void setDrawValues(boolean enabled) { }
}
