// Stand-in for the org.wysaid GPU filter library's camera view: no GL or camera here;
// a plain View that keeps settings, logs calls and hands back blank pictures.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import org.wysaid.camera.CameraInstance;
import org.wysaid.nativePort.CGENativeLibrary;

public class CameraRecordGLSurfaceView extends View {

    private static final String TAG = "CameraRecordGLSurfaceView";

    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    private boolean mSurfaceUp;
    private boolean mBackFacing = true;
    private int mPictureWidth = 1;
    private int mPictureHeight = 1;

    public CameraRecordGLSurfaceView(Context context) {
        super(context);
    }

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void presetCameraForward(boolean isBackFacing) {
        mBackFacing = isBackFacing;
    }

    public void setFitFullView(boolean fit) {
        // Nothing is drawn to fit.
    }

    public void presetRecordingSize(int w, int h) {
        // Nothing is recorded.
    }

    public void setZOrderOnTop(boolean onTop) {
        // No surface to reorder.
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        // No surface to reorder.
    }

    public void setPictureSize(int width, int height, boolean isBigger) {
        mPictureWidth = width;
        mPictureHeight = height;
    }

    public void onResume() {
        mSurfaceUp = true;
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        mSurfaceUp = false;
        Log.i(TAG, "onPause");
    }

    public Object getRecorder() {
        return mSurfaceUp ? this : null;
    }

    public void queueEvent(Runnable r) {
        post(r);
    }

    public void setFilterWithConfig(String config) {
        CGENativeLibrary.filterWithConfig(TAG, config);
    }

    public void switchCamera() {
        mBackFacing = !mBackFacing;
        Log.i(TAG, "switchCamera: " + (mBackFacing ? "back" : "front"));
    }

    public boolean setFlashLightMode(String mode) {
        Log.i(TAG, "setFlashLightMode: " + mode);
        return true;
    }

    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback callback) {
        Log.i(TAG, "focusAtPoint: " + x + " " + y);
        callback.onAutoFocus(true, null);
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    public void release(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }

    public void takePicture(TakePictureCallback callback, Camera.ShutterCallback shutter,
                            String config, float intensity, boolean isFrontMirror) {
        // No sensor: the picture is a blank bitmap of the preset size. While paused the camera
        // is closed, so the capture fails and hands back null.
        final Bitmap bmp = mSurfaceUp ? Bitmap.createBitmap(mPictureWidth, mPictureHeight, Bitmap.Config.ARGB_8888) : null;
        post(() -> callback.takePictureOK(bmp));
    }
}
