package com.elrinix.app.podcast.ui.player;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elrinix.app.podcast.base.BaseTitleActivity;
import com.elrinix.app.podcast.player.AudioPlayerService;
import com.elrinix.app.podcast.widget.TitleBar;
import com.elrinix.app.slalom.R;

/**
 * Sleep timer of the audio player: "Off" cancels the sleep clock, any other row sets it to close
 * the player after that many minutes. The screen closes after a choice.
 */
public class SleepAlarmActivity extends BaseTitleActivity {
    /** Row 0 is "Off"; row i is MINUTES[i - 1] minutes. */
    private static final int[] MINUTES = {15, 30, 45, 60, 90};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setDisplay(TitleBar.DISPLAY_LEFT | TitleBar.DISPLAY_TITLE);
        getTitleBar().init(R.drawable.icon_left_bg, 0, R.string.sleep_timer);
        getTitleBar().setListener(new TitleBar.TitleClickListener() {
            @Override
            public void onLeftBtnClick(View leftView) {
                finish();
            }

            // No right button is displayed, so nothing happens here.
            @Override
            public void onRightBtnClick(View rightView) {
            }
        });

        // One row more than MINUTES, because row 0 is "Off". So list position p maps to MINUTES[p
        // - 1]. With five entries, position 3 is 45 minutes.
        String[] rows = new String[MINUTES.length + 1];
        rows[0] = getString(R.string.sleep_timer_off);
        for (int i = 0; i < MINUTES.length; i++) {
            rows[i + 1] = getString(R.string.sleep_timer_minutes, MINUTES[i]);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> onChoice(position));
        setContentLayout(listView);
    }

    private void onChoice(int position) {
        if (position == 0) {
            AudioPlayerService.cancelSleepClock();
        } else {
            // Position 0 is handled above, so position - 1 stays within 0 to MINUTES.length - 1.
            AudioPlayerService.setSleepClock(MINUTES[position - 1]);
        }
        finish();
    }
}
