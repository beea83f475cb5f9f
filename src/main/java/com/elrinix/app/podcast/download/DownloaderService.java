/*
 * Runs downloads in a started service that owns a DownloadManager and steers it with action
 * intents. The static helpers build explicit intents on the application context and pass them to
 * startDownloadService, which picks startForegroundService or startService and records that choice
 * in the "background" extra. onStartCommand creates the manager if it is absent, asks it for the
 * foreground notification when that extra is true, then dispatches the action to it. The manager
 * is created in onCreate and released and set to null in onDestroy and onTaskRemoved, so later
 * commands rebuild it.
 */
package com.elrinix.app.podcast.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.RequestUtils;
import com.elrinix.app.slalom.R;

import com.orhanobut.logger.Logger;

import rx.Subscription;

public class DownloaderService extends Service {

    private DownloadManager downloadManager;
    /**
     * Cancelled through RequestUtils when the service is destroyed.
     */
    Subscription wakeLock;

    /**
     * Has no members, so binding gives a client no methods on the service.
     */
    public class DownloaderBinder extends Binder {

    }

    public static void stop(Context context) {
        Context c = context.getApplicationContext();
        Intent intent = new Intent(c, DownloaderService.class);
        context.stopService(intent);
    }

    public static void dequeue(Context context, String episodeId) {
        Logger.e("episode id = %s",episodeId);
        Context c = context.getApplicationContext();
        Intent intent = new Intent(c, DownloaderService.class);
        intent.setAction("com.elrinix.com.app.podcast.DOWNLOAD_ACTION_DEQUEQUE");
        intent.putExtra("episode_id", episodeId);

        // False makes dequeue always use plain startService.
        startDownloadService(context, intent, false);
    }

    public static void enqueue(Context context, String episodeId) {
        // Enqueue always asks first when wifi is off.
        enqueueWithTips(context, episodeId, true);

    }
    public static void enqueueWithTips(Context context, String episodeId, boolean tips) {
        enqueueTask(context, episodeId, tips, false);
    }

    /**
     * When tips is true and wifi is off, nothing is sent yet. Confirming the dialog sends it
     * without asking again.
     */
    public static void enqueueTask(Context context, String episodeId, boolean tips, boolean background) {
        Logger.d("enqueue download queue:%b, %b",tips,AppUtils.isWifiConnected(context));
        if (tips && !AppUtils.isWifiConnected(context)) {
            // ask before downloading outside of wifi
            AppUtils.showConfirmDialog(context, context.getString(R.string.download_in_wifi_only), false, (dialog, which) -> enqueueWithTips(context, episodeId, false));
        } else {
            Context c = context.getApplicationContext();
            Intent intent = new Intent(c, DownloaderService.class);
            intent.setAction("com.elrinix.com.app.podcast.DOWNLOAD_ACTION_ENQUEQUE");
            intent.putExtra("episode_id", episodeId);
            // Read back in onStartCommand with a default of true and passed to the manager as its
            // alert flag.
            intent.putExtra("tips", tips);

            startDownloadService(context, intent, background);
        }
    }



    public static void resumeAll(Context context) {
        Context c = context.getApplicationContext();
        Intent intent = new Intent(c, DownloaderService.class);
        intent.setAction("com.elrinix.com.app.podcast.DOWNLOAD_ACTION_RESUMEALL");

        // Resuming always takes the foreground path.
        startDownloadService(context, intent, true);
    }

    public static void startDownloadService(Context context, Intent intent, boolean isForeground) {
        // The extra stores isForeground under the key "background"; onStartCommand reads it to
        // decide whether to request the foreground notification.
        intent.putExtra("background",isForeground);
        // startForegroundService exists only from O; below O even foreground requests use
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isForeground) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new, empty binder.
        return new DownloaderBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("download service on create");
        downloadManager = new DownloadManager(DownloaderService.this);
    }

    @Override
    public void onDestroy() {
        Logger.d("on destroy");
        if (downloadManager != null) {
            downloadManager.release();
            downloadManager = null;
        }
        RequestUtils.cancel(wakeLock);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("on start command");
        // A null intent or action skips all work; Android may restart a sticky service with a null
        // intent.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            try {
                // Needed because onTaskRemoved releases the manager and sets it to null without
                // stopping the service.
                if (downloadManager == null) {
                    Logger.d("downloader is recreated");
                    downloadManager = new DownloadManager(DownloaderService.this);
                }
                if (intent.getBooleanExtra("background", false)) {
                    // Requested before the action runs; Android expects a service started with
                    // startForegroundService to call startForeground soon.
                    downloadManager.showForegroundNotification();
                }
                Logger.i("DownloaderService action=%s", action);
                switch (action) {
                    case "com.elrinix.com.app.podcast.DOWNLOAD_ACTION_ENQUEQUE":
                        String episodeId = intent.getStringExtra("episode_id");
                        // A missing "tips" extra counts as true.
                        boolean isAlert = intent.getBooleanExtra("tips", true);
                        downloadManager.enqueue(new String[]{episodeId}, isAlert);
                        break;
                    case "com.elrinix.com.app.podcast.DOWNLOAD_ACTION_RESUMEALL":
                        downloadManager.resumeAll();
                        break;
                    case "com.elrinix.com.app.podcast.DOWNLOAD_ACTION_DEQUEQUE_BATCH":
                        // Batch dequeue reads a string array under "episode_id", while batch
                        // enqueue reads "batch_episode_id".
                        String[] toDequeue = intent.getStringArrayExtra("episode_id");
                        downloadManager.dequeue(toDequeue);
                        break;
                    case "com.elrinix.com.app.podcast.DOWNLOAD_ACTION_DEQUEQUE":
                        Logger.e("ACTION_DEQUEUE:episode id = %s",intent.getStringExtra("episode_id"));
                        String toRemove = intent.getStringExtra("episode_id");
                        downloadManager.dequeue(new String[]{toRemove});
                        break;
                    case "com.elrinix.com.app.podcast.DOWNLOAD_ACTION_CANCEL":
                        String toCancel = intent.getStringExtra("episode_id");
                        downloadManager.cancel(toCancel);
                        break;
                    case "com.elrinix.com.app.podcast.DOWNLOAD_ACTION_ENQUEQUE_BATCH":
                        String[] toAdd = intent.getStringArrayExtra("batch_episode_id");
                        boolean showAlert = intent.getBooleanExtra("tips", true);
                        downloadManager.enqueue(toAdd,
                                showAlert);
                        break;
                    case "com.elrinix.com.app.podcast.DOWNLOAD_ACTION_STOPALL":
                        downloadManager.stopAll();

                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("download service action=%s failed", action);
            }
        }
        // Returns the Service default result.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.d("on taskremoved");
        if (downloadManager != null) {
            // The service stays alive; the next start command creates a new manager.
            downloadManager.release();
            downloadManager = null;
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d("on unbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onTrimMemory(int level) {
        // Only logs; no memory is freed here.
        Logger.d("on trim memory");
        super.onTrimMemory(level);

    }




}
