/*
 * Builds the per-podcast notification screen in code. It reads all podcasts from the xUtils
 * database, adds one labelled switch per podcast into a scrolling list under a title, and writes
 * each toggle straight to preferences. The static titledRoot and addSwitchRow helpers are
 * package-visible, so the other code-built settings screens, such as the cellular one, get the
 * same title and row layout. A failed or empty query shows a single message instead of switches.
 */
package com.elrinix.app.podcast.ui.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.suke.widget.SwitchButton;

import java.util.List;

/**
 * One switch per stored podcast for its new-episode notifications, kept under
 * "new_episode_notification_switch_" + podcast id (on unless turned off), the key the push
 * message handler reads.
 */
public class NotificationSettingsActivity extends CommonBaseActivity {
    /**
     * The prefix is joined with a podcast id, so id 42 gives new_episode_notification_switch_42.
     * Changing the prefix leaves every switch stored under the old keys unread.
     */
    public static final String KEY_PREFIX = "new_episode_notification_switch_";

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotificationSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = AppUtils.dpToPx(this, 16);
        LinearLayout root = titledRoot(this, R.string.new_episode_notifications, padding);

        LinearLayout rows = new LinearLayout(this);
        rows.setId(android.R.id.list);
        rows.setOrientation(LinearLayout.VERTICAL);
        // Stays null when the query throws, which then falls into the same empty-message branch as
        // an empty table.
        List<Podcast> podcasts = null;
        try {
            podcasts = App.getDbUtils().findAll(Podcast.class);
        } catch (DbException e) {
            Logger.e(e, "read podcasts for notification settings");
        }
        if (podcasts == null || podcasts.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setId(android.R.id.empty);
            empty.setText(R.string.no_podcasts_for_notifications);
            empty.setPadding(padding, 0, padding, 0);
            rows.addView(empty);
        } else {
            for (Podcast podcast : podcasts) {
                // Declared inside the loop so each listener captures its own podcast's key.
                final String key = KEY_PREFIX + podcast.getId();
                // The listener is set only after addSwitchRow has applied the stored state, so
                // building the rows writes no preference.
                addSwitchRow(rows, podcast.getTitle(), key, PreferenceUtils.getBoolean(this, key, true), padding)
                        .setOnCheckedChangeListener((view, isChecked) -> PreferenceUtils.putBoolean(this, key, isChecked));
            }
        }
        // The rows scroll while the title from titledRoot stays fixed; MATCH_PARENT makes the
        // scroll view fill the height under it.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(rows);
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    /**
     * A vertical screen that starts with the given title; the settings screens built in code
     * share it.
     */
    static LinearLayout titledRoot(Activity activity, int titleRes, int padding) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setId(android.R.id.title);
        titleView.setText(titleRes);
        titleView.setTextSize(18);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView);
        return root;
    }

    /**
     * Adds a row with a label and a switch, which carries its preference key as its tag.
     */
    static SwitchButton addSwitchRow(LinearLayout parent, CharSequence label, String key, boolean checked,
            int padding) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, 0, padding, 0);
        TextView title = new TextView(context);
        title.setText(label);
        // Zero width with weight 1 gives the label all the width the fixed-size switch leaves,
        // which pushes the switch to the row's end.
        row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        SwitchButton switchButton = new SwitchButton(context);
        // The tag holds the preference key, so a switch found in the view tree identifies its own
        // preference.
        switchButton.setTag(key);
        switchButton.setChecked(checked);
        row.addView(switchButton,
                new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 48), AppUtils.dpToPx(context, 28)));
        // Every row gets the same fixed height from list_item_menu_height.
        parent.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.list_item_menu_height)));
        return switchButton;
    }
}
