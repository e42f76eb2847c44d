// Stand-in for the org.wysaid GPU filter library's image view: no renderer here;
// an ImageView that shows the image it holds (no filter is drawn) and logs the filter chain.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.wysaid.nativePort.CGENativeLibrary;

public class ImageGLSurfaceView extends ImageView {

    private static final String TAG = "ImageGLSurfaceView";

    public enum DisplayMode { DISPLAY_ASPECT_FIT }

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    private OnSurfaceCreatedCallback mSurfaceCreatedCallback;

    public ImageGLSurfaceView(Context context) {
        super(context);
    }

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayMode(DisplayMode mode) {
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        mSurfaceCreatedCallback = callback;
    }

    /**
     * Calls surfaceCreated at once on every resume, on the caller's thread; the real view calls it
     * from its GL thread once the surface exists.
     */
    public void onResume() {
        if (mSurfaceCreatedCallback != null) {
            mSurfaceCreatedCallback.surfaceCreated();
        }
    }

    public void onPause() {
        // No surface to tear down.
    }

    public void setFilterWithConfig(String config) {
        CGENativeLibrary.filterWithConfig(TAG, config);
    }

    /**
     * Hands back an unfiltered copy of the shown drawable; the real view reads back the filtered
     * render.
     */
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        Drawable d = getDrawable();
        Bitmap bmp = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        callback.get(bmp == null ? null : bmp.copy(Bitmap.Config.ARGB_8888, true));
    }

    public void release() {
        setImageDrawable(null);
    }
}
