/*
 * Looks up the speed label, seek bar and keep-speed switch in the dialog's root view and assigns
 * them straight into SpeedDialogHolder's package-visible fields. ButterKnife.bind in the holder's
 * constructor runs this, so the fields are usable right after that call. A missing id or wrong
 * view class fails here.
 */
package com.elrinix.app.podcast.ui.player;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrinix.app.slalom.R;
import com.suke.widget.SwitchButton;

public class SpeedDialogHolder_ViewBinding implements Unbinder {


    @UiThread
    public SpeedDialogHolder_ViewBinding(SpeedDialogHolder target, View source) {
        target.tvCurSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed_value, "field 'tvCurSpeed'", TextView.class);
        target.skBar = Utils.findRequiredViewAsType(source, R.id.sk_bar, "field 'skBar'", SeekBar.class);
        target.tb = Utils.findRequiredViewAsType(source, R.id.tb_keep_speed, "field 'tb'", SwitchButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
