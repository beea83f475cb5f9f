/*
 * Exposes the channels fragment's loading bar, category list and empty hint, plus the
 * HomeViewModel the fragment hands over. The constructor finds the views by id; a subclass decides
 * how setViewModel stores the model, and getViewModel returns whatever it stored.
 */
package com.elrinix.app.podcast.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.elrinix.app.podcast.ui.home.biz.HomeViewModel;
import com.elrinix.app.slalom.R;

/**
 * Binding of layout fragment_channels as ChannelsFragment uses it; FragmentChannelsBindingImpl is
 * the class the mapper makes for that layout.
 */
public abstract class FragmentChannelsBinding extends ViewDataBinding {

    public final ProgressBar pbLoading;

    public final RecyclerView rvCategories;

    public final TextView tvEmptyHint;

    /**
     * Written by the subclass in setViewModel; null until a model is set.
     */
    protected HomeViewModel mViewModel;

    protected FragmentChannelsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        pbLoading = root.findViewById(R.id.pb_loading);
        rvCategories = root.findViewById(R.id.rv_categories);
        tvEmptyHint = root.findViewById(R.id.tv_empty_hint);
    }

    public abstract void setViewModel(HomeViewModel viewModel);

    public HomeViewModel getViewModel() {
        return mViewModel;
    }
}
