/*
 * Shows a small player over the lock screen and keeps it in step with playback through EventBus.
 * State events set the title and the play/pause icon or close the screen, progress events move the
 * bar and the time text, and buffering events swap the button for a spinner. Its buttons only call
 * static AudioPlayerService actions, so the screen holds no player state of its own.
 */
package com.elrinix.app.podcast.ui.player;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrinix.app.podcast.event.BufferingEvent;
import com.elrinix.app.podcast.event.PlaybackEvent;
import com.elrinix.app.podcast.event.PlaybackProgressEvent;
import com.elrinix.app.podcast.event.PlaybackStateEvent;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.player.AudioPlayer;
import com.elrinix.app.podcast.player.AudioPlayerService;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.slalom.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lock-screen player that AudioPlayerService opens with an "episode" extra when the screen turns
 * on during playback. It follows the player's events and sends its buttons to the service; it
 * closes when playback stops.
 */
public class AboveKeyguardActivity extends AppCompatActivity {
    private TextView tvTitle;
    private TextView tvTime;
    private ProgressBar pbProgress;
    private ImageView ivPlayPause;
    private ProgressBar pbBuffering;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the window appear above the lock screen and wake the display when
        // it opens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_above_keyguard);
        tvTitle = findViewById(R.id.tv_keyguard_title);
        tvTime = findViewById(R.id.tv_keyguard_time);
        pbProgress = findViewById(R.id.pb_keyguard_progress);
        ivPlayPause = findViewById(R.id.iv_keyguard_play_pause);
        pbBuffering = findViewById(R.id.pb_keyguard_buffering);
        ivPlayPause.setOnClickListener(v -> AudioPlayerService.actionTogglePlayPause());
        findViewById(R.id.iv_keyguard_seek_back).setOnClickListener(v -> AudioPlayerService.actionSeekBack());
        findViewById(R.id.iv_keyguard_seek_forward).setOnClickListener(v -> AudioPlayerService.actionSeekForward());
        findViewById(R.id.iv_keyguard_close).setOnClickListener(v -> finish());
        // The title from the extra shows until the first state event that carries an episode
        // replaces it; without the extra it stays empty until then.
        Episode episode = (Episode) getIntent().getSerializableExtra("episode");
        if (episode != null) {
            tvTitle.setText(episode.getTitle());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a hidden screen gets no events. Because
        // the views are built in onCreate before this point, they always exist when a handler
        // runs.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackStateEvent event) {
        // an idle or failed player: nothing is playing any more
        if (event.getState() == AudioPlayer.STATE_NONE || event.getState() == AudioPlayer.STATE_ERROR) {
            finish();
            return;
        }
        if (event.getEpisode() != null) {
            tvTitle.setText(event.getEpisode().getTitle());
        }
        // The pause icon appears only when the state equals 3; every other state that reaches this
        // line shows play.
        ivPlayPause.setImageResource(event.getState() == 3 ? R.mipmap.pause : R.mipmap.play);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackEvent event) {
        pbProgress.setProgress(event.getProgress());
        // The time reads as position then duration, each passed through AppUtils.formatTime.
        tvTime.setText(AppUtils.formatTime(event.getPosition()) + " / " + AppUtils.formatTime(event.getDuration()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BufferingEvent event) {
        pbBuffering.setVisibility(event.isBuffering() ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift while
        // the spinner shows.
        ivPlayPause.setVisibility(event.isBuffering() ? View.INVISIBLE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackProgressEvent event) {
        // The secondary bar takes the event's percent and is drawn behind the main progress.
        pbProgress.setSecondaryProgress(event.getPercent());
    }
}
