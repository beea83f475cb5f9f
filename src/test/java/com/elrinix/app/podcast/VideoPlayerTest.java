package com.elrinix.app.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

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
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Job 10: the video player opened as PlaybackHelper opens it, on the host's media player. */
public class VideoPlayerTest extends AppTest {

    @Test
    public void videoEpisodePlaysPausesSeeksAndShowsItsDownload() throws Exception {
        LocalDataStore store = LocalDataStore.getInstance();
        store.saveOnePodcast(new Gson().fromJson(
                "{\"id\":\"p3\",\"title\":\"Reading Room\",\"enable_download\":true}", Podcast.class));
        Episode episode = new Episode();
        episode.setId("e5");
        episode.setPodcast_id("p3");
        episode.setTitle("Library Tour Video");
        episode.setMedia_type("video");
        episode.setDuration("60");
        episode.setMedia_url(server.getBaseUrl() + "media/e5.mp4");
        store.saveOneEpisode(episode);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(episode.getMedia_url()),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));

        network(ConnectivityManager.TYPE_WIFI);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlaybackHelper.enterPlayer(host, "e5");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VPlayerActivity> controller = Robolectric.buildActivity(VPlayerActivity.class, intent).setup();
        VPlayerActivity player = controller.get();
        VPlayer vPlayer = player.findViewById(R.id.vplayer);
        SurfaceHolder holder = shadowOf(vPlayer).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(vPlayer).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // prepared and started
        assertTrue(vPlayer.isPlaying());
        assertEquals(60_000, vPlayer.getDuration());
        ImageButton playPause = player.findViewById(R.id.play_pause);
        assertEquals(R.mipmap.pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        playPause.performClick();
        assertFalse(vPlayer.isPlaying());
        assertEquals(R.mipmap.play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        assertTrue(vPlayer.isPlaying());
        assertEquals(R.mipmap.pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        // the seek bar runs 0..100: a drop at 25 seeks to a quarter of the video
        SeekBar seekBar = player.findViewById(R.id.skb_progress);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(25);
        listener.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(vPlayer.getCurrentPosition() >= 15_000 && vPlayer.getCurrentPosition() < 17_000);
        assertEquals(vPlayer.getCurrentPosition() * 100 / 60_000, seekBar.getProgress());

        player.seekForward();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("XX fwd1 pos=" + vPlayer.getCurrentPosition());
        player.seekForward();
        System.out.println("XX fwd2 pos=" + vPlayer.getCurrentPosition() + " finishing=" + player.isFinishing() + " playing=" + vPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("XX idle pos=" + vPlayer.getCurrentPosition() + " finishing=" + player.isFinishing() + " playing=" + vPlayer.isPlaying());
        ImageView download = player.findViewById(R.id.iv_download_menu);
        assertEquals(R.mipmap.download_icon_pressed, shadowOf(download.getDrawable()).getCreatedFromResId());
        EventBus.getDefault().post(new DownloadStateEvent("e5", HttpHandler.State.SUCCESS.value()));
        assertEquals(R.mipmap.player_icon_downloaded, shadowOf(download.getDrawable()).getCreatedFromResId());

        controller.pause().stop().destroy();
        assertFalse(vPlayer.isPlaying());
    }
}
