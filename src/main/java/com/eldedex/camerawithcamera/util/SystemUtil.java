/*
 * Small helpers for converting dp to pixels, recursively emptying the cache folder, and applying
 * an EXIF orientation to a bitmap through a Matrix.
 */
package com.eldedex.camerawithcamera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;

public class SystemUtil {

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 5 dp at density 1.5 is 7.5, which becomes 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Empties the app's cache folder, where the camera leaves each photo for the editor.
     */
    public static void clearCacheFile(Context context) {
        // Deletes only the folder's contents; the cache folder itself stays.
        delete(context.getCacheDir().listFiles());
    }

    private static void delete(File[] files) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children go first so a folder is empty before its own delete; listFiles returns null
            // for a plain file, which ends the recursion.
            delete(file.listFiles());
            file.delete();
        }
    }

    /**
     * Turns or flips the bitmap as its EXIF orientation says; returns the same bitmap when there
     * is nothing to do.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                // Rotates 90 degrees, then mirrors left to right; postScale applies after the
                // rotation.
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        // Filtering is on; a 90 or 270 degree turn swaps width and height in the new bitmap, and
        // the input bitmap is left as it was.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
