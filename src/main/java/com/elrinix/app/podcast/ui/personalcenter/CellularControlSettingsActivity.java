package com.elrinix.app.podcast.ui.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;
import com.suke.widget.SwitchButton;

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
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setId(android.R.id.title);
        titleView.setText(R.string.cellular_data_control);
        titleView.setTextSize(18);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView);

        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, 0, padding, 0);
        TextView label = new TextView(this);
        label.setText(R.string.allow_cellular_data);
        row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        SwitchButton switchButton = new SwitchButton(this);
        switchButton.setTag(KEY_ALLOW_CELLULAR);
        switchButton.setChecked(PreferenceUtils.getBoolean(this, KEY_ALLOW_CELLULAR, PbConf.ALLOW_CELLULAR_STREAMING));
        switchButton.setOnCheckedChangeListener((view, isChecked) -> {
            PbConf.ALLOW_CELLULAR_STREAMING = isChecked;
            PreferenceUtils.putBoolean(this, KEY_ALLOW_CELLULAR, isChecked);
        });
        row.addView(switchButton, new LinearLayout.LayoutParams(AppUtils.dpToPx(this, 48), AppUtils.dpToPx(this, 28)));
        root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.list_item_menu_height)));
        setContentView(root);
    }
}
