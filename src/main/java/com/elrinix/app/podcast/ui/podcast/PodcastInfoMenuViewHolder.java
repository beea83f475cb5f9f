/*
 * Routes clicks from the refresh and cancel menus to one handler, which receives the clicked view.
 */
package com.elrinix.app.podcast.ui.podcast;

import android.view.View;

import butterknife.OnClick;

import com.elrinix.app.slalom.R;

public class PodcastInfoMenuViewHolder {
    @OnClick({R.id.refresh_menu, R.id.cancel_menu})
    public void onMenuClick(View view) {
        throw null;
    }
}
