/*
 * Looks up seven views in the inflated search layout and stores each one, cast to its declared
 * type, into the matching field of the given SearchFragment.
 */
package com.elrinix.app.podcast.ui.home.biz;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrinix.app.slalom.R;

/**
 * Binds the search layout's views onto the fragment's fields. Every lookup is required, so a
 * missing id or wrong view type fails while binding.
 */
public class SearchFragment_ViewBinding implements Unbinder {

    @UiThread
    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        // Each lookup throws on a missing id or a type mismatch, and the message names the quoted
        // field. Once the constructor returns, every field has been set.
        target.lv = Utils.findRequiredViewAsType(source, R.id.listview_search_result, "field 'lv'", RecyclerView.class);
        // The EditText for the query sits under the pb_search_view id, and the ProgressBar for a
        // running search sits under pb_searching.
        target.searchView = Utils.findRequiredViewAsType(source, R.id.pb_search_view, "field 'searchView'", EditText.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", TextView.class);
        target.ivClearQueryText = Utils.findRequiredViewAsType(source, R.id.iv_clear_query_text, "field 'ivClearQueryText'", ImageView.class);
        target.rlSearchResult = Utils.findRequiredViewAsType(source, R.id.rl_search_result, "field 'rlSearchResult'", RelativeLayout.class);
        target.tvEmptyResults = Utils.findRequiredViewAsType(source, R.id.tv_empty_results, "field 'tvEmptyResults'", TextView.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_searching, "field 'pbLoading'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
