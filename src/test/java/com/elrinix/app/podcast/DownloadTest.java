/*
 * Tests DownloaderService by letting its static helpers (enqueue, dequeue, resumeAll) record a
 * service intent and then running that intent on one service instance through deliver, as the
 * system would. The service stays alive across deliveries within a test, so its queue and worker
 * state carry from one command to the next. Progress is seen through the episode state kept in
 * LocalDataStore, polled with await, and through EpisodeDownloadedEvent posts gathered by an
 * EventBus listener. The stub server serves each media file with deterministic bytes, which
 * media() rebuilds for content checks.
 */
package com.elrinix.app.podcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.download.DownloaderService;
import com.elrinix.app.podcast.event.EpisodeDownloadedEvent;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.player.PlaybackHelper;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.slalom.R;
import com.google.gson.Gson;
import com.lidroid.xutils.http.HttpHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 13: DownloaderService's intents run by DownloadManager against the stub server. */
public class DownloadTest extends AppTest {

    /**
     * The same singleton the service reads and writes, so states and saved paths set by downloads
     * are visible here.
     */
    private final LocalDataStore store = LocalDataStore.getInstance();
    /**
     * A thread-safe list, since the subscriber may be called on a thread other than the test's
     * while await reads the list.
     */
    private final List<String> downloaded = new CopyOnWriteArrayList<>();
    /**
     * Built on the first delivery and reused after it; torn down in stopService.
     */
    private ServiceController<DownloaderService> service;
    /**
     * Incremented for every delivery, so each start command gets a new id.
     */
    private int startId;

    public class DownloadedListener {
        @Subscribe
        public void onDownloaded(EpisodeDownloadedEvent event) {
            downloaded.add(event.getEpisodeId());
        }
    }

    private final DownloadedListener listener = new DownloadedListener();

    @Before
    public void storePodcast() throws Exception {
        // Starts each test on Wi-Fi, so enqueue goes ahead without the confirmation dialog that
        // mobile data brings up.
        network(ConnectivityManager.TYPE_WIFI);
        store.saveOnePodcast(new Gson().fromJson("{\"id\":\"p1\",\"title\":\"News\"}", Podcast.class));
        EventBus.getDefault().register(listener);
        // Clears services started during setup, so the first getNextStartedService in deliver
        // returns the helper's intent.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void stopService() {
        // The default EventBus outlives the test, so the listener is unregistered here; otherwise
        // later tests would keep feeding this instance.
        EventBus.getDefault().unregister(listener);
        if (service != null) {
            service.destroy();
        }
    }

    private Episode episode(String id, String mediaUrl) throws Exception {
        Episode episode = new Episode();
        episode.setId(id);
        episode.setPodcast_id("p1");
        episode.setTitle("Title " + id);
        episode.setMedia_type("audio");
        episode.setMedia_url(mediaUrl);
        // Stored before any helper is called, since the service looks episodes up by id in the
        // store.
        store.saveOneEpisode(episode);
        return episode;
    }

    /** Runs the intent a DownloaderService helper recorded, as the system would. */
    private void deliver() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        if (service == null) {
            // Only the first intent creates the service; later ones go to the same instance
            // through startCommand.
            service = Robolectric.buildService(DownloaderService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, ++startId);
    }

    private HttpHandler.State state(String id) {
        return store.getEpisode(id).getState();
    }

