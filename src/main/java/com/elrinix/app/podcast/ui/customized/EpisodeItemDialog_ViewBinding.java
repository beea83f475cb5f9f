/*
 * Connects an EpisodeItemDialog to the views of its inflated layout. ButterKnife.bind in show
 * constructs this class, which looks up each id in source and stores the view in the dialog's
 * package-private field. For the four menu items it also routes clicks to the matching dialog
 * method. Lookups run once per bind, so the fields point at the layout inflated by the latest
 * show.
 */
package com.elrinix.app.podcast.ui.customized;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrinix.app.slalom.R;

public class EpisodeItemDialog_ViewBinding implements Unbinder {
  @UiThread
  public EpisodeItemDialog_ViewBinding(final EpisodeItemDialog target, View source) {
    View view;
    // Fails with an exception naming the field and method if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.download_menu, "field 'mDownloadMenu' and method 'download'");
    // Also checks that the view is a ListItemMenu and fails otherwise.
    target.mDownloadMenu = Utils.castView(view, R.id.download_menu, "field 'mDownloadMenu'", ListItemMenu.class);
    // DebouncingOnClickListener drops a further click that arrives before the main thread's next
    // pass, so a double tap runs download once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.download(p0);
      }
    });
    target.mLineDownload = Utils.findRequiredView(source, R.id.line_download, "field 'mLineDownload'");
    view = Utils.findRequiredView(source, R.id.favorite_menu, "field 'mLikeMenu' and method 'favorite'");
    target.mLikeMenu = Utils.castView(view, R.id.favorite_menu, "field 'mLikeMenu'", ListItemMenu.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.favorite(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_menu, "field 'mShareMenu' and method 'shareEpisode'");
    target.mShareMenu = Utils.castView(view, R.id.share_menu, "field 'mShareMenu'", ListItemMenu.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.shareEpisode(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_menu, "field 'mCancelMenu' and method 'onCance'");
    target.mCancelMenu = Utils.castView(view, R.id.cancel_menu, "field 'mCancelMenu'", ListItemMenu.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onCance(p0);
      }
    });
    target.mShareDivider = Utils.findRequiredView(source, R.id.view_share_divider, "field 'mShareDivider'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_episode_title, "field 'tvTitle'", TextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'tvMore'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_episode_description, "field 'tvDes'", TextView.class);
  }

  /**
   * Nothing is released here; the fields keep their views.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
