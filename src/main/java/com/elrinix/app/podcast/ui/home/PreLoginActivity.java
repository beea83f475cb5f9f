package com.elrinix.app.podcast.ui.home;

import android.os.Bundle;

import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.event.LoginStateEvent;
import com.elrinix.app.slalom.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The default flavor's pre-login screen (IntentUtils.startPreLoginActivity), and the base of the
 * other flavors' ones; none is reached in the slalom build. It closes once a sign-in succeeds.
 */
public class PreLoginActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        EventBus.getDefault().register(this);
    }

    protected int layoutId() {
        return R.layout.activity_pre_login;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
