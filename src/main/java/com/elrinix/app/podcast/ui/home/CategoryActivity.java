package com.elrinix.app.podcast.ui.home;

import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.event.ChannelEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A screen of other builds that EventBusSubscriberIndex lists with these handlers; nothing in
 * this build opens it or registers it, so it holds only the handlers the index names.
 */
public class CategoryActivity extends CommonBaseActivity {

    /**
     * An empty handler. Its name, event type and thread mode must stay as the index lists them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelEvent event) {
    }
}
