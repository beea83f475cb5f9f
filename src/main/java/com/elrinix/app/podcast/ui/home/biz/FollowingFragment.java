package com.elrinix.app.podcast.ui.home.biz;

import com.elrinix.app.podcast.base.BaseFragment;
import com.elrinix.app.podcast.event.FollowChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A screen of other builds that EventBusSubscriberIndex lists with these handlers; nothing in
 * this build opens it or registers it, so it holds only the handlers the index names.
 */
public class FollowingFragment extends BaseFragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowChanged(FollowChangedEvent event) {
    }
}
