/*
 * Draws a round progress indicator. onDraw always paints a faint full ring, then adds one of two
 * arcs. The first is a quarter arc whose start angle follows the uptime clock, and it requests a
 * new frame after each draw while visible. The second starts at the top and is sized by progress.
 * setProgress and setIndeterminate store their value and invalidate, so the next draw shows it.
 */
package com.pellania.mp3converter.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellania.mp3converter.R;

/**
 * The please-wait circle: a ring whose arc shows a progress of 0..100, or a turning quarter arc
 * while indeterminate.
 */
public class ProgressCircle extends View {
    public boolean indeterminate = true;
    private int progress;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressCircle(Context context) {
        this(context, null);
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4 dp in pixels: on a density of 2.0 it is 8 px. Both paints share it, so
        // the arc lies exactly over the ring.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33000000);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0, so the sweep never passes a full
        // turn.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by half of it keeps the whole
        // stroke inside the padding: an 8 px stroke is inset 4 px.
        float inset = arcPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(bounds, trackPaint);
        if (indeterminate) {
            // One turn a second.
            float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
            canvas.drawArc(bounds, start, 90, false, arcPaint);
            // A new frame is only requested while visible, so a hidden circle stops animating
            // until it is next drawn.
            if (getVisibility() == VISIBLE) postInvalidateOnAnimation();
        } else {
            // -90° starts the arc at the top; progress 25 sweeps 90°, a quarter turn clockwise.
            canvas.drawArc(bounds, -90, progress * 360f / 100f, false, arcPaint);
        }
    }
}
