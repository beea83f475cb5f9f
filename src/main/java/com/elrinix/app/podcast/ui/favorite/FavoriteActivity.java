package com.elrinix.app.podcast.ui.favorite;

import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.event.EpisodeCompletedEvent;
import com.elrinix.app.podcast.event.PlaybackStateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A screen of other builds that EventBusSubscriberIndex lists with these handlers; nothing in
 * this build opens it or registers it, so it holds only the handlers the index names.
 */
public class FavoriteActivity extends CommonBaseActivity {

    /**
     * Empty handlers. The method names, event types and thread modes must stay as
     * EventBusSubscriberIndex lists them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackStateEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EpisodeCompletedEvent event) {
    }
}
