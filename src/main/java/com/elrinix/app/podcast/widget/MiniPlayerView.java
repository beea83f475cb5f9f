package com.elrinix.app.podcast.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elrinix.app.podcast.event.BufferingEvent;
import com.elrinix.app.podcast.event.PlaybackEvent;
import com.elrinix.app.podcast.event.PlaybackStateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A player bar of other builds that EventBusSubscriberIndex lists with these handlers; nothing in
 * this build lays it out or registers it, so it holds only the handlers the index names.
 */
public class MiniPlayerView extends LinearLayout {

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public MiniPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * MAIN delivers on the main thread whatever thread posts; the bodies are empty, so a
     * registered view takes these events and drops them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackStateEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BufferingEvent event) {
    }
}
