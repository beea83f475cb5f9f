/*
 * Wires a CommentsActivity instance to its inflated layout. Each field is looked up by resource id
 * in the source view and cast to its declared type, the send button gets a click listener, and
 * three color fields are resolved from resources. The required-view lookups throw if an id is
 * missing or the view has another type, so the layout and these ids must change together. All of
 * this work happens once, in the constructor on the UI thread.
 */
package com.elrinix.app.podcast.ui.comments;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.elrinix.app.slalom.R;
import com.vanniktech.emoji.EmojiEditText;

public class CommentsActivity_ViewBinding implements Unbinder {

    @UiThread
    public CommentsActivity_ViewBinding(final CommentsActivity target, View source) {
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerView'", RecyclerView.class);
        target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
        target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comments, "field 'etComment'", EmojiEditText.class);
        target.ivCommentBrow = Utils.findRequiredViewAsType(source, R.id.iv_comments_brow, "field 'ivCommentBrow'", ImageView.class);
        target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_comment_root, "field 'llRoot'", LinearLayout.class);
        // The send button is looked up once as a plain View, so the same instance fills btnSend
        // and also receives the listener. The description names both uses for the lookup's error
        // message.
        View view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onSend'");
        target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", Button.class);
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on a
        // later main-thread pass, so a quick double tap reaches onSend only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSend(clicked);
            }
        });
        target.noCommentsYet = Utils.findRequiredViewAsType(source, R.id.tv_no_comment_yet, "field 'noCommentsYet'", TextView.class);
        target.tvLoginHints = Utils.findRequiredViewAsType(source, R.id.tv_login_hints, "field 'tvLoginHints'", TextView.class);
        target.llCommentsEditView = Utils.findRequiredViewAsType(source, R.id.comments_edit_view, "field 'llCommentsEditView'", LinearLayout.class);
        // Colors are read through ContextCompat from the source view's context, so they follow
        // that context's theme and resource configuration.
        Context context = source.getContext();
        target.pbColor = ContextCompat.getColor(context, R.color.elrinix_color);
        target.likeColor = ContextCompat.getColor(context, R.color.playing_item_color);
        target.listLittleColor = ContextCompat.getColor(context, R.color.list_item_little);
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
