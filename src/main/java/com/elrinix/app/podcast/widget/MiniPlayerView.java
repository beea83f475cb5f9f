package com.elrinix.app.podcast.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrinix.app.podcast.event.BufferingEvent;
import com.elrinix.app.podcast.event.PlaybackEvent;
import com.elrinix.app.podcast.event.PlaybackStateEvent;
import com.elrinix.app.podcast.player.AudioPlayerService;
import com.elrinix.app.slalom.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One-line player bar: the current episode's title, a play/pause button sent to
 * AudioPlayerService and the progress. It listens to the player's events while attached and hides
 * itself when nothing is loaded.
 */
public class MiniPlayerView extends LinearLayout {
    private final TextView tvTitle;
    private final ImageView ivPlayPause;
    private final ProgressBar pbProgress;

    public MiniPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.player_bg);
        pbProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        pbProgress.setMax(100);
        addView(pbProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle = new TextView(context);
        tvTitle.setMaxLines(1);
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        row.addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ivPlayPause = new ImageView(context);
        ivPlayPause.setImageResource(R.mipmap.play);
        ivPlayPause.setOnClickListener(v -> AudioPlayerService.actionTogglePlayPause());
        row.addView(ivPlayPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackStateEvent event) {
        if (event.getEpisode() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        tvTitle.setText(event.getEpisode().getTitle());
        // state 3: playing
        ivPlayPause.setImageResource(event.getState() == 3 ? R.mipmap.pause : R.mipmap.play);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackEvent event) {
        pbProgress.setProgress(event.getProgress());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BufferingEvent event) {
        ivPlayPause.setEnabled(!event.isBuffering());
    }
}
