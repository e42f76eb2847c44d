// Stand-in for the flask colour picker's dialog builder: an AlertDialog whose content is
// a scrolling row of ColorPickerView swatches.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.HorizontalScrollView;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {

    public interface OnColorSelectedListener {
        void onColorSelected(int selectedColor);
    }

    public interface ColorPickerClickListener {
        void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
    }

    private final Context mContext;
    private String mTitle;
    private int mInitialColor;
    private int mDensity = 12;
    private int mSelectedColor;
    private OnColorSelectedListener mSelectedListener;
    private CharSequence mPositiveText;
    private ColorPickerClickListener mPositiveListener;
    private CharSequence mNegativeText;
    private DialogInterface.OnClickListener mNegativeListener;

    private ColorPickerDialogBuilder(Context context) {
        mContext = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        mInitialColor = color;
        return this;
    }

    /**
     * The wheel type is ignored here, while the library's builder uses it to choose the renderer
     * the wheel is drawn with.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        mDensity = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        mSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        mSelectedColor = mInitialColor;
        ColorPickerView picker = new ColorPickerView(mContext, mInitialColor, mDensity);
        picker.setOnSwatchSelectedListener(color -> {
            mSelectedColor = color;
            if (mSelectedListener != null) {
                mSelectedListener.onColorSelected(color);
            }
        });
        HorizontalScrollView scroll = new HorizontalScrollView(mContext);
        scroll.addView(picker);

        return new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setView(scroll)
                .setPositiveButton(mPositiveText, (dialog, which) -> {
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick(dialog, mSelectedColor, new Integer[]{mSelectedColor});
                    }
                })
                .setNegativeButton(mNegativeText, mNegativeListener)
                .create();
    }
}
