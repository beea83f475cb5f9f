/*
 * Drives a playback-speed dialog. A seek bar's integer progress maps to a speed of progress/10 +
 * 0.5, which is shown in a label. On user drags the speed goes either to AudioPlayerService or to
 * a SpeedChangeListener, as the serviceController flag chooses. Ending a drag saves the speed to
 * preferences, and a switch saves whether that speed applies to all episodes. updateProgress maps
 * a speed back to progress.
 */
package com.elrinix.app.podcast.ui.player;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrinix.app.podcast.player.AudioPlayerService;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;
import com.suke.widget.SwitchButton;

import com.orhanobut.logger.Logger;

public class SpeedDialogHolder {
    @BindView(R.id.tv_speed_value) TextView tvCurSpeed;
    @BindView(R.id.sk_bar) SeekBar skBar;
    @BindView(R.id.tb_keep_speed)
    SwitchButton tb;
    private Context context;

    public SpeedDialogHolder(Context context, View rootView, boolean serviceController, SpeedChangeListener listener) {
        this.rootView = rootView;
        this.context = context;
        // Must come before the listener setup: ButterKnife.bind fills skBar, tb and tvCurSpeed,
        // which are null until then.
        ButterKnife.bind(this, rootView);

        skBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows every change, including setProgress from updateProgress when
                // the value differs (fromUser false). Progress 5 gives 0.5 + 0.5, shown as "1.0x".
                tvCurSpeed.setText(progress/10f + 0.5f + "x");
                // If serviceController is false and listener is null, a drag changes only the
                // label.
                if (fromUser) {
                    if (serviceController) {
                        AudioPlayerService.actionSpeed(progress/10f + 0.5f);
                    } else if (listener != null) {
                        listener.onSpeedChanged(progress/10f + 0.5f);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float value = seekBar.getProgress()/10f + 0.5f;
                Logger.d("speed value:%f", value);
                // Saved on every drag end, whatever the switch says; updateProgress reads it back
                // only when apply-all is on.
                PreferenceUtils.saveFloat(context, "playing_speed_value", seekBar.getProgress()/10f + 0.5f);
            }
        });

        tb.setOnCheckedChangeListener((view, isChecked) -> saveApplyAll(context, view, isChecked));
    }

    private View rootView;

    private void saveApplyAll(Context context, SwitchButton view, boolean isChecked) {
        Logger.d("apply all episodes:%b", isChecked);
        PreferenceUtils.saveBoolean(context, "playing_speed_value_apply_all_episodes", tb.isChecked());
    }

    public void updateProgress(float curSpeed) {
        boolean applyToAll = PreferenceUtils.getBoolean(context, "playing_speed_value_apply_all_episodes", false);
        tb.setChecked(applyToAll);
        float speed = applyToAll ? PreferenceUtils.getFloat(context, "playing_speed_value", 0.5f) : curSpeed;
        // Truncating cast: 1.5 gives 10, while 1.25 gives 7.5, cut to 7, the same step as 1.2. The
        // 0.5 default gives progress 0.
        int progress = (int) ((speed * 10f) - 5);
        Logger.d("speed dialog progress = %d", progress);
        skBar.setProgress(progress);
    }

    interface SpeedChangeListener {
        void onSpeedChanged(float value);
    }
}