    /** The stub server's bytes for media NAME of SIZE bytes. */
    private static byte[] media(String name, int size) {
        // Byte i is i * 31 plus the name length, cut to 8 bits: for e1.mp3 (length 6), byte 0 is 6
        // and byte 9 is 285, kept as 29.
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31 + name.length());
        }
        return bytes;
    }

    @Test
    public void enqueueOnWifiDownloadsTheFileAndPlaybackUsesIt() throws Exception {
        Episode episode = episode("e1", server.getBaseUrl() + "media/e1.mp3");
        DownloaderService.enqueue(app, "e1");
        deliver();
        // The download runs off the test thread, so its outcome is polled through the stored
        // state.
        await(() -> state("e1") == HttpHandler.State.SUCCESS);

        File file = new File(AppUtils.getDownloadPath(app, episode, "p1"));
        // e1.mp3 is 4096 bytes on the stub server; e3.mp3 later is 8192.
        assertArrayEquals(media("e1.mp3", 4096), Files.readAllBytes(file.toPath()));
        Episode stored = store.getEpisode("e1");
        assertEquals(file.getPath(), stored.getFileSavePath());
        assertEquals(4096, stored.getFileLength());
        // Once stored as downloaded, playback takes the local file path instead of the media URL.
        assertFalse(PlaybackHelper.isNotDownloaded(stored, app));
        assertEquals(file.getPath(), PlaybackHelper.getPlayUrl(stored, app));
        await(() -> downloaded.contains("e1")); // posted after the state is stored

        // the foreground notification opens the podcast of the last download, here p1 and then p2
        DownloaderService.resumeAll(app);
        // resumeAll is delivered only to refresh the foreground notification, whose tap intent is
        // then read.
        deliver();
        assertEquals("p1", tappedPodcast());
        Episode other = episode("e2", server.getBaseUrl() + "media/e2.mp3");
        // The episode is first stored under p1 and then stored again under p2 before it is
        // enqueued.
        other.setPodcast_id("p2");
        store.saveOneEpisode(other);
        DownloaderService.enqueue(app, "e2");
        deliver();
        await(() -> downloaded.contains("e2"));
        DownloaderService.resumeAll(app);
        deliver();
        assertEquals("p2", tappedPodcast());
    }

    private String tappedPodcast() {
        // Reads the content intent of the service's latest foreground notification.
        PendingIntent tap = shadowOf(service.get()).getLastForegroundNotification().contentIntent;
        // The pending intent holds several intents; podcast_id is read from the one at index 1.
        return shadowOf(tap).getSavedIntents()[1].getStringExtra("podcast_id");
    }

    @Test
    public void offWifiTheDownloadWaitsForTheConfirmation() throws Exception {
        episode("e1", server.getBaseUrl() + "media/e1.mp3");
        // On mobile data enqueue shows a dialog from the passed activity, and no service intent is
        // recorded until it is confirmed.
        network(ConnectivityManager.TYPE_MOBILE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloaderService.enqueue(activity, "e1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.download_in_wifi_only), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(app).getNextStartedService());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, so its service intent is recorded before
        // deliver reads it.
        shadowOf(Looper.getMainLooper()).idle();
        deliver();
        await(() -> state("e1") == HttpHandler.State.SUCCESS);
    }

    @Test
    public void dequeueStopsRunningAndWaitingDownloadsAndRemovesFinishedFiles() throws Exception {
        // a server that takes the request and never answers keeps e1 downloading
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            episode("e1", "http://" + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort()
                    + "/media/e1.mp3");
            episode("e2", server.getBaseUrl() + "media/e2.mp3");
            DownloaderService.enqueue(app, "e1");
            deliver();
            DownloaderService.enqueue(app, "e2");
            deliver();
            await(() -> state("e1") == HttpHandler.State.STARTED);
            // e2 waits behind the running e1, so downloads run one at a time.
            assertEquals(HttpHandler.State.WAITING, state("e2"));

            // The waiting entry is removed first, then the running one; both end with no state.
            DownloaderService.dequeue(app, "e2");
            deliver();
            DownloaderService.dequeue(app, "e1");
            deliver();
            await(() -> state("e1") == HttpHandler.State.NULL);
            assertEquals(HttpHandler.State.NULL, state("e2"));
        }

        // the worker goes on with the next download only: e2 is never fetched
        Episode episode = episode("e3", server.getBaseUrl() + "media/e3.mp3");
        DownloaderService.enqueue(app, "e3");
        deliver();
        await(() -> state("e3") == HttpHandler.State.SUCCESS);
        // No request for e2's media was ever recorded.
        assertTrue(server.getRequests().stream().noneMatch(r -> r.path.equals("media/e2.mp3")));

        File file = new File(AppUtils.getDownloadPath(app, episode, "p1"));
        assertTrue(file.exists());
        DownloaderService.dequeue(app, "e3");
        deliver();
        // Dequeuing a finished download deletes its file as well as clearing its state.
        assertFalse(file.exists());
        assertEquals(HttpHandler.State.NULL, state("e3"));
        assertTrue(PlaybackHelper.isNotDownloaded(store.getEpisode("e3"), app));
    }

    @Test
    public void failedDownloadEndsInFailureAndResumeAllTakesItUpAgain() throws Exception {
        Episode episode = episode("e3", server.getBaseUrl() + "media/unknown.mp3");
        DownloaderService.enqueue(app, "e3");
        deliver();
        // unknown.mp3 makes the download fail, and no file is left behind.
        await(() -> state("e3") == HttpHandler.State.FAILURE);
        File file = new File(AppUtils.getDownloadPath(app, episode, "p1"));
        assertFalse(file.exists());

        // the media is there now
        episode.setMedia_url(server.getBaseUrl() + "media/e3.mp3");
        // Saved again so the retry reads the new URL from the store.
        store.saveOneEpisode(episode);
        DownloaderService.resumeAll(app);
        deliver();
        await(() -> state("e3") == HttpHandler.State.SUCCESS);
        assertArrayEquals(media("e3.mp3", 8192), Files.readAllBytes(file.toPath()));
    }
}
