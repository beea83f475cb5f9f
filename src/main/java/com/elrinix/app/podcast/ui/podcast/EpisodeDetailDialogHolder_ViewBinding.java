/*
 * Binds the four ListItemMenu rows of EpisodeDetailDialogHolder from the dialog view. Clicks on
 * download, like and cancel are routed to the holder's matching methods through debounced
 * listeners. The share row is only assigned, so nothing here reacts to its clicks. Each lookup is
 * required, so a layout lacking one of these ids fails at bind time.
 */
package com.elrinix.app.podcast.ui.podcast;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrinix.app.podcast.ui.customized.ListItemMenu;
import com.elrinix.app.slalom.R;

public class EpisodeDetailDialogHolder_ViewBinding implements Unbinder {

    @UiThread
    public EpisodeDetailDialogHolder_ViewBinding(EpisodeDetailDialogHolder holder, View view) {
        // Fetched as a plain View first so the same object can take the click listener after
        // castView checks that it is a ListItemMenu.
        View downloadMenu = Utils.findRequiredView(view, R.id.download_menu, "field 'downloadMenu' and method 'onDownload'");
        holder.downloadMenu = Utils.castView(downloadMenu, R.id.download_menu, "field 'downloadMenu'", ListItemMenu.class);
        downloadMenu.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                holder.onDownload();
                throw null;
            }
        });
        // Lookup and cast in one call, because this row needs no listener.
        holder.shareMenu = Utils.findRequiredViewAsType(view, R.id.share_menu, "field 'shareMenu'", ListItemMenu.class);
        View likeMenu = Utils.findRequiredView(view, R.id.like_menu, "field 'likeMenu' and method 'like'");
        holder.likeMenu = Utils.castView(likeMenu, R.id.like_menu, "field 'likeMenu'", ListItemMenu.class);
        likeMenu.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                holder.like();
                throw null;
            }
        });
        View cancelView = Utils.findRequiredView(view, R.id.cancel_menu, "field 'cancelMenu' and method 'cancel'");
        holder.cancelMenu = Utils.castView(cancelView, R.id.cancel_menu, "field 'cancelMenu'", ListItemMenu.class);
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                holder.cancel();
                throw null;
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
