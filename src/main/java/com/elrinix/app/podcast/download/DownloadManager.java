/*
 * Runs episode downloads one at a time: enqueue checks each episode, gives it a file path, marks
 * it WAITING and adds its id to a queue, and each task on the single worker thread takes one id
 * through download, which streams the response into the file. Stopping works through state guarded
 * by this object's lock: a queued id is removed and its state applied at once, while the running
 * one gets stopTo set and its call cancelled, and the worker applies that state after the file is
 * closed. Every state change is written to LocalDataStore and posted as a DownloadStateEvent.
 */
package com.elrinix.app.podcast.download;

import android.text.TextUtils;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.event.DownloadStateEvent;
import com.elrinix.app.podcast.event.EpisodeDownloadedEvent;
import com.elrinix.app.podcast.http.UserAgent;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.player.PlaybackHelper;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.slalom.R;

import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads episode media one after another on a background thread into the podcast's download
 * folder. The store keeps each episode's state, file, length and progress, so a stopped or failed
 * download goes on from the bytes already on disk.
 */
public class DownloadManager {
    /**
     * SUCCESS and NULL are absent, so resumeAll never queues a finished or removed episode again.
     */
    private static final List<HttpHandler.State> UNFINISHED = Arrays.asList(HttpHandler.State.WAITING,
            HttpHandler.State.STARTED, HttpHandler.State.LOADING, HttpHandler.State.FAILURE,
            HttpHandler.State.CANCELLED);

    private final DownloaderService service;
    private final DownloadNotification notification;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * One thread, so downloads run strictly one after another in queue order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Guarded by this; add appends and poll takes the head, so ids run first in, first out.
     */
    private final Deque<String> queue = new ArrayDeque<>();
    // The episode the worker is on, its request, and the state it is left in when stopped.
    private String running;
    /**
     * Set only after download has checked stopTo, so a stop either cancels this call or makes
     * download return before requesting.
     */
    private Call runningCall;
    /**
     * Volatile because the copy loop reads it without the lock, so a stop from another thread ends
     * the loop at the next chunk.
     */
    private volatile HttpHandler.State stopTo;

    public DownloadManager(DownloaderService service) {
        this.service = service;
        this.notification = new DownloadNotification(service);
    }

    public void showForegroundNotification() {
        notification.showNotification();
    }

    /**
     * Episodes already on disk, queued or downloading are skipped. alert is false for downloads
     * nobody is watching, which then fail without a toast.
     */
    public void enqueue(String[] ids, boolean alert) {
        // A null array queues nothing.
        for (int i = 0; ids != null && i < ids.length; i++) {
            String id = ids[i];
            Episode episode = LocalDataStore.getInstance().getEpisode(id);
            // Episodes missing from the store or for which isNotDownloaded returns false are
            // passed over.
            if (episode == null || !PlaybackHelper.isNotDownloaded(episode, service)) {
                continue;
            }
            synchronized (this) {
                if (queue.contains(id) || id.equals(running)) {
                    continue;
                }
            }
            // Without a folder the episode is marked FAILURE, which is in UNFINISHED, so a later
            // resumeAll tries it again.
            if (AppUtils.getDownloadFolder(service, episode, episode.getPodcast_id()) == null) {
                if (alert) {
                    AppUtils.showToastRes(R.string.storage_error, service);
                }
                saveState(episode, HttpHandler.State.FAILURE);
                continue;
            }
            // The path is stored before WAITING is saved, because download reads getFileSavePath
            // and resumes from the bytes already there.
            String path = AppUtils.getDownloadPath(service, episode, episode.getPodcast_id());
            episode.setFileSavePath(path);
            episode.setFileName(new File(path).getName());
            saveState(episode, HttpHandler.State.WAITING);
            synchronized (this) {
                queue.add(id);
            }
            // One task per queued id; a task whose id was removed by stop takes the next id or
            // finds the queue empty and returns.
            worker.execute(this::downloadNext);
        }
    }

    /**
     * Stops each download and removes its file, finished ones included.
     */
    public void dequeue(String[] ids) {
        for (int i = 0; ids != null && i < ids.length; i++) {
            stop(ids[i], HttpHandler.State.NULL);
        }
    }

