package com.elrinix.app.podcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrinix.app.podcast.cast.MediaCastHelper;
import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.event.BufferingEvent;
import com.elrinix.app.podcast.event.PlaybackEvent;
import com.elrinix.app.podcast.event.PlaybackProgressEvent;
import com.elrinix.app.podcast.event.PlaybackStateEvent;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 9 and 17: the audio player screen opened by startWithEpisode, and its cast media info. */
public class AudioPlayerScreenTest extends AppTest {

    private static final String ACTION = "com.elrinix.app.slalom.audioplayer.";

    private Episode store(String episodeId, String podcastId) throws Exception {
        LocalDataStore.getInstance().saveOnePodcast(new Gson().fromJson("{\"id\":\"p1\",\"id_tag\":\"pt1\","
                + "\"title\":\"Morning Briefing\",\"logo\":\"" + server.getBaseUrl() + "media/p1.png\","
                + "\"enable_download\":true,\"enable_comments\":true}", Podcast.class));
        Episode episode = new Gson().fromJson("{\"id\":\"" + episodeId + "\",\"id_tag\":\"et1\",\"podcast_id\":\""
                + podcastId + "\",\"title\":\"Monday Briefing\",\"media_type\":\"audio\",\"duration\":\"95\","
                + "\"media_url\":\"" + server.getBaseUrl() + "media/e1.mp3\",\"logo\":\"" + server.getBaseUrl()
                + "media/e1.png\",\"large_logo\":\"" + server.getBaseUrl() + "media/e1-large.png\"}", Episode.class);
        LocalDataStore.getInstance().saveOneEpisode(episode);
        shadowOf(app).clearStartedServices();
        return episode;
    }

