package com.elrinix.app.podcast.ui.home;

import com.elrinix.app.podcast.event.LoginStateEvent;
import com.elrinix.app.slalom.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The VinCasts flavor's pre-login screen; not reached in the slalom build. EventBusSubscriberIndex
 * names its own handler.
 */
public class VinCastsPreLoginActivity extends PreLoginActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_vincasts_pre_login;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateEvent event) {
        super.onEventMainThread(event);
    }
}
