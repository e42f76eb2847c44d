/*
 * Draws a horizontal tick scale centred on currentDegrees and turns horizontal drags into
 * whole-degree steps. Touch moves feed setCurrentDegrees, which clamps to the range and redraws.
 * onDraw then places every degree in the range relative to the centre mark. The listener hears
 * start on finger down, a new value only when a move changes the degree, and end on release or
 * cancel.
 */
package com.eldedex.camerawithcamera.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldedex.camerawithcamera.util.SystemUtil;

/**
 * A horizontal scale of degrees under a fixed centre mark. Dragging it left raises the degree,
 * one degree for each tick passed, within the range.
 */
public class DegreeSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int tickSpace;
    private int minDegree, maxDegree, currentDegrees;
    private float lastX;
    private ScrollingListener scrollingListener;

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Spacing between adjacent ticks in pixels, and also the drag distance that counts as one
        // degree.
        tickSpace = SystemUtil.dpToPx(context, 8);
    }

    public interface ScrollingListener {
        void onScrollStart();

        void onScroll(int currentDegrees);

        void onScrollEnd();
    }

    public void setDegreeRange(int min, int max) {
        minDegree = min;
        maxDegree = max;
    }

    public void setCurrentDegrees(int degrees) {
        // Clamped to the current range; setDegreeRange does not re-clamp, so set the range first.
        currentDegrees = Math.max(minDegree, Math.min(maxDegree, degrees));
        invalidate();
    }

    public void setScrollingListener(ScrollingListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                scrollingListener.onScrollStart();
                break;
            case MotionEvent.ACTION_MOVE:
                // Truncates toward zero so only whole ticks count: with tickSpace 16, a drag from
                // x 100 to 60 gives 40 / 16 = 2 ticks, and lastX moves to 68 so the leftover 8 px
                // carries into the next move.
                int ticks = (int) ((lastX - event.getX()) / tickSpace);
                lastX -= ticks * tickSpace;
                int degrees = currentDegrees;
                setCurrentDegrees(currentDegrees + ticks);
                // Clamping at a range end or a sub-tick move leaves the degree unchanged, and then
                // no onScroll is sent.
                if (degrees != currentDegrees) {
                    scrollingListener.onScroll(currentDegrees);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollingListener.onScrollEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getWidth() / 2f, height = getHeight();
        paint.setStrokeWidth(tickSpace / 4f);
        paint.setColor(Color.GRAY);
        for (int degree = minDegree; degree <= maxDegree; degree++) {
            float x = centre + (degree - currentDegrees) * tickSpace;
            // Every tenth degree gets a tick half the view's height, others a quarter, each
            // centred vertically.
            float tick = degree % 10 == 0 ? height / 2 : height / 4;
            canvas.drawLine(x, (height - tick) / 2, x, (height + tick) / 2, paint);
        }
        paint.setColor(Color.parseColor("#00aeef"));
        canvas.drawLine(centre, 0, centre, height, paint);
    }
}
