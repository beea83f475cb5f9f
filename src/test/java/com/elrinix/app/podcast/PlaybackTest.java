/*
 * Drives AudioPlayerService through the intents its static action helpers record, handing each one
 * to a single service instance and idling the main looper so the PlaybackStateEvent it publishes
 * reaches the EventBus listener. ShadowMediaPlayer is given a duration or a failure for each
 * episode's play URL, and idleFor moves simulated playback forward in time, which lets tests reach
 * completion, the next queue entry or a scheduled error. The asserts expect state 3 while playing,
 * 4 when paused, 0 after a close or the end of the queue and -1 after an error. The widget test
 * reads the views the shadow AppWidgetManager holds for a created widget.
 */
package com.elrinix.app.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.event.PlaybackStateEvent;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.player.AudioPlayerService;
import com.elrinix.app.podcast.player.PlaybackHelper;
import com.elrinix.app.podcast.player.PlayerWidgetProvider;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 8 and 11: the audio service driven by its own intents, and the player widget. */
public class PlaybackTest extends AppTest {

    private final LocalDataStore store = LocalDataStore.getInstance();
    /**
     * Every event received, in order; last() reads its tail.
     */
    private final List<PlaybackStateEvent> states = new ArrayList<>();
    private ServiceController<AudioPlayerService> service;
    private int startId;

    public class StateListener {
        @Subscribe
        public void onState(PlaybackStateEvent event) {
            states.add(event);
        }
    }

    private final StateListener listener = new StateListener();

    @Before
    public void storeEpisodes() throws Exception {
        store.saveOnePodcast(new Gson().fromJson("{\"id\":\"p1\",\"title\":\"News\"}", Podcast.class));
        episode("e1", "audio", "e1.mp3", 95_000);
        episode("e2", "audio", "e2.mp3", 120_000);
        episode("e4", "pdf", "e4.pdf", 0);
        EventBus.getDefault().register(listener);
        shadowOf(app).clearStartedServices();
    }

    @After
    public void stopService() {
        EventBus.getDefault().unregister(listener);
        if (service != null) {
            service.destroy(); // stops the progress timer
        }
    }

