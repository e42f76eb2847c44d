/*
 * Scales a bitmap to exactly the given width and height with filtering, whatever its aspect ratio.
 */
package com.eldedex.camerawithcamera.util.picker.utils;

import android.graphics.Bitmap;

public class FileUtils {

    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
