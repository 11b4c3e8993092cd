// Stands in for MPAndroidChart, which no registry reachable here serves: written from this
// project's calls. It draws the first data set's entries in the visible window as a line, scaled
// between the left axis's minimum and maximum, with that axis's labels and grid lines. Touch,
// drag, scaling, pinch zoom and the grid background are not offered, so their settings are no-ops.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Kept only so callers can configure it: this stub never draws it, unlike MPAndroidChart,
     * which draws the right axis by default.
     */
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float visibleXRange = Float.MAX_VALUE;
    private float viewX = 0f;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnabled(boolean enabled) { }

    public void setDragEnabled(boolean enabled) { }

    public void setScaleEnabled(boolean enabled) { }

    public void setPinchZoom(boolean enabled) { }

    public void setDrawGridBackground(boolean enabled) { }

    public void setData(LineData data) {
        this.data = data;
        viewX = 0f;
        invalidate();
    }

    public LineData getData() { return data; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public Legend getLegend() { return legend; }

    /**
     * Only redraws, unlike MPAndroidChart, which also recomputes values such as the axis ranges
     * from the data.
     */
    public void notifyDataSetChanged() { invalidate(); }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = range;
        invalidate();
    }

    /** Puts the window's left edge at x, as far as the data reaches: past the end, the last entries show. */
    public void moveViewToX(float x) {
        viewX = x;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float min = axisLeft.getAxisMinimum();
        float range = Math.max(axisLeft.getAxisMaximum() - min, 1f);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        paint.setStrokeWidth(1f);
        for (int i = 0; i <= 4 && axisLeft.isEnabled(); i++) {
            if (i == 4 && !axisLeft.isDrawTopYLabelEntryEnabled()) break;
            float value = min + range * i / 4;
            float y = height - 1 - (height - 2) * i / 4;
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(0xFFBDBDBD);
                canvas.drawLine(0, y, width, y, paint);
            }
            if (axisLeft.isDrawLabelsEnabled()) {
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(String.valueOf((int) value), 2, i == 4 ? y + paint.getTextSize() : y - 2, paint);
            }
        }
        // Only the first data set is drawn, unlike MPAndroidChart, which draws every set.
        ILineDataSet set = data == null ? null : data.getDataSetByIndex(0);
        if (set == null || set.getEntryCount() == 0) return;
        float lastX = set.getEntryForIndex(set.getEntryCount() - 1).getX();
        float left = Math.max(0f, Math.min(viewX, lastX - visibleXRange));
        float span = Math.max(Math.min(visibleXRange, lastX - left), 1f);
        Path path = new Path();
        boolean started = false;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            if (entry.getX() < left) continue;
            float x = (entry.getX() - left) / span * width;
            float y = height - (entry.getY() - min) / range * height;
            if (started) path.lineTo(x, y);
            else path.moveTo(x, y);
            started = true;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            // A single label, for the last entry, is drawn, unlike MPAndroidChart, which spaces
            // labels along the axis.
            String label = xAxis.getValueFormatter().getFormattedValue(lastX, xAxis);
            paint.setColor(xAxis.getTextColor());
            paint.setStrokeWidth(1f);
            canvas.drawText(label, width - paint.measureText(label) - 2, height - 2, paint);
        }
    }
}
