/*
 * Increments the integer "counter" in the private "setting" preferences, starting from 0, so the
 * first call stores 1.
 */
package com.eldedex.camerawithcamera.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

    /**
     * Counts the app's launches.
     */
    public static void increateCounter(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // apply writes to disk in the background; the in-memory value updates at once.
        preferences.edit().putInt("counter", preferences.getInt("counter", 0) + 1).apply();
    }
}
