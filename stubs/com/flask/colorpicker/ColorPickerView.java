// Stand-in for the flask colour picker's wheel view: a row of round swatches taken around
// the hue circle from the initial colour; a tap selects one and tells the listener.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose swatches are child views, unlike the library's ColorPickerView, which is a
 * single View drawing its wheel.
 */
public class ColorPickerView extends LinearLayout {

    /**
     * Only FLOWER is declared here; the library's enum also has CIRCLE.
     */
    public enum WHEEL_TYPE { FLOWER }

    public interface OnSwatchSelectedListener {
        void onSwatchSelected(int color);
    }

    private OnSwatchSelectedListener mListener;
    private View mSelected;

    public ColorPickerView(Context context, int initialColor, int density) {
        super(context);
        setOrientation(HORIZONTAL);
        float dp = context.getResources().getDisplayMetrics().density;
        int size = (int) (36 * dp);
        int margin = (int) (4 * dp);
        setPadding(margin, margin * 2, margin, margin * 2);

        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        float baseHue = hsv[0];
        for (int i = 0; i < density; i++) {
            hsv[0] = (baseHue + i * 360f / density) % 360f;
            final int color = i == 0 ? initialColor : Color.HSVToColor(hsv);
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(color);
            swatch.setStroke((int) dp, Color.GRAY);

            View v = new View(context);
            v.setBackground(swatch);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            v.setOnClickListener(view -> {
                select(view);
                if (mListener != null) {
                    mListener.onSwatchSelected(color);
                }
            });
            addView(v, lp);
            if (i == 0) {
                select(v);
            }
        }
    }

    public void setOnSwatchSelectedListener(OnSwatchSelectedListener listener) {
        mListener = listener;
    }

    private void select(View v) {
        if (mSelected != null) {
            mSelected.setScaleX(1f);
            mSelected.setScaleY(1f);
        }
        v.setScaleX(1.25f);
        v.setScaleY(1.25f);
        mSelected = v;
    }
}
