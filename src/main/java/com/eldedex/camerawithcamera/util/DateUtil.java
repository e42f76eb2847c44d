/*
 * Formats a date with a SimpleDateFormat pattern in the device's default locale; getCurrentDate
 * uses month, day and two-digit year separated by spaces.
 */
package com.eldedex.camerawithcamera.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getDateFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String getCurrentDate() {
        return getDateFormat(new Date(), "MM dd yy");
    }
}
