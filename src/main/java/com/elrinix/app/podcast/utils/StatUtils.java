package com.elrinix.app.podcast.utils;

import android.app.Activity;

import com.orhanobut.logger.Logger;

/**
 * Screen statistics: the base activities report each screen they create.
 */
public class StatUtils {
    /**
     * One shared instance; the private constructor keeps it the only one.
     */
    public static final StatUtils instance = new StatUtils();

    private StatUtils() {
    }

    public void onActivityCreated(Activity activity) {
        // Only the simple class name is logged, e.g. "ChannelsActivity".
        Logger.d("screen created: %s", activity.getClass().getSimpleName());
    }
}
