package com.elrinix.app.podcast.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.utils.IntentUtils;

/**
 * Opened by the settings screen once a signed-in user's data is cleared and the app's screens are
 * closed: it leads back to the flavor's pre-login screen.
 */
public class LogoutActivity extends CommonBaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LogoutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IntentUtils.logout leads on to the pre-login screen. This screen finishes at once and
        // never stays in the back stack.
        IntentUtils.logout(this);
        finish();
    }
}