    /**
     * Stops the download and keeps its bytes, so it can be resumed.
     */
    public void cancel(String id) {
        stop(id, HttpHandler.State.CANCELLED);
    }

    /**
     * The ids are copied under the lock, so stop, which takes the lock itself, runs on a snapshot
     * rather than the live queue.
     */
    public void stopAll() {
        List<String> ids;
        synchronized (this) {
            ids = new ArrayList<>(queue);
            if (running != null) {
                ids.add(running);
            }
        }
        for (String id : ids) {
            stop(id, HttpHandler.State.CANCELLED);
        }
    }

    /**
     * Queues again every stored episode whose download did not finish.
     */
    public void resumeAll() {
        List<String> ids = new ArrayList<>();
        try {
            // A database error is logged and then nothing is queued.
            List<Episode> episodes = App.getDbUtils().findAll(Episode.class);
            for (int i = 0; episodes != null && i < episodes.size(); i++) {
                if (UNFINISHED.contains(episodes.get(i).getState())) {
                    ids.add(episodes.get(i).getId());
                }
            }
        } catch (DbException e) {
            Logger.e("resumeAll:%s", e);
        }
        // false, so episodes that fail for lack of storage show no toast.
        enqueue(ids.toArray(new String[0]), false);
    }

    /**
     * After stopAll the queue is empty, so tasks still pending on the worker find nothing to do,
     * and shutdown lets the running one finish applying its stop state.
     */
    public void release() {
        stopAll();
        worker.shutdown();
        notification.cancel();
    }

    /**
     * A running id is left to the worker; a queued or idle id gets its target state here, so
     * dequeue also deletes a finished download.
     */
    private void stop(String id, HttpHandler.State target) {
        if (id == null) {
            return;
        }
        synchronized (this) {
            if (id.equals(running)) {
                // The worker leaves it in the target state once its file is closed.
                stopTo = target;
                // runningCall is still null before download reaches its stop check; download then
                // sees stopTo and returns without a request.
                if (runningCall != null) {
                    runningCall.cancel();
                }
                return;
            }
            queue.remove(id);
        }
        Episode episode = LocalDataStore.getInstance().getEpisode(id);
        if (episode != null) {
            leaveStopped(episode, target);
        }
    }

    /**
     * NULL deletes the file and resets length and progress; any other target only replaces a state
     * that is not SUCCESS or NULL, so cancelling a finished episode leaves it finished.
     */
    private void leaveStopped(Episode episode, HttpHandler.State target) {
        if (target == HttpHandler.State.NULL) {
            String path = episode.getFileSavePath();
            // With no stored path the default path is computed, so the file is still found and
            // deleted.
            if (TextUtils.isEmpty(path)) {
                path = AppUtils.getDownloadPath(service, episode, episode.getPodcast_id());
            }
            new File(path).delete();
            episode.setFileSavePath(null);
            episode.setFileName(null);
            episode.setFileLength(0);
            episode.setProgress(0);
            LocalDataStore.getInstance().saveDownloadProgress(episode.getId(), 0);
            saveState(episode, target);
        } else if (episode.getState() != HttpHandler.State.SUCCESS
                && episode.getState() != HttpHandler.State.NULL) {
            saveState(episode, target);
        }
    }

    private void downloadNext() {
        String id;
        synchronized (this) {
            id = queue.poll();
            if (id == null) {
                return;
            }
            running = id;
            // Cleared so that a stop aimed at the previous episode does not end this one.
            stopTo = null;
        }
        Episode episode = LocalDataStore.getInstance().getEpisode(id);
        // An episode gone from the store is not downloaded; end stays null.
        HttpHandler.State end = episode == null ? null : download(episode);
        HttpHandler.State stopped;
        boolean idle;
        synchronized (this) {
            // stopTo is read and running cleared under one lock, so a later stop for this id takes
            // the queue branch and applies its state itself.
            stopped = stopTo;
            running = null;
            runningCall = null;
            stopTo = null;
            idle = queue.isEmpty();
        }
        if (episode != null) {
            // A stop target wins over the result of download.
            if (stopped != null) {
                leaveStopped(episode, stopped);
            } else {
                saveState(episode, end);
                if (end == HttpHandler.State.SUCCESS) {
                    LocalDataStore.getInstance().saveDownloadStats(episode.getId(), episode.getMedia_url(), 0);
                    EventBus.getDefault().post(new EpisodeDownloadedEvent(episode.getPodcast_id(), episode.getId()));
                }
            }
        }
        // idle was read under the lock; the notification is removed only when no id is waiting.
        if (idle) {
            notification.cancel();
        }
    }

