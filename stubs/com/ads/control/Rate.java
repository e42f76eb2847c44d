// Stand-in for the app's rate-us prompt: a plain AlertDialog; no store is opened.
package com.ads.control;

import android.app.Activity;
import android.app.AlertDialog;

public class Rate {

    public static void Show(Activity activity, int type) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("Do you enjoy the app? Please rate it.")
                .setPositiveButton("Rate", (dialog, which) -> dialog.dismiss())
                .setNegativeButton("Exit", (dialog, which) -> activity.finish())
                .show();
    }
}
