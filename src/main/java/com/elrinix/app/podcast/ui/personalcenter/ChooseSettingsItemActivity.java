package com.elrinix.app.podcast.ui.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.event.SettingsEvent;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user pick one entry of a string array, with the current one checked. The picked
 * position is returned as the "index" result extra. For the seek step list the matching
 * seekby_values entry is stored, and a SettingsEvent tells the settings screens to read it back
 * when they resume.
 */
public class ChooseSettingsItemActivity extends CommonBaseActivity {
    public static final String EXTRA_ARRAY_RES = "array_res";
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_TITLE = "title";

    /**
     * Kept for choose(), which stores a value only for the seek step list.
     */
    private int arrayRes;

    /**
     * From an activity the picker is started for a result with requestCode; from any other context
     * it is started in a new task and only its stored choice counts.
     */
    public static void start(Context context, int arrayRes, int index, String title, int requestCode) {
        Intent intent = new Intent(context, ChooseSettingsItemActivity.class);
        intent.putExtra(EXTRA_ARRAY_RES, arrayRes);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_TITLE, title);
        // Only an activity can receive the result. Any other context needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity, and requestCode goes unused there.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrayRes = getIntent().getIntExtra(EXTRA_ARRAY_RES, 0);
        // With no index extra, the first entry is checked.
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setId(android.R.id.title);
        titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        titleView.setTextSize(18);
        int padding = AppUtils.dpToPx(this, 16);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView);

        ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(arrayRes)));
        // The checked row comes from the caller's index, not from stored settings.
        listView.setItemChecked(index, true);
        listView.setOnItemClickListener((parent, view, position, id) -> choose(position));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    private void choose(int position) {
        if (arrayRes == R.array.seekby_entries) {
            // The value is read by the clicked position, so seekby_values must hold one value per
            // seekby_entries row, in the same order.
            int[] values = getResources().getIntArray(R.array.seekby_values);
            PreferenceUtils.setSeekbyValue(this, values[position]);
        }
        // Posted for every list, not only the seek step list.
        EventBus.getDefault().post(new SettingsEvent());
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_INDEX, position));
        finish();
    }
}
