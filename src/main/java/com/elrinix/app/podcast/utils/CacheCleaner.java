package com.elrinix.app.podcast.utils;

import android.content.Context;

/**
 * Clears the app's cached server data on logout, so the next user loads everything afresh.
 */
public class CacheCleaner {

    /**
     * Clears the whole default SharedPrefsHelper store, not selected keys.
     */
    public void clear(Context context) {
        SharedPrefsHelper.getDefault(context).clear();
    }
}
