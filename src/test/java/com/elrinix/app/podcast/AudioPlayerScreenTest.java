/*
 * Checks the audio player screen from the outside. It is opened through
 * AudioPlayerActivity.startWithEpisode, and its effects are read as the service intents, toasts
 * and dialogs that Robolectric records. The playback service's side is faked by posting events on
 * the default EventBus. Each test stores the podcast and episode locally, opens the screen, then
 * drains the started-service queue with sent, so each list of actions holds only what was sent
 * since the last drain. The network type is set before opening, because it decides whether the
 * screen streams, asks first or only shows a toast.
 */
package com.elrinix.app.podcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Jobs 9 and 17: the audio player screen opened by startWithEpisode, and its cast media info. */
public class AudioPlayerScreenTest extends AppTest {

    /**
     * Common prefix of the actions the screen sends to the player service; names strips it, so an
     * action ending in playepisode reads as playepisode.
     */
    private static final String ACTION = "com.elrinix.app.slalom.audioplayer.";

    /**
     * Always stores podcast p1, but files the episode under the given podcast id, so passing
     * another id leaves the episode with no stored podcast. The duration of 95 and the media URLs
     * on this server are what the progress and cast checks below rely on.
     */
    private Episode store(String episodeId, String podcastId) throws Exception {
        String media = server.getBaseUrl() + "media/";
        LocalDataStore.getInstance().saveOnePodcast(new Gson().fromJson("{\"id\":\"p1\",\"id_tag\":\"pt1\","
                + "\"title\":\"Morning Briefing\",\"enable_download\":true}", Podcast.class));
        Episode episode = new Gson().fromJson("{\"id\":\"" + episodeId + "\",\"podcast_id\":\"" + podcastId
                + "\",\"title\":\"Monday Briefing\",\"media_type\":\"audio\",\"duration\":\"95\",\"media_url\":\""
                + media + "e1.mp3\",\"logo\":\"" + media + "e1.png\",\"large_logo\":\"" + media + "e1-large.png\"}",
                Episode.class);
        LocalDataStore.getInstance().saveOneEpisode(episode);
        // Clears any starts made while storing, so that sent later returns only the screen's own
        // service intents.
        shadowOf(app).clearStartedServices();
        return episode;
    }

