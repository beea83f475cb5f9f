/*
 * Stores the fragment's view model; it binds nothing else.
 */
package com.elrinix.app.podcast.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.elrinix.app.podcast.ui.home.biz.HomeViewModel;

/**
 * The binding the mapper makes for layout fragment_channels.
 */
public class FragmentChannelsBindingImpl extends FragmentChannelsBinding {

    public FragmentChannelsBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }

    /**
     * Only the field is set; no view is refreshed from the model here.
     */
    @Override
    public void setViewModel(HomeViewModel viewModel) {
        mViewModel = viewModel;
    }
}
