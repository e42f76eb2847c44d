// Stand-in for the app's ad helper: no ads are loaded and nothing is sent anywhere.
package com.ads.control;

import android.app.Activity;

public class AdmobHelp {

    private static AdmobHelp sInstance;

    public static AdmobHelp getInstance() {
        if (sInstance == null) {
            sInstance = new AdmobHelp();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        // No ads are loaded.
    }

    public void loadBanner(Activity activity) {
        // No ads are loaded.
    }
}
