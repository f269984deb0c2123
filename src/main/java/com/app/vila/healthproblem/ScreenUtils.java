/*
 * Reads the current display's metrics through the Activity's window manager and returns only the
 * width, in raw pixels rather than density-independent units.
 */
package com.app.vila.healthproblem;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * The screen's width in pixels.
     */
    public static int getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the passed DisplayMetrics in place, so the fresh object holds the
        // default display's values once this returns.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