    private AudioPlayerActivity open(Episode episode, String... queue) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AudioPlayerActivity.startWithEpisode(host, episode, queue);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
    }

    /** The service intents sent since the last call, in order. */
    private List<Intent> sent() {
        List<Intent> intents = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            intents.add(next);
        }
        return intents;
    }

    private List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : sent()) {
            actions.add(intent.getAction().substring(ACTION.length()));
        }
        return actions;
    }

    private static PlaybackStateEvent state(int state, Episode episode, int speedIndex) {
        PlaybackStateEvent event = new PlaybackStateEvent();
        event.setState(state);
        event.setEpisode(episode);
        event.setSpeedIndex(speedIndex);
        return event;
    }

    private static PlaybackEvent progress(int percent, int position, int duration, int seekLimit) {
        PlaybackEvent event = new PlaybackEvent(percent);
        event.setCurrentPosition(position);
        event.setDuration(duration);
        event.setPlayerDuration(seekLimit);
        return event;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the debounced listeners re-arm on the looper
    }

    @Test
    public void openingPlaysLocallyThroughTheServiceAndFollowsItsEvents() throws Exception {
        Episode episode = store("e1", "p1");
        network(ConnectivityManager.TYPE_WIFI);
        AudioPlayerActivity screen = open(episode, "e1", "e2");
        List<Intent> started = new ArrayList<>();
        await(() -> {
            started.addAll(sent());
            return started.size() >= 3;
        });
        // no cast device: nothing is closed, the service plays the episode with its queue
        assertEquals(ACTION + "playepisode", started.get(0).getAction());
        assertEquals("e1", started.get(0).getStringExtra("episode_id"));
        assertEquals(ACTION + "playlist", started.get(1).getAction());
        assertArrayEquals(new String[]{"e1", "e2"}, started.get(1).getStringArrayExtra("episode_id_queue"));
        assertEquals(ACTION + "state", started.get(2).getAction());
        assertEquals(3, started.size());
        assertFalse(screen.isFinishing());
        assertEquals("Morning Briefing", text(screen, R.id.pdc_title_tv));

        EventBus bus = EventBus.getDefault();
        bus.post(state(3, episode, 5));
        assertEquals(R.mipmap.pause, icon(screen, R.id.bt_play_pause));
        assertEquals("1.0x", text(screen, R.id.bt_speed));
        bus.post(progress(40, 38, 95, 95));
        bus.post(new PlaybackProgressEvent(60));
        SeekBar bar = screen.findViewById(R.id.pb_progress);
        assertEquals("0:38", text(screen, R.id.tv_cur_time));
        assertEquals("0:57", text(screen, R.id.tv_left_time));
        assertEquals(40, bar.getProgress());
        assertEquals(60, bar.getSecondaryProgress());
        assertTrue(bar.isEnabled());
        // past the end the bar resets and the left time hides; a stream with no seek limit locks the bar
        bus.post(progress(100, 97, 95, 0));
        assertEquals(0, bar.getProgress());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_left_time).getVisibility());
        assertFalse(bar.isEnabled());

        bus.post(state(4, episode, 5));
        assertEquals(R.mipmap.play, icon(screen, R.id.bt_play_pause));
        // the service has nothing left to play: the screen closes
        bus.post(state(0, null, 5));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void controlsAndSeekBarDropSendTheServiceActions() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        AudioPlayerActivity screen = open(store("e1", "p1"));
        await(() -> actions().contains("state"));

        click(screen, R.id.bt_play_pause);
        click(screen, R.id.bt_back_step);
        click(screen, R.id.bt_forward_step);
        List<String> expected = new ArrayList<>();
        expected.add("playpause");
        expected.add("seekback");
        expected.add("seekforward");
        assertEquals(expected, actions());

        SeekBar bar = screen.findViewById(R.id.pb_progress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(30);
        EventBus.getDefault().post(progress(10, 9, 95, 95)); // ignored under the finger
        assertEquals(30, bar.getProgress());
        drag.onStopTrackingTouch(bar);
        List<Intent> seek = sent();
        assertEquals(1, seek.size());
        assertEquals(ACTION + "seek", seek.get(0).getAction());
        assertEquals(30, seek.get(0).getIntExtra("seek_position", -1));

        // a drop while the source is still loading is not sent
        EventBus.getDefault().post(new BufferingEvent(true));
        drag.onStartTrackingTouch(bar);
        drag.onStopTrackingTouch(bar);
        assertTrue(sent().isEmpty());
    }

    @Test
    public void speedDialogSendsTheSpeedTheUserPicks() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Episode episode = store("e1", "p1");
        AudioPlayerActivity screen = open(episode);
        await(() -> actions().contains("state"));
        EventBus.getDefault().post(state(3, episode, 5));

        click(screen, R.id.bt_speed);
        View dialog = shadowOf(app).getLatestPopupWindow().getContentView();
        SeekBar speed = dialog.findViewById(R.id.sk_bar);
        assertEquals(5, speed.getProgress());
        assertEquals("1.0x", ((TextView) dialog.findViewById(R.id.tv_speed_value)).getText().toString());
        speed.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        List<Intent> sent = sent();
        assertEquals(1, sent.size());
        assertEquals(ACTION + "speed.value", sent.get(0).getAction());
        assertEquals(1.1f, sent.get(0).getFloatExtra("speed_value", 0f), 0.001f);
        assertEquals("1.1x", ((TextView) dialog.findViewById(R.id.tv_speed_value)).getText().toString());

        // the service answers with the new speed index
        EventBus.getDefault().post(state(3, episode, 6));
        assertEquals("1.1x", ((Button) screen.findViewById(R.id.bt_speed)).getText().toString());
    }

    @Test
    public void missingPodcastClosesAndStreamingNeedsANetwork() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        AudioPlayerActivity orphan = open(store("e7", "p9")); // p9 is neither stored nor on the server
        await(orphan::isFinishing);
        assertEquals("invalid param!", ShadowToast.getTextOfLatestToast());
        assertTrue(actions().isEmpty());

        network(-1);
        Episode episode = store("e1", "p1");
        AudioPlayerActivity offline = open(episode);
        await(() -> app.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(offline.isFinishing());
        assertTrue(actions().isEmpty());

        // on a mobile network streaming waits for the user's yes
        network(ConnectivityManager.TYPE_MOBILE);
        ShadowDialog.reset();
        open(episode);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(actions().isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("playepisode", actions().get(0));
    }

    @Test
    public void castMediaInfoCarriesTitleImagesAndTokenUrl() throws Exception {
        String token = server.issueToken("demo");
        PreferenceUtils.saveUserInfo(app, "u1", "demo", token);
        Episode episode = store("e1", "p1");
        Podcast podcast = LocalDataStore.getInstance().getPodcast("p1");

        MediaInfo info = MediaCastHelper.buildMediaInfo(episode, podcast);
        assertEquals(server.getBaseUrl() + "media/e1.mp3?access_token=" + token, info.getContentId());
        assertEquals(95_000, info.getStreamDuration());
        MediaMetadata metadata = info.getMetadata();
        assertEquals("Monday Briefing", metadata.getString(MediaMetadata.KEY_TITLE));
        assertEquals("Morning Briefing", metadata.getString(MediaMetadata.KEY_SUBTITLE));
        assertEquals(2, metadata.getImages().size());
        assertEquals(server.getBaseUrl() + "media/e1.png", metadata.getImages().get(0).getUrl().toString());
        assertEquals(server.getBaseUrl() + "media/e1-large.png", metadata.getImages().get(1).getUrl().toString());
        assertEquals("e1", info.getCustomData().getString("episode_id"));
        assertEquals("audio/mpeg", info.getContentType());
    }
}
