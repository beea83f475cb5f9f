/*
 * Builds the cellular-data screen with the shared helpers of NotificationSettingsActivity and
 * keeps one boolean in two places: the static PbConf flag and the stored preference.
 */
package com.elrinix.app.podcast.ui.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;

/**
 * One switch: whether the user allows streaming and downloading over cellular data. The choice
 * sets PbConf.ALLOW_CELLULAR_STREAMING and is stored under "allow_cellular_streaming".
 */
public class CellularControlSettingsActivity extends CommonBaseActivity {
    public static final String KEY_ALLOW_CELLULAR = "allow_cellular_streaming";

    public static void start(Context context) {
        context.startActivity(new Intent(context, CellularControlSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = AppUtils.dpToPx(this, 16);
        LinearLayout root = NotificationSettingsActivity.titledRoot(this, R.string.cellular_data_control, padding);
        // Before the key has ever been stored, the switch shows the current PbConf value. The
        // listener is attached only after addSwitchRow has set the initial state, so drawing the
        // screen stores nothing.
        NotificationSettingsActivity.addSwitchRow(root, getString(R.string.allow_cellular_data), KEY_ALLOW_CELLULAR,
                PreferenceUtils.getBoolean(this, KEY_ALLOW_CELLULAR, PbConf.ALLOW_CELLULAR_STREAMING), padding)
                .setOnCheckedChangeListener((view, isChecked) -> {
                    // Every toggle changes both the flag and the preference, so the in-memory flag
                    // matches the stored choice at once.
                    PbConf.ALLOW_CELLULAR_STREAMING = isChecked;
                    PreferenceUtils.putBoolean(this, KEY_ALLOW_CELLULAR, isChecked);
                });
        setContentView(root);
    }
}
