// Stands in for ArcSeekBar, which no registry reachable here serves: written from this project's
// calls. It draws a background arc and over it the progress arc, out of the meter's 0..120 dB.
package com.marcinmoskala.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Touch is not handled, so the arc only shows the progress set in code, unlike the library's
 * ArcSeekBar, which lets the user drag it.
 */
public class ArcSeekBar extends View {
    private static final int MAX_PROGRESS = 120;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int progressColor = 0xFF1E88E5;
    private int progressBackgroundColor = 0xFFBDBDBD;

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, MAX_PROGRESS));
        invalidate();
    }

    public int getProgress() { return progress; }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        progressBackgroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 10 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(stroke);
        RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(progressBackgroundColor);
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(progressColor);
        canvas.drawArc(oval, 135, 270f * progress / MAX_PROGRESS, false, paint);
    }
}
