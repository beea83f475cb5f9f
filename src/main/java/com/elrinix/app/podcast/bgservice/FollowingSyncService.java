package com.elrinix.app.podcast.bgservice;

import android.content.Context;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.TaskParams;
import com.elrinix.app.podcast.PbConf;

import d.f.a.b_2;

public class FollowingSyncService extends GcmTaskService {

    /**
     * for external caller to start repeat task.
     *
     * @param context: ctx.
     */
    public static void scheduleRepeat(Context context) {
        // Scheduling errors are logged and swallowed, so callers cannot tell whether the task was
        // set.
        try {
            PeriodicTask.Builder builder = new PeriodicTask.Builder();
            builder.h(FollowingSyncService.class);
            builder.d(PbConf.BG_SYNC_INTERVAL_SEC);
            // The flex window is half the interval.
            builder.c(PbConf.BG_SYNC_INTERVAL_SEC / 2);
            // This tag must match the one in cancelRepeat, or cancelling finds no task.
            builder.i("com.elrinix.app.slalom.FOLLOWING_SYNC_TASK_TAG");
            builder.e(true);
            builder.j(true);
            builder.f(1);
            builder.g(false);
            PeriodicTask task = builder.b();
            GcmNetworkManager.getInstance(context).schedule(task);
            b_2.a("repeating task scheduled");
        } catch (Exception e) {
            b_2.a("scheduling failed");
            e.printStackTrace();
        }
    }

    public static void cancelRepeat(Context context) {
        b_2.d("cancel repeat");
        GcmNetworkManager.getInstance(context).cancelTask("com.elrinix.app.slalom.FOLLOWING_SYNC_TASK_TAG", FollowingSyncService.class);
    }

    /**
     * called by GCM framework.
     *
     * @param params: task parameters.
     * @return GcmNetworkManager.RESULT_SUCCESS
     */
    @Override
    public int onRunTask(TaskParams params) {
        /**
         * 1) request sync
         */
        b_2.a("==following task is scheduled==");
        (new FollowingSyncHelper(this)).requestSync();
        // Success is always reported, even when the sync quit early or failed.
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
