package com.elrinix.app.podcast.ui.home;

import android.os.Bundle;

import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.slalom.R;

/**
 * The Oxford flavor's login screen (IntentUtils.startLoginActivity); not reached in the
 * slalom build.
 */
public class OxfordLoginActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oxford_login);
    }
}
