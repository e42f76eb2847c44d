/*
 * Writes bitmaps as full-quality JPEGs, either under the shared Pictures folder in the subfolder
 * set by setDefaultFolder or in the app's cache, and hands back the absolute path of the new file.
 */
package com.eldedex.camerawithcamera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    private static String defaultFolder = "";

    /**
     * Names the folder, inside the shared Pictures folder, where saveBitmap saves.
     */
    public static void setDefaultFolder(String folder) {
        defaultFolder = folder;
    }

    public static String saveBitmap(Bitmap bitmap) throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), defaultFolder);
        // Creates missing parent folders; if that fails, the FileOutputStream below throws
        // IOException to the caller.
        folder.mkdirs();
        return save(bitmap, folder);
    }

    public static String saveBitmapInCache(Context context, Bitmap bitmap) {
        try {
            // Unlike saveBitmap, failures are logged and reported as a null path, so callers must
            // test for null.
            return save(bitmap, context.getCacheDir());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap as a JPEG named by the time, and returns its path.
     */
    private static String save(Bitmap bitmap, File folder) throws IOException {
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        // Try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
