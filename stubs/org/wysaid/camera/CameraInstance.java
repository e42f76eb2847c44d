// Stand-in for the org.wysaid GPU filter library's camera holder: no camera device here;
// it only remembers the focus mode and logs calls.
package org.wysaid.camera;

import android.util.Log;

public class CameraInstance {

    private static final String TAG = "CameraInstance";
    private static CameraInstance sInstance;

    private String mFocusMode;

    public static synchronized CameraInstance getInstance() {
        if (sInstance == null) {
            sInstance = new CameraInstance();
        }
        return sInstance;
    }

    public void stopCamera() {
        Log.i(TAG, "stopCamera");
    }

    public void setFocusMode(String mode) {
        mFocusMode = mode;
        Log.i(TAG, "setFocusMode: " + mFocusMode);
    }
}