    private void episode(String id, String type, String media, int millis) throws Exception {
        Episode episode = new Episode();
        episode.setId(id);
        // The tag is the id prefixed with t, so e1 gets te1, which the notification's tap intent
        // is checked for.
        episode.setId_tag("t" + id);
        episode.setPodcast_id("p1");
        episode.setTitle("Title " + id);
        episode.setMedia_type(type);
        episode.setMedia_url(server.getBaseUrl() + "media/" + media);
        store.saveOneEpisode(episode);
        if (millis > 0) {
            // Registers the duration under the exact play URL the service will use, so the shadow
            // player reports it; a millis of 0 registers nothing.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlaybackHelper.getPlayUrl(episode, app)),
                    new ShadowMediaPlayer.MediaInfo(millis, 0));
        }
    }

    /** Hands the intent an action* helper recorded to the service, as the system would. */
    private PlaybackStateEvent deliver() {
        Intent intent = shadowOf(app).getNextStartedService();
        if (service == null) {
            // Unlike the download tests the service is created without an intent; every command
            // then arrives through startCommand.
            service = Robolectric.buildService(AudioPlayerService.class).create();
        }
        service.withIntent(intent).startCommand(0, ++startId);
        // Runs what the command posted, so its events are published before last is read.
        shadowOf(Looper.getMainLooper()).idle();
        // If the command published nothing this is the previous event, or null when none has come
        // yet.
        return last();
    }

    private PlaybackStateEvent last() {
        return states.isEmpty() ? null : states.get(states.size() - 1);
    }

    /**
     * Two commands: first the queue for podcast p1, then play of the given episode.
     */
    private void play(String episodeId, String... queue) {
        AudioPlayerService.actionPlaylist(episodeId, "p1", queue);
        deliver();
        AudioPlayerService.actionPlay(episodeId);
        deliver();
    }

    @Test
    public void playPauseSeekSpeedAndClose() {
        PreferenceUtils.saveUserInfo(app, "u1", "demo", server.issueToken("demo"));
        play("e1", "e1", "e2");
        PlaybackStateEvent playing = last();
        assertEquals(3, playing.getState());
        assertEquals("e1", playing.getEpisode().getId());
        assertEquals("News", playing.getPodcast().getTitle());
        // The 95 000 ms media is reported as 95 s.
        assertEquals(95, playing.getDuration());
        // a tap on the notification opens this episode
        Intent tap = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals("te1", tap.getStringExtra("episode_id_tag"));

        AudioPlayerService.actionSpeed(1.5f);
        PlaybackStateEvent fast = deliver();
        assertEquals(3, fast.getState());
        // A speed set while paused keeps the state at 4 and is still in effect after resume.
        assertEquals(10, fast.getSpeedIndex());

        // job 12: a pause after more than 3 s of listening sends the window, signed, to the stats URL
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_000));
        AudioPlayerService.actionTogglePlayPause();
        assertEquals(4, deliver().getState());
        await(() -> server.getStats().size() == 1);
        assertTrue(server.getStats().get(0).signatureValid);
        assertEquals("e1", server.getStats().get(0).params.get("ep"));
        AudioPlayerService.actionSpeed(2.0f);
        PlaybackStateEvent queued = deliver();
        assertEquals(4, queued.getState());
        assertEquals(15, queued.getSpeedIndex());

        // The seek is taken while paused; on resume the position is half of 95 s, 47.5, reported
        // as 48.
        AudioPlayerService.actionSeek(50);
        deliver();
        AudioPlayerService.actionTogglePlayPause();
        PlaybackStateEvent resumed = deliver();
        assertEquals(3, resumed.getState());
        assertEquals(48, resumed.getPosition()); // half of 95 s
        assertEquals(15, resumed.getSpeedIndex());

        AudioPlayerService.actionClose();
        PlaybackStateEvent closed = deliver();
        assertEquals(0, closed.getState());
        assertNull(closed.getEpisode());
        // After the close the service has stopped itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // a seek that comes after the close finds no player and does nothing
        AudioPlayerService.actionSeek(10);
        assertEquals(0, deliver().getState());
    }

    @Test
    public void resumesTheSavedPositionAndCompletionPlaysTheNextAudioEntry() throws Exception {
        // Saved at 80 s of 95, so playback resumes at 80 and 15 s of idling brings it to the end.
        store.savePlayPosition("e1", "p1", 80);
        play("e1", "e1", "e2", "e4");
        AudioPlayerService.actionState();
        assertEquals(80, deliver().getPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15_000));
        PlaybackStateEvent next = last();
        assertEquals(3, next.getState());
        assertEquals("e2", next.getEpisode().getId());
        // Completion marks e1 played and resets its saved position to -1 before e2 starts.
        assertTrue(store.getEpisode("e1").isPlayedCompleted());
        assertEquals(-1, store.getPlayPosition("e1"));

        // e4 is a PDF: the queue ends there
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120_000));
        assertEquals(0, last().getState());
        assertNull(last().getEpisode());

        // the next play, of another podcast's episode, is in the foreground again, under its podcast
        store.saveOnePodcast(new Gson().fromJson("{\"id\":\"p2\",\"title\":\"Tech Talk\"}", Podcast.class));
        // e2's stored record is saved again as e5 under p2.
        Episode other = store.getEpisode("e2");
        other.setId("e5");
        other.setPodcast_id("p2");
        store.saveOneEpisode(other);
        int before = states.size();
        play("e5", "e5");
        assertEquals(3, last().getState());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // Every event of this play that carries an episode names the new podcast, Tech Talk.
        assertTrue(states.subList(before, states.size()).stream().filter(s -> s.getEpisode() != null)
                .allMatch(s -> "Tech Talk".equals(s.getPodcast().getTitle())));
    }

    @Test
    public void failedStreamsReportTheErrorAndLetGoOfTheHeadphoneReceiver() throws Exception {
        episode("e6", "audio", "e6.mp3", 0);
        // A data source that throws IOException ends the play with state -1 and the
        // player_io_error toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(PlaybackHelper.getPlayUrl(store.getEpisode("e6"), app)),
                new IOException("unreachable"));
        play("e6", "e6");
        assertEquals(-1, last().getState());
        assertEquals(app.getString(R.string.player_io_error), ShadowToast.getTextOfLatestToast());

        // e1 fails one second in
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(95_000, 0);
        // The error is scheduled 1000 ms in; idling 2000 ms passes it.
        failing.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlaybackHelper.getPlayUrl(store.getEpisode("e1"), app)),
                failing);
        play("e1", "e1");
        assertEquals(3, last().getState());
        Intent noisy = new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // While playing, one receiver is registered for the headphones-unplugged broadcast, and it
        // is unregistered once the error arrives.
        assertEquals(1, shadowOf(app).getReceiversForIntent(noisy).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(-1, last().getState());
        assertTrue(shadowOf(app).getReceiversForIntent(noisy).isEmpty());
    }

    @Test
    public void widgetDrawsStateAndItsPlayPauseRestoresTheSavedQueue() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(manager).createWidget(PlayerWidgetProvider.class, R.layout.player_widget);

        play("e2", "e1", "e2");
        // Waits for the two-entry queue to be saved in the store; the widget button later replays
        // from it.
        await(() -> store.getPlayingQueues().size() == 2);
        assertWidget(widgetId, "Title e2", R.mipmap.widget_player_pause);
        AudioPlayerService.actionTogglePlayPause();
        deliver();
        assertWidget(widgetId, "Title e2", R.mipmap.widget_player_play);
        AudioPlayerService.actionClose();
        deliver();
        assertWidget(widgetId, "", R.mipmap.widget_player_play);
        // Destroyed so that a new service with no queue or player in memory answers the widget's
        // button.
        service.destroy();

        // the widget's own button, with a new, idle player behind it
        service = Robolectric.buildService(AudioPlayerService.class).create();
        // The button click records a service intent, which deliver hands to the new service;
        // playback of e2 from the saved queue follows.
        shadowOf(manager).getViewFor(widgetId).findViewById(R.id.btn_play_pause).performClick();
        deliver();
        await(() -> last().getState() == 3);
        assertEquals("e2", last().getEpisode().getId());
        assertWidget(widgetId, "Title e2", R.mipmap.widget_player_pause);
    }

    private void assertWidget(int widgetId, String title, int icon) {
        // Idles first so pending widget updates are applied, then compares the button by the
        // resource its drawable was created from.
        shadowOf(Looper.getMainLooper()).idle();
        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        assertEquals(title, ((TextView) view.findViewById(R.id.tv_player_widget_title)).getText().toString());
        ImageView button = view.findViewById(R.id.btn_play_pause);
        assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
