/*
 * Draws a dial from scratch in onDraw: grey ticks every 10 dB and a red needle at
 * MeterValues.dbCount. All geometry is recomputed from the current size and padding on each draw.
 * The view holds no level of its own, so a caller updates MeterValues first and then calls refresh
 * to redraw.
 */
package com.aldator.Noisesoundmeter.Decibelmeter.viewdecibel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dial for 0..120 dB, over the same 270 degrees as the level arc, whose needle stands at
 * MeterValues.dbCount.
 */
public class Speedometer extends View {
    private static final float MAX_DB = 120f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Speedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * invalidate only schedules a redraw, so the needle moves on the next frame, not during this
     * call.
     */
    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The dial's radius is half of the smaller padded side, so the dial fits whether the view
        // is tall or wide.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setColor(0xFF9E9E9E);
        paint.setStrokeWidth(2 * density);
        // Draws 13 ticks, at 0, 10, and so on up to 120 dB, each running from 85% of the radius to
        // the rim.
        for (int db = 0; db <= MAX_DB; db += 10) {
            // Maps 0..120 dB onto 135..405 degrees, with screen y pointing down. 0 dB falls at the
            // lower left, 60 dB at 270 degrees (straight up), and 120 dB at 405 degrees, the same
            // as 45 degrees (lower right).
            double angle = Math.toRadians(135 + 270 * db / MAX_DB);
            canvas.drawLine(centerX + (float) Math.cos(angle) * radius * 0.85f,
                    centerY + (float) Math.sin(angle) * radius * 0.85f,
                    centerX + (float) Math.cos(angle) * radius,
                    centerY + (float) Math.sin(angle) * radius, paint);
        }
        // Clamps the level so the needle stays on the scale: -5 draws at 0 and 130 draws at 120.
        float level = Math.max(0, Math.min(MeterValues.dbCount, MAX_DB));
        double angle = Math.toRadians(135 + 270 * level / MAX_DB);
        paint.setColor(0xFFE53935);
        paint.setStrokeWidth(3 * density);
        // The needle reaches 80% of the radius, just inside the ticks, which start at 85%.
        canvas.drawLine(centerX, centerY, centerX + (float) Math.cos(angle) * radius * 0.8f,
                centerY + (float) Math.sin(angle) * radius * 0.8f, paint);
        canvas.drawCircle(centerX, centerY, 4 * density, paint);
    }
}
