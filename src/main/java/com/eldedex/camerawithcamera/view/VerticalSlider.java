/*
 * Maps each touch's height to a progress clamped to 0..1 and redraws. The listener gets that
 * progress on every event except release, which sends onFinish instead.
 */
package com.eldedex.camerawithcamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical slider whose progress runs from 0 at the bottom to 1 at the top, dragged by the
 * finger.
 */
public class VerticalSlider extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private OnProgressChangeListener listener;

    public VerticalSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnProgressChangeListener {
        void onProgress(float progress);

        void onFinish();
    }

    public void setOnSliderProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With height 200, a touch at y 50 gives 1 - 0.25 = 0.75; touches above or below the view
        // clamp to 1 or 0.
        setProgress(1f - event.getY() / getHeight());
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            listener.onFinish();
        } else {
            listener.onProgress(progress);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The knob radius is a quarter of the width, and the track is inset by it at both ends so
        // the knob stays inside; with width 40 and height 200, top is 10, bottom 190, and progress
        // 0.5 puts the knob at 100.
        float x = getWidth() / 2f, radius = getWidth() / 4f;
        float top = radius, bottom = getHeight() - radius;
        float level = bottom - progress * (bottom - top);
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x, top, x, level, paint);
        paint.setColor(Color.parseColor("#00aeef"));
        canvas.drawLine(x, level, x, bottom, paint);
        canvas.drawCircle(x, level, radius, paint);
    }
}
