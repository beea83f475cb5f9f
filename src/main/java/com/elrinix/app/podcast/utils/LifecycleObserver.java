/*
 * Counts activities between onStart and onStop for one Application, and notifies added listeners
 * only when that count crosses zero. Moving between the app's own screens fires nothing, because
 * the next activity starts before the previous one stops.
 */
package com.elrinix.app.podcast.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app comes to the foreground (its first activity starts) and goes to the
 * background (its last started activity stops), by counting started activities.
 */
public class LifecycleObserver implements Application.ActivityLifecycleCallbacks {

    /**
     * Both callbacks run on the main thread, where activity lifecycle callbacks are delivered.
     */
    public interface LifecycleListener {
        void onBecomeForeground();

        void onBecomeBackground();
    }

    private static LifecycleObserver instance;

    private final Application application;
    /**
     * Copy-on-write, so a listener can be added while a callback loop is iterating, without a
     * ConcurrentModificationException.
     */
    private final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Started-but-not-stopped activities; the guard in onActivityStopped keeps it from going
     * negative.
     */
    private int startedCount;

    private LifecycleObserver(Application application) {
        this.application = application;
    }

    /**
     * One observer per application, registered for its activity callbacks on first use.
     */
    public static synchronized LifecycleObserver getInstance(Application application) {
        // Another Application gets a fresh observer with no listeners and a zero count.
        if (instance == null || instance.application != application) {
            instance = new LifecycleObserver(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Example: starting A makes 1 and notifies; starting B over A makes 2 and stays silent;
        // stopping A returns to 1.
        if (startedCount == 1) {
            for (LifecycleListener listener : listeners) {
                listener.onBecomeForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Skips stops of activities that started before registration, which would otherwise push
        // the count below zero.
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                for (LifecycleListener listener : listeners) {
                    listener.onBecomeBackground();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
