/*
 * Drives the video player screen end to end under Robolectric. open stores episode e5 and
 * registers its 60-second media with the shadow media player. It then lets
 * PlaybackHelper.enterPlayer start the screen from a plain host activity, builds VPlayerActivity
 * from the captured intent and brings up its surface. Each test works the screen through its
 * views, broadcasts, EventBus posts and lifecycle calls, then checks the shadowed player state and
 * the icons. Whether podcast p3 is stored before open decides if the download and comment controls
 * show, and an exception registered on the media URL drives the I/O error path.
 */
package com.elrinix.app.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.event.DownloadStateEvent;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.player.PlaybackHelper;
import com.elrinix.app.podcast.player.VPlayer;
import com.elrinix.app.podcast.ui.player.VPlayerActivity;
import com.elrinix.app.slalom.R;
import com.google.gson.Gson;
import com.lidroid.xutils.http.HttpHandler;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/** Job 10: the video player opened as PlaybackHelper opens it, on the host's media player. */
public class VideoPlayerTest extends AppTest {

    /** Stores e5, opens it the way PlaybackHelper does and starts the surface the player draws on. */
    private ActivityController<VPlayerActivity> open() throws Exception {
        Episode episode = new Episode();
        episode.setId("e5");
        episode.setPodcast_id("p3");
        episode.setTitle("Library Tour Video");
        episode.setMedia_type("video");
        episode.setDuration("60");
        // The URL must match the one registered with the shadow just below and in the error test,
        // which builds it from the same server base.
        episode.setMedia_url(server.getBaseUrl() + "media/e5.mp4");
        LocalDataStore.getInstance().saveOneEpisode(episode);
        // Registers a 60,000 ms duration and a zero preparation delay for this URL, since
        // Robolectric's shadow media player does not accept a data source it has no entry for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(episode.getMedia_url()),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));

        network(ConnectivityManager.TYPE_WIFI);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlaybackHelper.enterPlayer(host, "e5");
        // Robolectric records the started intent but launches nothing, so the test checks that the
        // intent targets VPlayerActivity and then builds the player from it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VPlayerActivity> controller = Robolectric.buildActivity(VPlayerActivity.class, intent).setup();
        VPlayer vPlayer = controller.get().findViewById(R.id.vplayer);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(vPlayer).getFakeSurfaceHolder();
        // The fake surface holder never fires its callbacks on its own, so each registered
        // callback is told that the surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Runs the main-looper work posted so far, including the shadow's prepared callback, which
        // the zero delay makes due at once.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Gives the resource id the view's drawable was created from, so icons can be compared with
     * R.mipmap ids.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void videoEpisodePlaysPausesSeeksAndShowsItsDownload() throws Exception {
        // Stores podcast p3 with downloads on; the last test leaves it out and finds the download
        // and comment controls hidden.
        LocalDataStore.getInstance().saveOnePodcast(new Gson().fromJson(
                "{\"id\":\"p3\",\"title\":\"Reading Room\",\"enable_download\":true}", Podcast.class));
        ActivityController<VPlayerActivity> controller = open();
        VPlayerActivity player = controller.get();
        VPlayer vPlayer = player.findViewById(R.id.vplayer);

        // prepared and started
        assertTrue(vPlayer.isPlaying());
        // The 60,000 comes from the MediaInfo registered in open.
        assertEquals(60_000, vPlayer.getDuration());
        ImageButton playPause = player.findViewById(R.id.play_pause);
        assertEquals(R.mipmap.pause, icon(playPause));

        // headphones unplugged while playing pause it; the button resumes and pauses again
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // The noisy broadcast is only handled once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(vPlayer.isPlaying());
        assertEquals(R.mipmap.play, icon(playPause));
        playPause.performClick();
        assertTrue(vPlayer.isPlaying());
        assertEquals(R.mipmap.pause, icon(playPause));
        playPause.performClick();
        assertFalse(vPlayer.isPlaying());
        assertEquals(R.mipmap.play, icon(playPause));
        // a surface change while paused keeps the pause
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(vPlayer).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceChanged(holder, 0, vPlayer.getVideoWidth(), vPlayer.getVideoHeight());
        }
        assertFalse(vPlayer.isPlaying());

        // the seek bar runs 0..100: a drop at 25 seeks to a quarter of the video
        SeekBar seekBar = player.findViewById(R.id.skb_progress);
        // This is the listener the activity set; calling start, setProgress and stop by hand plays
        // out a drag that ends at 25.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(25);
        listener.onStopTrackingTouch(seekBar);
        // 25 of 100 on a 60,000 ms video is 15,000 ms, shown as 0:15; the one-second idle lets the
        // seek finish and the progress views update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(15_000, vPlayer.getCurrentPosition());
        assertEquals(25, seekBar.getProgress());
        assertEquals("0:15", ((TextView) player.findViewById(R.id.tv_cur_time)).getText().toString());

        ImageView download = player.findViewById(R.id.iv_download_menu);
        assertEquals(R.mipmap.download_icon_pressed, icon(download));
        // No idle follows the post, so the downloaded icon must already be set by the time post
        // returns.
        EventBus.getDefault().post(new DownloadStateEvent("e5", HttpHandler.State.SUCCESS.value()));
        assertEquals(R.mipmap.player_icon_downloaded, icon(download));

        // leaving the screen pauses; coming back plays on, and unplugging pauses again
        controller.pause();
        assertFalse(vPlayer.isPlaying());
        controller.resume();
        assertTrue(vPlayer.isPlaying());
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(vPlayer.isPlaying());

        // skips forward go 30 s on, and one past the end completes the video
        assertTrue(player.seekForward());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(45_000, vPlayer.getCurrentPosition());
        assertFalse(player.seekForward());
        assertTrue(player.isFinishing());
        assertTrue(LocalDataStore.getInstance().getEpisode("e5").isPlayedCompleted());
        // Runs the rest of the lifecycle so the activity is destroyed at the end of the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void unreachableVideoSaysSoAndStopsBuffering() throws Exception {
        // The shadow throws this IOException when the player sets this URL as its data source; it
        // is registered before open so the first attempt fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(server.getBaseUrl() + "media/e5.mp4"),
                new IOException("unreachable"));
        VPlayerActivity player = open().get();
        assertEquals(app.getString(R.string.player_io_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, player.findViewById(R.id.buffering_view).getVisibility());
        // The error leaves the screen open rather than closing it.
        assertFalse(player.isFinishing());
    }

    @Test
    public void episodeWhosePodcastIsNotStoredPlaysWithoutDownloadAndComments() throws Exception {
        // Nothing stores podcast p3 in this test.
        VPlayerActivity player = open().get();
        assertTrue(((VPlayer) player.findViewById(R.id.vplayer)).isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.iv_download_menu).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.layout_comment_pro).getVisibility());
    }
}
