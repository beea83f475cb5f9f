/*
 * Wires SettingsFragment to its layout in one pass. It finds each row by id and casts it into the
 * fragment's field. For rows that have a handler, it attaches a click listener that calls the
 * fragment method of that name. Three rows get only a listener, the divider lines stay plain
 * Views, and the seek step integer array is loaded from resources last. The fragment must declare
 * every field and handler named here.
 */
package com.elrinix.app.podcast.ui.home.biz;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrinix.app.podcast.ui.customized.ListItemMenu;
import com.elrinix.app.slalom.R;
import com.suke.widget.SwitchButton;

/**
 * Binds the settings layout onto SettingsFragment's fields, its seek step values and its click
 * handlers. Every lookup is required, so a missing id or wrong view type fails while binding.
 */
public class SettingsFragment_ViewBinding implements Unbinder {

    @UiThread
    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        // Reused for each row that needs both a field and a click handler, so the listener goes on
        // the same view that was just stored.
        View view;
        target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
        // Found first as a plain View and then cast, so the error text can name both the field and
        // the method bound to it.
        view = Utils.findRequiredView(source, R.id.lmSeekstep, "field 'lmSeekstep' and method 'lmSeekstep'");
        target.lmSeekstep = Utils.castView(view, R.id.lmSeekstep, "field 'lmSeekstep'", ListItemMenu.class);
        // DebouncingOnClickListener lets through only the first of several taps that arrive in
        // quick succession, so a double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lmSeekstep(p0);
            }
        });
        target.lmAutoPlay = Utils.findRequiredViewAsType(source, R.id.tb_auto_play_next_episode, "field 'lmAutoPlay'", SwitchButton.class);
        target.allowScreenRotation = Utils.findRequiredViewAsType(source, R.id.toggle_btn_allow_rotation, "field 'allowScreenRotation'", SwitchButton.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvVersion'", TextView.class);
        // One button, found by its sign-up-or-logout id, always calls lmLogoutBtn. What a tap does
        // is decided in the fragment.
        view = Utils.findRequiredView(source, R.id.bt_signup_or_logout, "field 'btLogout' and method 'lmLogoutBtn'");
        target.btLogout = Utils.castView(view, R.id.bt_signup_or_logout, "field 'btLogout'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lmLogoutBtn(p0);
            }
        });
        target.tvUnplayedCount = Utils.findRequiredViewAsType(source, R.id.count_unplayed, "field 'tvUnplayedCount'", TextView.class);
        target.tbIfDelPlayedEpisode = Utils.findRequiredViewAsType(source, R.id.if_delete_played_btn, "field 'tbIfDelPlayedEpisode'", SwitchButton.class);
        // The increase and decrease buttons beside tvUnplayedCount each call their own handler.
        // The count shown is set by the fragment.
        view = Utils.findRequiredView(source, R.id.incre_unplayed_count_btn, "field 'addUnplayed' and method 'addUnplayed'");
        target.addUnplayed = Utils.castView(view, R.id.incre_unplayed_count_btn, "field 'addUnplayed'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addUnplayed(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.reduce_unplayed_count_btn, "field 'reduceUnplayed' and method 'decUnplayed'");
        target.reduceUnplayed = Utils.castView(view, R.id.reduce_unplayed_count_btn, "field 'reduceUnplayed'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.decUnplayed(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lm_switch_language, "field 'lmSwitchLanguage' and method 'lmSwitchLanguage'");
        target.lmSwitchLanguage = Utils.castView(view, R.id.lm_switch_language, "field 'lmSwitchLanguage'", ListItemMenu.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lmSwitchLanguage(p0);
            }
        });
        // Divider lines are bound as plain Views with no cast, so any view type under these ids is
        // accepted.
        target.lineLanguage = Utils.findRequiredView(source, R.id.line_language, "field 'lineLanguage'");
        view = Utils.findRequiredView(source, R.id.lm_private_notice, "field 'lmPrivateNotice' and method 'onPrivateNotice'");
        target.lmPrivateNotice = Utils.castView(view, R.id.lm_private_notice, "field 'lmPrivateNotice'", ListItemMenu.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrivateNotice(p0);
            }
        });
        target.noticeDivider = Utils.findRequiredView(source, R.id.notice_divider, "field 'noticeDivider'");
        // The rotation row and its divider are held apart from the allowScreenRotation switch
        // inside the row.
        target.llAllowRotation = Utils.findRequiredViewAsType(source, R.id.ll_allow_rotation, "field 'llAllowRotation'", LinearLayout.class);
        target.lineAllowRotation = Utils.findRequiredView(source, R.id.line_allow_rotation, "field 'lineAllowRotation'");
        // These rows have no field; only their clicks are bound.
        Utils.findRequiredView(source, R.id.lm_license_credits, "method 'licenseAndCredits'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.licenseAndCredits(p0);
            }
        });
        Utils.findRequiredView(source, R.id.lm_ftu_cellular_control, "method 'lmCellularControl'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lmCellularControl(p0);
            }
        });
        Utils.findRequiredView(source, R.id.lm_ftu_new_notify_control, "method 'onNewNotification'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNewNotification(p0);
            }
        });
        // The seek step values are read once, at bind time, from the view's context.
        Context context = source.getContext();
        Resources res = context.getResources();
        // These values are read from an array resource rather than a view. The fragment has them
        // before any seek step tap can reach lmSeekstep.
        target.seekbyValues = res.getIntArray(R.array.seekby_values);
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
