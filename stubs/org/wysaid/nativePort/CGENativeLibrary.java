// Stand-in for the org.wysaid GPU filter library's native entry point: no GL here;
// it logs the filter chain and loads the textures it names through the app's callback.
package org.wysaid.nativePort;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Locale;

public class CGENativeLibrary {

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback sCallback;
    private static Object sCallbackArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        sCallback = callback;
        sCallbackArg = arg;
    }

    public static void filterWithConfig(String tag, String config) {
        Log.i(tag, "setFilterWithConfig: " + config);
        if (sCallback == null || config == null) {
            return;
        }
        // Only tokens with an image extension are loaded, and no filter runs; the real library
        // asks the callback for the textures its parsed rules name and renders with GL.
        for (String token : config.trim().split("\\s+")) {
            String lower = token.toLowerCase(Locale.ROOT);
            if (!(lower.endsWith(".png") || lower.endsWith(".jpg")
                    || lower.endsWith(".jpeg") || lower.endsWith(".webp"))) {
                continue;
            }
            Bitmap bmp = sCallback.loadImage(token, sCallbackArg);
            if (bmp == null) {
                Log.i(tag, "texture " + token + " missing");
                continue;
            }
            Log.i(tag, "texture " + token + " " + bmp.getWidth() + "x" + bmp.getHeight());
            sCallback.loadImageOK(bmp, sCallbackArg);
        }
    }
}
