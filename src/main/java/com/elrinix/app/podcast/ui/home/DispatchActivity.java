package com.elrinix.app.podcast.ui.home;

import android.content.Intent;
import android.os.Bundle;

import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.utils.IntentUtils;
import com.elrinix.app.podcast.utils.PreferenceUtils;

/**
 * The launcher. An intent carrying notification data (extra "action") or link data is handed to
 * IntentUtils.handleIntent by the base class's onStart (AppUtils.shouldHandleIntent accepts this
 * screen); this screen then stays until the screens it opens cover it, since the notification
 * lookup is one of its subscriptions and a dialog may ask first. Any other start opens the
 * flavor's pre-login screen for a logged-out user, the home screen for a logged-in one.
 */
public class DispatchActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Returns without finish, so this screen is still alive when the base class's onStart
        // hands the intent on.
        if (intent.getStringExtra("action") != null || intent.getData() != null) {
            return;
        }
        if (PreferenceUtils.isLoggedIn()) {
            // The language-switch flag is passed through to the home screen.
            IntentUtils.INSTANCE.startChannelsActivity(this, intent.getBooleanExtra("isNeedChangeLan", false));
        } else {
            IntentUtils.INSTANCE.startPreLoginActivity(this);
        }
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // covered by the screens a notification or link opened
        if (!isFinishing()) {
            finish();
        }
    }
}
