/*
 * Attaches a debounced click listener to the refresh and cancel menu views, and both listeners
 * call PodcastInfoMenuViewHolder.onMenuClick with the clicked view. That view is the only input
 * that differs between the two. No fields are set on the holder, so the views are not kept after
 * binding.
 */
package com.elrinix.app.podcast.ui.podcast;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrinix.app.slalom.R;

public class PodcastInfoMenuViewHolder_ViewBinding implements Unbinder {

    @UiThread
    public PodcastInfoMenuViewHolder_ViewBinding(PodcastInfoMenuViewHolder holder, View view) {
        View refreshMenu = Utils.findRequiredView(view, R.id.refresh_menu, "method 'onMenuClick'");
        refreshMenu.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                holder.onMenuClick(p0);
                throw null;
            }
        });
        // The cancel menu shares the refresh menu's handler; only the view passed to onMenuClick
        // differs.
        View cancelMenu = Utils.findRequiredView(view, R.id.cancel_menu, "method 'onMenuClick'");
        cancelMenu.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                holder.onMenuClick(p0);
                throw null;
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
