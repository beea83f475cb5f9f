/*
 * Receives foreground and background callbacks from the LifecycleObserver it is registered with in
 * App.onCreate; it only logs when the app becomes foreground.
 */
package com.elrinix.app.podcast;

import android.content.Context;

import com.elrinix.app.podcast.utils.LifecycleObserver;
import com.orhanobut.logger.Logger;

/**
 * App becomes foreground and background listener.
 */
public class ForegroundListener implements LifecycleObserver.LifecycleListener {
    /**
     * The context argument is not stored.
     */
    public ForegroundListener(Context applicationContext) {
    }

    @Override
    public void onBecomeBackground() {
    }

    @Override
    public void onBecomeForeground() {
        Logger.d("on become foreground");
    }
}
