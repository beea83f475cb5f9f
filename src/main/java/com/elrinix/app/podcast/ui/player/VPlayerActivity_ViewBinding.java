/*
 * Wires a VPlayerActivity to its layout. Each view is looked up by id in the source view, checked
 * against its field type and stored on the activity. Five of them also get click listeners that
 * forward to activity handlers: like, share, comments, speed and the more menu. Every lookup is
 * required, so a missing id or a view of the wrong class fails during binding instead of leaving a
 * null field. The constructor is annotated to run on the UI thread.
 */
package com.elrinix.app.podcast.ui.player;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrinix.app.podcast.player.VPlayer;
import com.elrinix.app.slalom.R;

public class VPlayerActivity_ViewBinding implements Unbinder {

        @UiThread
        public VPlayerActivity_ViewBinding(final VPlayerActivity target, View source) {
            target.vPlayer = Utils.findRequiredViewAsType(source, R.id.vplayer, "field 'vPlayer'", VPlayer.class);
            target.btPlay = Utils.findRequiredViewAsType(source, R.id.play_pause, "field 'btPlay'", ImageButton.class);
            target.llStatus = Utils.findRequiredViewAsType(source, R.id.ll_vp_status, "field 'llStatus'", LinearLayout.class);
            target.rlController = Utils.findRequiredViewAsType(source, R.id.rl_vp_controller, "field 'rlController'", RelativeLayout.class);
            target.mSeekProg = Utils.findRequiredViewAsType(source, R.id.skb_progress, "field 'mSeekProg'", SeekBar.class);
            target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
            target.tvCurTime = Utils.findRequiredViewAsType(source, R.id.tv_cur_time, "field 'tvCurTime'", TextView.class);
            target.tvLeftTime = Utils.findRequiredViewAsType(source, R.id.tv_left_time, "field 'tvLeftTime'", TextView.class);
            target.bufferingView = Utils.findRequiredViewAsType(source, R.id.buffering_view, "field 'bufferingView'", ProgressBar.class);
            View view;
            // For a view that is both a field and a click target, the lookup is split.
            // findRequiredView fetches the plain View so the listener can be attached to it, and
            // castView then checks its class for the field. The description string names both uses
            // in any failure message.
            view = Utils.findRequiredView(source, R.id.iv_like, "field 'ivLike' and method 'onLikeClick'");
        target.ivLike = Utils.castView(view, R.id.iv_like, "field 'ivLike'", ImageView.class);
            // DebouncingOnClickListener drops clicks that arrive before its re-enable callback,
            // posted on the first click, has run. A fast double tap therefore calls onLikeClick
            // once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onLikeClick(p0);
                }
            });
            target.ivDownloadMenu = Utils.findRequiredViewAsType(source, R.id.iv_download_menu, "field 'ivDownloadMenu'", ImageView.class);
            View shareView = Utils.findRequiredView(source, R.id.bt_share, "field 'ibShare' and method 'onShare'");
        target.ibShare = Utils.castView(shareView, R.id.bt_share, "field 'ibShare'", ImageButton.class);
            shareView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onShare(p0);
                }
            });
            target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
            View layoutCommentPro = Utils.findRequiredView(source, R.id.layout_comment_pro, "field 'layoutCommentPro' and method 'onEnterComments'");
        target.layoutCommentPro = Utils.castView(layoutCommentPro, R.id.layout_comment_pro, "field 'layoutCommentPro'", ConstraintLayout.class);
            layoutCommentPro.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onEnterComments(p0);
                }
            });
            View speedView = Utils.findRequiredView(source, R.id.bt_speed, "field 'btSpeed' and method 'onSpeed'");
            target.btSpeed = Utils.castView(speedView, R.id.bt_speed, "field 'btSpeed'", Button.class);
            speedView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onSpeed(p0);
                }
            });

            // bt_more_menu has no field; only its click is bound, and the view reference is not
            // kept after the listener is set.
            Utils.findRequiredView(source, R.id.bt_more_menu, "method 'onMoreMenu'").setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onMoreMenu(p0);
                }
            });
        }

    @Override
    @CallSuper
    public void unbind() {
    }
}
