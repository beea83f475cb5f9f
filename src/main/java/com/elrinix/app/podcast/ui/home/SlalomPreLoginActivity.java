/*
 * The slalom build's logged-out entry screen: onCreate inflates the layout through data binding,
 * wires its login button to open the login screen and then registers with the event bus. A
 * LoginStateEvent, delivered on the main thread, finishes the screen, and onDestroy unregisters
 * before the base class tears down.
 */
package com.elrinix.app.podcast.ui.home;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.databinding.ActivitySlalomPreLoginBinding;
import com.elrinix.app.podcast.event.LoginStateEvent;
import com.elrinix.app.podcast.utils.IntentUtils;
import com.elrinix.app.slalom.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The slalom build's first screen for a logged-out user: its button leads to the login screen,
 * and it closes once a sign-in succeeds.
 */
public class SlalomPreLoginActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null parent with attach set to false returns the inflated root unattached, so the
        // setContentView call below decides where it goes.
        ActivitySlalomPreLoginBinding binding =
                DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_slalom_pre_login, null, false);
        setContentView(binding.getRoot());
        binding.btnLogin.setOnClickListener(v -> IntentUtils.INSTANCE.startLoginActivity(this));
        // Registering comes after the view exists and must be matched by the unregister in
        // onDestroy, or the bus keeps a reference to this activity after it finishes.
        EventBus.getDefault().register(this);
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
