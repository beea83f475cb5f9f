package com.elrinix.app.podcast.databinding;

import android.view.View;

import androidx.databinding.e_2;

import com.elrinix.app.podcast.ui.home.biz.HomeViewModel;

/**
 * The binding the mapper makes for layout fragment_channels.
 */
public class FragmentChannelsBindingImpl extends FragmentChannelsBinding {

    public FragmentChannelsBindingImpl(e_2 bindingComponent, View root) {
        super(bindingComponent, root);
    }

    @Override
    public void setViewModel(HomeViewModel viewModel) {
        mViewModel = viewModel;
    }
}
