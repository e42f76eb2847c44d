// Stand-in for the spinner date picker library's builder: hands on to Android's own
// DatePickerDialog; the spinner look comes from the given theme (android:datePickerMode).
package com.tsongkha.spinnerdatepicker;

import android.app.DatePickerDialog;
import android.content.Context;

public class SpinnerDatePickerDialogBuilder {

    private Context mContext;
    private DatePickerDialog.OnDateSetListener mCallback;
    private int mTheme;
    private boolean mShowTitle = true;
    private int mYear;
    private int mMonth;
    private int mDay;

    public SpinnerDatePickerDialogBuilder context(Context context) {
        mContext = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener callback) {
        mCallback = callback;
        return this;
    }

    public SpinnerDatePickerDialogBuilder spinnerTheme(int styleRes) {
        mTheme = styleRes;
        return this;
    }

    public SpinnerDatePickerDialogBuilder showTitle(boolean showTitle) {
        mShowTitle = showTitle;
        return this;
    }

    public SpinnerDatePickerDialogBuilder showDaySpinner(boolean showDaySpinner) {
        // Android's spinner dialog always shows the day.
        return this;
    }

    public SpinnerDatePickerDialogBuilder defaultDate(int year, int monthOfYear, int dayOfMonth) {
        mYear = year;
        mMonth = monthOfYear;
        mDay = dayOfMonth;
        return this;
    }

    /**
     * If spinnerTheme was never called the theme is 0, so DatePickerDialog falls back to the
     * context's default picker look, unlike the real builder's own spinner dialog.
     */
    public DatePickerDialog build() {
        DatePickerDialog dialog = new DatePickerDialog(mContext, mTheme, mCallback, mYear, mMonth, mDay);
        if (!mShowTitle) {
            dialog.setTitle(null);
        }
        return dialog;
    }
}
