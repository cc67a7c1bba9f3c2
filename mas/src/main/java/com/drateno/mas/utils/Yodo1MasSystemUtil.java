/*
 * Reads the activity's current screen orientation.
 */
package com.drateno.mas.utils;

import android.app.Activity;

public class Yodo1MasSystemUtil {

    /**
     * The activity's current orientation: Configuration.ORIENTATION_PORTRAIT (1) or
     * ORIENTATION_LANDSCAPE (2).
     */
    public static int getCurOrientation(Activity activity) {
        // Read fresh on each call, so it follows a rotation once the configuration has changed.
        return activity.getResources().getConfiguration().orientation;
    }
}
