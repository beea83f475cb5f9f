// Stand-in for the Play services task scheduler (GcmNetworkManager), as FollowingSyncService
// schedules and cancels its periodic task. Scheduled tasks are kept by tag (a task with the same
// tag replaces the earlier one); cancelling removes it. Nothing runs by itself: runTask is how the
// host plays the scheduler, calling onRunTask of the scheduled task's service.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;

    private static GcmNetworkManager instance;

    private final Context context;
    private final Map<String, PeriodicTask> tasks = new LinkedHashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    /**
     * One scheduler per application.
     */
    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new application context starts a fresh instance without tasks; Play services keeps
        // scheduled tasks outside this object.
        if (instance == null || instance.context != app) {
            instance = new GcmNetworkManager(app);
        }
        return instance;
    }

    public synchronized void schedule(PeriodicTask task) {
        tasks.put(task.getTag(), task);
    }

    public synchronized void cancelTask(String tag, Class<? extends GcmTaskService> service) {
        PeriodicTask task = tasks.get(tag);
        if (task != null && task.getService() == service) {
            tasks.remove(tag);
        }
    }

    /**
     * The task scheduled under the tag, or null if none is (or it was cancelled).
     */
    public synchronized PeriodicTask getTask(String tag) {
        return tasks.get(tag);
    }

    /**
     * Runs the task scheduled under the tag the way the scheduler does: a new instance of its
     * service gets onRunTask. Returns the service's result.
     */
    public int runTask(String tag) throws ReflectiveOperationException {
        PeriodicTask task = getTask(tag);
        if (task == null) {
            throw new IllegalStateException("no task scheduled with tag " + tag);
        }
        GcmTaskService service = task.getService().getDeclaredConstructor().newInstance();
        return service.onRunTask(new TaskParams(tag));
    }
}
