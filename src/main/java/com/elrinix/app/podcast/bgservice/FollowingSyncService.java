/*
 * Schedules and cancels a persisted periodic task with the GCM network manager, and runs the
 * following sync each time that task fires. scheduleRepeat and cancelRepeat must use the same tag
 * and service class, because the manager matches tasks by that pair. onRunTask hands the work to
 * FollowingSyncHelper and always reports success.
 */
package com.elrinix.app.podcast.bgservice;

import android.content.Context;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.TaskParams;
import com.elrinix.app.podcast.PbConf;

import com.orhanobut.logger.Logger;

public class FollowingSyncService extends GcmTaskService {

    /**
     * for external caller to start repeat task.
     *
     * @param context: ctx.
     */
    public static void scheduleRepeat(Context context) {
        try {
            PeriodicTask.Builder builder = new PeriodicTask.Builder();
            builder.setService(FollowingSyncService.class);
            // Flex is half the period, so each run may happen anywhere in the second half of its
            // window. With a period of 3600 seconds, for example, the task may fire in the last
            // 1800 seconds of each hour.
            builder.setPeriod(PbConf.BG_SYNC_INTERVAL_SEC);
            builder.setFlex(PbConf.BG_SYNC_INTERVAL_SEC / 2);
            // This tag is repeated as a literal in cancelRepeat. Changing it in only one place
            // would leave the old task uncancellable.
            builder.setTag("com.elrinix.app.slalom.FOLLOWING_SYNC_TASK_TAG");
            // Persisted keeps the task scheduled across device reboots. UpdateCurrent replaces an
            // existing task with the same tag instead of adding a second one, so calling this
            // repeatedly stays idempotent.
            builder.setPersisted(true);
            builder.setUpdateCurrent(true);
            builder.setRequiredNetwork(1);
            builder.setRequiresCharging(false);
            PeriodicTask task = builder.build();
            GcmNetworkManager.getInstance(context).schedule(task);
            Logger.d("repeating task scheduled");
        } catch (Exception e) {
            Logger.d("scheduling failed");
            e.printStackTrace();
        }
    }

    public static void cancelRepeat(Context context) {
        Logger.i("cancel repeat");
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
        Logger.d("==following task is scheduled==");
        (new FollowingSyncHelper(this)).requestSync();
        // Success is returned even when the helper skipped the sync or failed inside, so the
        // manager never retries a run early.
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
