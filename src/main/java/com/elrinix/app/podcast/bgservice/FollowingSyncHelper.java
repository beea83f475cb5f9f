/*
 * Runs one background sync pass: if a user id is stored, it resumes all downloads, and otherwise
 * it just logs and quits. A static flag keeps a second pass from starting while one is in
 * progress, and it is cleared on every exit path.
 */
package com.elrinix.app.podcast.bgservice;

import android.content.Context;
import android.text.TextUtils;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.download.DownloaderService;
import com.elrinix.app.podcast.utils.PreferenceUtils;

import com.orhanobut.logger.Logger;

public class FollowingSyncHelper {
    /**
     * Static, so the guard is shared by every helper instance, including the new instance
     * FollowingSyncService creates for each run.
     */
    public static boolean running;

    public FollowingSyncHelper(Context context) {
    }

    /**
     * Starts a sync with justUpdate set to false.
     */
    protected void requestSync() {
        boolean justUpdate = false;
        doSync(justUpdate);
    }

    /**
     * Start a task to synchronize
     *
     * @param justUpdate just update or update and download
     */
    protected void doSync(boolean justUpdate) {
        Logger.i("just update = %b", justUpdate);
        // A call arriving while another pass still holds the flag returns at once instead of
        // queuing.
        if (running) {
            Logger.e("sync helper is already running now!");
            return;
        }
        running= true;
        try {
            Logger.i("following sync task is scheduled");
            String userId = PreferenceUtils.getUserId(App.appContext);
            // An empty or null user id counts as logged out, so no downloads are resumed.
            if (!TextUtils.isEmpty(userId)) {
                // resume downloads.
                DownloaderService.resumeAll(App.appContext);
            } else {
                Logger.d("user is not login, and sync task quit");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Cleared in finally, so an exception thrown by the download resume still releases the
            // guard for the next scheduled run.
            running=false;
        }
    }
}