    /**
     * A plain activity hosts the call, and the player is then built from the intent that activity
     * tried to start, keeping the extras startWithEpisode put on it.
     */
    private AudioPlayerActivity open(Episode episode, String... queue) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AudioPlayerActivity.startWithEpisode(host, episode, queue);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
    }

    /** The service intents sent since the last call. */
    private List<Intent> sent() {
        // Reading an intent removes it from the queue, so each call returns only what arrived
        // after the previous call.
        List<Intent> intents = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            intents.add(next);
        }
        return intents;
    }

    private static List<String> names(List<Intent> intents) {
        return intents.stream().map(i -> i.getAction().substring(ACTION.length())).collect(Collectors.toList());
    }

    private List<String> actions() {
        return names(sent());
    }

    private static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Fakes the service's state report; in the first test, state 3 shows the pause icon, state 4
     * shows the play icon, and state 0 with no episode closes the screen.
     */
    private static PlaybackStateEvent state(int state, Episode episode, int speedIndex) {
        PlaybackStateEvent event = new PlaybackStateEvent();
        event.setState(state);
        event.setEpisode(episode);
        event.setSpeedIndex(speedIndex);
        return event;
    }

    /**
     * Fakes a progress report: percent sets the bar, position and duration set the two time
     * labels, and seekLimit, stored as the player duration, decides whether the bar can be
     * dragged.
     */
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

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // re-arms the debounced listeners
    }

    @Test
    public void openingPlaysLocallyThroughTheServiceAndFollowsItsEvents() throws Exception {
        Episode episode = store("e1", "p1");
        network(ConnectivityManager.TYPE_WIFI);
        AudioPlayerActivity screen = open(episode, "e1", "e2");
        // Nothing is sent until the screen's load callback runs, so wait for the first service
        // intent before draining.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        List<Intent> started = sent(); // all sent by the one load callback
        // no cast device: nothing is closed, the service plays the episode with its queue
        assertEquals(Arrays.asList("playepisode", "playlist", "state"), names(started));
        assertEquals("e1", started.get(0).getStringExtra("episode_id"));
        assertArrayEquals(new String[]{"e1", "e2"}, started.get(1).getStringArrayExtra("episode_id_queue"));
        assertFalse(screen.isFinishing());

        // Speed index 5 reads as 1.0x on the speed button; further down, index 6 reads as 1.1x.
        post(state(3, episode, 5));
        ImageView playPause = screen.findViewById(R.id.bt_play_pause);
        assertEquals(R.mipmap.pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        assertEquals("1.0x", text(screen, R.id.bt_speed));
        post(progress(40, 38, 95, 95));
        post(new PlaybackProgressEvent(60));
        SeekBar bar = screen.findViewById(R.id.pb_progress);
        // Position 38 of 95 shows 0:38 elapsed, and 95 - 38 = 57 shows as 0:57 left.
        assertEquals("0:38", text(screen, R.id.tv_cur_time));
        assertEquals("0:57", text(screen, R.id.tv_left_time));
        // PlaybackEvent's percent sets the main progress, while PlaybackProgressEvent sets only
        // the secondary progress.
        assertEquals(40, bar.getProgress());
        assertEquals(60, bar.getSecondaryProgress());
        // A seek limit of 95 leaves the bar enabled.
        assertTrue(bar.isEnabled());
        // past the end: bar reset, left time hidden; no seek limit: bar locked
        post(progress(100, 97, 95, 0));
        // Position 97 is past the duration of 95, so the bar goes back to 0 instead of showing
        // 100.
        assertEquals(0, bar.getProgress());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_left_time).getVisibility());
        assertFalse(bar.isEnabled());

        post(state(4, episode, 5));
        assertEquals(R.mipmap.play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // the service has nothing left to play: the screen closes
        post(state(0, null, 5));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void controlsSeekBarDropAndSpeedDialogSendTheServiceActions() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Episode episode = store("e1", "p1");
        AudioPlayerActivity screen = open(episode);
        // Waits until the start-up intents, ending with state, have been drained, so that the
        // clicks below are counted on their own.
        await(() -> actions().contains("state"));

        click(screen, R.id.bt_play_pause);
        click(screen, R.id.bt_back_step);
        click(screen, R.id.bt_forward_step);
        // Each click maps to one action, in click order.
        assertEquals(Arrays.asList("playpause", "seekback", "seekforward"), actions());

        SeekBar bar = screen.findViewById(R.id.pb_progress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // Calling the listener directly stands in for a finger on the bar: between start and stop,
        // incoming progress leaves the thumb where the user put it.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(30);
        post(progress(10, 9, 95, 95)); // not applied under the finger
        assertEquals(30, bar.getProgress());
        // Releasing sends one seek carrying the bar's progress at that moment, 30, not the 10 from
        // the event that arrived during the drag.
        drag.onStopTrackingTouch(bar);
        List<Intent> seek = sent();
        assertEquals(Arrays.asList("seek"), names(seek));
        assertEquals(30, seek.get(0).getIntExtra("seek_position", -1));

        // a drop while the source is still loading is not sent
        post(new BufferingEvent(true));
        drag.onStartTrackingTouch(bar);
        drag.onStopTrackingTouch(bar);
        assertTrue(sent().isEmpty());

        post(state(3, episode, 5));
        click(screen, R.id.bt_speed);
        // The speed control opens as a popup window, so its view is taken from the latest popup
        // rather than from a dialog.
        View dialog = shadowOf(app).getLatestPopupWindow().getContentView();
        TextView label = dialog.findViewById(R.id.tv_speed_value);
        assertEquals("1.0x", label.getText().toString());
        // the user steps the speed bar once to the right
        dialog.findViewById(R.id.sk_bar).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        // One step sends speed.value at once, with the next speed, 1.0 + 0.1 = 1.1, and relabels
        // the popup.
        List<Intent> sent = sent();
        assertEquals(Arrays.asList("speed.value"), names(sent));
        assertEquals(1.1f, sent.get(0).getFloatExtra("speed_value", 0f), 0.001f);
        assertEquals("1.1x", label.getText().toString());

        // the service answers with the new speed index
        post(state(3, episode, 6));
        assertEquals("1.1x", text(screen, R.id.bt_speed));
    }

    @Test
    public void missingPodcastClosesAndStreamingNeedsANetwork() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        AudioPlayerActivity orphan = open(store("e7", "p9")); // p9 is neither stored nor on the server
        await(orphan::isFinishing);
        // The podcast is found neither locally nor on the server, so the screen shows this fixed
        // message, closes and sends nothing.
        assertEquals("invalid param!", ShadowToast.getTextOfLatestToast());
        assertTrue(actions().isEmpty());

        // A negative type leaves no active network at all.
        network(-1);
        Episode episode = store("e1", "p1");
        AudioPlayerActivity offline = open(episode);
        // With no network, the screen stays open with a toast and sends nothing.
        await(() -> app.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(offline.isFinishing());
        assertTrue(actions().isEmpty());
        click(offline, R.id.bt_more_menu); // nothing to show before the player is set up

        // on a mobile network streaming waits for the user's yes
        network(ConnectivityManager.TYPE_MOBILE);
        open(episode);
        String ask = app.getString(R.string.streaming_in_wifi_only);
        // Waits for a dialog carrying this particular message, not just any dialog, since other
        // alerts may have been shown earlier.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ask.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(actions().isEmpty());
        // Saying yes starts playback; the idle below lets the click's work run before the queue is
        // read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("playepisode", actions().get(0));
    }

    @Test
    public void castMediaInfoCarriesTitleImagesAndTokenUrl() throws Exception {
        // The token saved with the user here is the one expected on the cast media URL.
        String token = server.issueToken("demo");
        PreferenceUtils.saveUserInfo(app, "u1", "demo", token);
        Episode episode = store("e1", "p1");
        Podcast podcast = LocalDataStore.getInstance().getPodcast("p1");

        MediaInfo info = MediaCastHelper.buildMediaInfo(episode, podcast);
        String media = server.getBaseUrl() + "media/";
        // The cast URL is the episode's media URL with the saved token added as its access_token
        // query parameter.
        assertEquals(media + "e1.mp3?access_token=" + token, info.getContentId());
        MediaMetadata metadata = info.getMetadata();
        assertEquals("Monday Briefing", metadata.getString(MediaMetadata.KEY_TITLE));
        assertEquals("Morning Briefing", metadata.getString(MediaMetadata.KEY_SUBTITLE));
        // Images come in order: the small logo first, then the large one.
        assertEquals(Arrays.asList(media + "e1.png", media + "e1-large.png"),
                metadata.getImages().stream().map(i -> i.getUrl().toString()).collect(Collectors.toList()));
        assertEquals("e1", info.getCustomData().getString("episode_id"));
        assertEquals("audio/mpeg", info.getContentType());
        // With no episode, buildMediaInfo returns null.
        assertNull(MediaCastHelper.buildMediaInfo(null, podcast));
    }
}
