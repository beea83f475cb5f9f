/*
 * Holds the download, share, like and cancel rows of an episode detail dialog as ListItemMenu
 * fields, with click handlers declared for download, like and cancel, while share has a field but
 * no handler.
 */
package com.elrinix.app.podcast.ui.podcast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrinix.app.podcast.ui.customized.ListItemMenu;
import com.elrinix.app.slalom.R;

public class EpisodeDetailDialogHolder {
    @BindView(R.id.download_menu)
    ListItemMenu downloadMenu;
    @BindView(R.id.share_menu)
    ListItemMenu shareMenu;
    @BindView(R.id.like_menu)
    ListItemMenu likeMenu;
    @BindView(R.id.cancel_menu)
    ListItemMenu cancelMenu;

    @OnClick(R.id.download_menu)
    public void onDownload() {
        throw null;
    }

    @OnClick(R.id.like_menu)
    public void like() {
        throw null;
    }

    @OnClick(R.id.cancel_menu)
    public void cancel() {
        throw null;
    }
}
