/*
 * Attaches a PodcastInfoDialog to its inflated layout. The three text views are looked up by id
 * and stored in the dialog's fields, and a missing id throws. The refresh and cancel items both
 * send clicks to onMenuClick through debounced listeners.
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

public class PodcastInfoDialog_ViewBinding implements Unbinder {
  @UiThread
  public PodcastInfoDialog_ViewBinding(final PodcastInfoDialog target, View source) {
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_podcast_title, "field 'tvTitle'", TextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'tvMore'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_podcast_description, "field 'tvDes'", TextView.class);
    View view;
    // Refresh and cancel get separate listeners that call the same method, and onMenuClick tells
    // them apart by view id.
    view = Utils.findRequiredView(source, R.id.refresh_menu, "method 'onMenuClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_menu, "method 'onMenuClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