    /**
     * Fetches the rest of the file (a Range request when part of it is on disk). Returns SUCCESS or
     * FAILURE; when stopped the result is not used.
     */
    private HttpHandler.State download(Episode episode) {
        // On a database error podcast stays null and the notification is shown without it.
        Podcast podcast = null;
        try {
            podcast = LocalDataStore.getInstance().getPodcast(episode.getPodcast_id());
        } catch (DbException e) {
            e.printStackTrace();
        }
        notification.showDownloading(episode, podcast);
        saveState(episode, HttpHandler.State.STARTED);
        File file = new File(episode.getFileSavePath());
        // Example: 3,000,000 bytes on disk gives the header Range: bytes=3000000-.
        long done = file.exists() ? file.length() : 0;
        Request.Builder request = new Request.Builder()
                .url(PlaybackHelper.getDownloadUrl(episode))
                .header("User-Agent", UserAgent.getUserAgent());
        if (done > 0) {
            request.header("Range", "bytes=" + done + "-");
        }
        Call call = client.newCall(request.build());
        // A stop that came before this point makes download return null without sending the
        // request.
        synchronized (this) {
            if (stopTo != null) {
                return null;
            }
            runningCall = call;
        }
        try (Response response = call.execute()) {
            if (response.code() == 416) {
                // nothing is left past the bytes on disk
                return finished(episode, done);
            }
            if (!response.isSuccessful()) {
                Logger.e("download %s failed: HTTP %d", episode.getId(), response.code());
                return HttpHandler.State.FAILURE;
            }
            // Only 206 means the server honoured the range; a plain 200 sends the whole file, so
            // done is reset and the file is opened without append, which truncates it.
            boolean append = response.code() == 206;
            if (!append) {
                done = 0;
            }
            // contentLength is -1 when unknown, giving length 0 and progress percent 0. Example:
            // 206 with 2,000,000 bytes left after 3,000,000 gives 5,000,000.
            long length = response.body().contentLength();
            episode.setFileLength(length < 0 ? 0 : done + length);
            saveState(episode, HttpHandler.State.LOADING);
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int percent = -1;
                int n;
                // Cancelling the call can also make read throw; that IOException returns FAILURE,
                // which downloadNext ignores because stopTo is set.
                while (stopTo == null && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    episode.setProgress(done);
                    // Example: 2,500,000 of 5,000,000 gives 50; progress is saved only when the
                    // whole percent changes, not on each 8 KB chunk.
                    int now = episode.getFileLength() > 0 ? (int) (done * 100 / episode.getFileLength()) : 0;
                    if (now != percent) {
                        percent = now;
                        saveProgress(episode);
                    }
                }
            }
            // A stop during or just after the loop yields null, so downloadNext applies the stop
            // state instead.
            return stopTo != null ? null : finished(episode, done);
        } catch (IOException e) {
            Logger.e("download %s failed: %s", episode.getId(), e);
            return HttpHandler.State.FAILURE;
        }
    }

    /**
     * The byte count becomes both length and progress, and the finish time is stored in seconds
     * since the epoch.
     */
    private HttpHandler.State finished(Episode episode, long length) {
        episode.setFileLength(length);
        episode.setProgress(length);
        episode.setDownloadAt((int) (System.currentTimeMillis() / 1000));
        LocalDataStore.getInstance().saveDownloadProgress(episode.getId(), length);
        return HttpHandler.State.SUCCESS;
    }

    private void saveProgress(Episode episode) {
        LocalDataStore.getInstance().saveEpisodeProgress(episode);
        try {
            LocalDataStore.getInstance().updateDownloadState(episode);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A database error is printed and the event is still posted with the new state.
     */
    private void saveState(Episode episode, HttpHandler.State state) {
        episode.setState(state);
        try {
            LocalDataStore.getInstance().updateDownloadState(episode);
        } catch (DbException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new DownloadStateEvent(episode.getId(), state.value()));
    }
}
