/*
 * Fills the view fields of PodcastCommentActivity from the given root view. ButterKnife.bind in
 * that activity's onCreate creates it by naming convention, after the content layout has been
 * inflated. Each lookup throws if its id is absent or the view has another type, so every id used
 * here must exist in the activity's layout. No listeners are attached here; the activity sets them
 * itself in initViews.
 */
package com.elrinix.app.podcast.ui.comments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.elrinix.app.slalom.R;
import com.vanniktech.emoji.EmojiEditText;

public class PodcastCommentActivity_ViewBinding implements Unbinder {

    @UiThread
    public PodcastCommentActivity_ViewBinding(PodcastCommentActivity activity, View source) {
        activity.llRoot = Utils.findRequiredViewAsType(source, R.id.activity_podcast_comments, "field 'llRoot'", LinearLayout.class);
        activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerView'", RecyclerView.class);
        activity.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
        activity.etComment = Utils.findRequiredViewAsType(source, R.id.et_comments, "field 'etComment'", EmojiEditText.class);
        activity.ivCommentBrow = Utils.findRequiredViewAsType(source, R.id.iv_comments_brow, "field 'ivCommentBrow'", ImageView.class);
        activity.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", Button.class);
        // noCommentsYet is bound as a LinearLayout, which matches the field's type in the
        // activity.
        activity.noCommentsYet = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'noCommentsYet'", LinearLayout.class);
        activity.llCommentsEditView = Utils.findRequiredViewAsType(source, R.id.comments_edit_view, "field 'llCommentsEditView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
