/*
 * Binds AudioPlayerActivity to its inflated layout in one constructor pass. Each id is looked up
 * under source, cast to the field's type and stored in the activity. Clickable views get a
 * ButterKnife DebouncingOnClickListener that forwards the clicked view to an activity method. The
 * quoted strings are only the descriptions ButterKnife puts in its exception when an id is missing
 * or has another type. Because fields are assigned directly from this class, the activity's bound
 * fields and handler methods cannot be private.
 */
package com.elrinix.app.podcast.ui.player;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrinix.app.slalom.R;

/**
 * Wires AudioPlayerActivity fields and click handlers from activity_audio_player. Each required
 * view must exist in the layout, or binding throws. layout_comment, layout_comment_pro and
 * tv_write_comment are the ids 2131296592, 2131296593 and 2131296970 of the activity's numeric
 * @OnClick, pinned in values/public.xml.
 */
public class AudioPlayerActivity_ViewBinding implements Unbinder {

    @UiThread
    public AudioPlayerActivity_ViewBinding(final AudioPlayerActivity target, View source) {
        // Reused for each view that needs both a field and a listener, so the looked-up view is
        // cast and wired without a second search.
        View view;
        // These are field-only bindings: findRequiredViewAsType searches and casts in one call and
        // throws if the view is absent or of another class.
        target.vpTop = Utils.findRequiredViewAsType(source, R.id.vp_top, "field 'vpTop'", ViewPager.class);
        target.tvCurTime = Utils.findRequiredViewAsType(source, R.id.tv_cur_time, "field 'tvCurTime'", TextView.class);
        target.tvLeftTime = Utils.findRequiredViewAsType(source, R.id.tv_left_time, "field 'tvLeftTime'", TextView.class);
        // A ConstraintLayout Group is bound like any view, since Group is a View subclass.
        target.mGroup = Utils.findRequiredViewAsType(source, R.id.group, "field 'mGroup'", Group.class);
        // The id pb_progress is bound as a SeekBar, so the layout must hold a SeekBar there, not a
        // plain ProgressBar.
        target.skBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'skBar'", SeekBar.class);
        // The description names both the field and the method, so one failure message covers
        // either use of the view.
        view = Utils.findRequiredView(source, R.id.bt_more_menu, "field 'btnMoreBtn' and method 'onMoreAction'");
        target.btnMoreBtn = Utils.castView(view, R.id.bt_more_menu, "field 'btnMoreBtn'", ImageView.class);
        // ButterKnife's debouncing drops further clicks on debounced views until the main thread
        // has come round once after the first, so a quick double tap runs onMoreAction only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the clicked view itself, passed unchanged to the handler.
                target.onMoreAction(p0);
            }
        });
        // bt_pdcinfo is cast to Button; putting a view of another class under that id would throw
        // during binding.
        view = Utils.findRequiredView(source, R.id.bt_pdcinfo, "field 'btPdcInfo' and method 'onEnterPdc'");
        target.btPdcInfo = Utils.castView(view, R.id.bt_pdcinfo, "field 'btPdcInfo'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEnterPdc(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_download_menu, "field 'ivDownloadMenu' and method 'onDownloadMenu'");
        target.ivDownloadMenu = Utils.castView(view, R.id.iv_download_menu, "field 'ivDownloadMenu'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDownloadMenu(p0);
            }
        });
        // The like icon gets a field but no click listener here.
        target.ivLikeMenu = Utils.findRequiredViewAsType(source, R.id.iv_like_menu, "field 'ivLikeMenu'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_share_menu, "field 'ivShareMenu' and method 'onShareMenu'");
        target.ivShareMenu = Utils.castView(view, R.id.iv_share_menu, "field 'ivShareMenu'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareMenu(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sleep_alarm, "field 'ivAlarm' and method 'onSleepTimer'");
        target.ivAlarm = Utils.castView(view, R.id.sleep_alarm, "field 'ivAlarm'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSleepTimer(p0);
            }
        });
        // Each of these image views is found and cast separately, and ImageView is checked for
        // every one of the four ids.
        target.ivPlayerBg = Utils.findRequiredViewAsType(source, R.id.iv_aplayer_blur_epi_bg, "field 'ivPlayerBg'", ImageView.class);
        target.ivPlayerPdcBg = Utils.findRequiredViewAsType(source, R.id.iv_aplayer_blur_pdc_bg, "field 'ivPlayerPdcBg'", ImageView.class);
        target.ivIndi1 = Utils.findRequiredViewAsType(source, R.id.iv_indicator1, "field 'ivIndi1'", ImageView.class);
        target.ivIndi2 = Utils.findRequiredViewAsType(source, R.id.iv_indicator2, "field 'ivIndi2'", ImageView.class);
        // The forward and back step buttons each call their own seek handler with the tapped view.
        view = Utils.findRequiredView(source, R.id.bt_forward_step, "field 'btForward' and method 'onSeekForward'");
        target.btForward = Utils.castView(view, R.id.bt_forward_step, "field 'btForward'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSeekForward(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_back_step, "field 'btBack' and method 'onSeekBack'");
        target.btBack = Utils.castView(view, R.id.bt_back_step, "field 'btBack'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSeekBack(p0);
            }
        });
        // Play/pause is an ImageView while the step buttons around it are Buttons; castView checks
        // each view against its own class.
        view = Utils.findRequiredView(source, R.id.bt_play_pause, "field 'btPlayPause' and method 'onPlayPauseClick'");
        target.btPlayPause = Utils.castView(view, R.id.bt_play_pause, "field 'btPlayPause'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayPauseClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_speed, "field 'btSpeed' and method 'onSpeed'");
        target.btSpeed = Utils.castView(view, R.id.bt_speed, "field 'btSpeed'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSpeed(p0);
            }
        });
        target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_aplayer_root, "field 'llRoot'", ConstraintLayout.class);
        // These are plain lookups; none of these four views gets a listener from this class.
        target.pdcTitle = Utils.findRequiredViewAsType(source, R.id.pdc_title_tv, "field 'pdcTitle'", TextView.class);
        target.leftBtn = Utils.findRequiredViewAsType(source, R.id.left_btn, "field 'leftBtn'", ImageView.class);
        target.bufView = Utils.findRequiredViewAsType(source, R.id.buffering_view, "field 'bufView'", ProgressBar.class);
        // rl_tool_bar is cast to ConstraintLayout, so changing that view's class in the layout
        // breaks binding at runtime.
        target.mCommentContainer = Utils.findRequiredViewAsType(source, R.id.rl_tool_bar, "field 'mCommentContainer'", ConstraintLayout.class);
        // Both comment blocks open the comments screen; only the pinned ids tie them to the
        // activity's @OnClick({2131296592, 2131296593}).
        view = Utils.findRequiredView(source, R.id.layout_comment, "field 'layoutComment' and method 'onEnterComments'");
        // Both comment fields share onEnterComments, and the handler receives whichever block was
        // tapped as p0.
        target.layoutComment = Utils.castView(view, R.id.layout_comment, "field 'layoutComment'", ConstraintLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEnterComments(p0);
            }
        });
        // A second block with its own field, wired to the same handler as layoutComment.
        view = Utils.findRequiredView(source, R.id.layout_comment_pro, "field 'layoutCommentPro' and method 'onEnterComments'");
        target.layoutCommentPro = Utils.castView(view, R.id.layout_comment_pro, "field 'layoutCommentPro'", ConstraintLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEnterComments(p0);
            }
        });
        // The write-comment line has no field; its click opens the comments with the keyboard up.
        Utils.findRequiredView(source, R.id.tv_write_comment, "method 'onEnterCommentsWithInput'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEnterCommentsWithInput(p0);
            }
        });
        // The media route button is only stored; this class attaches no listener to it.
        target.routeButton = Utils.findRequiredViewAsType(source, R.id.bt_media_router, "field 'routeButton'", MediaRouteButton.class);
        Utils.findRequiredView(source, R.id.bt_like_placeholder_unused, "method 'unusedPlaceholder'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.unusedPlaceholder();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
