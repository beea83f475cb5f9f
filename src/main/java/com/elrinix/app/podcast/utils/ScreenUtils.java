package com.elrinix.app.podcast.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Screen orientation for activities that are not fixed to portrait.
 */
public class ScreenUtils {

    /**
     * Follows the "allow screen rotation" setting: rotation when allowed, otherwise portrait.
     */
    public static void applyOrientation(Activity activity) {
        // An unset preference reads as false, so a fresh install stays in portrait.
        boolean allowRotation = PreferenceUtils.getBoolean(activity, "allow_screen_rotation", false);
        // UNSPECIFIED lets the system choose, so the screen then follows the device's rotation.
        activity.setRequestedOrientation(allowRotation
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
