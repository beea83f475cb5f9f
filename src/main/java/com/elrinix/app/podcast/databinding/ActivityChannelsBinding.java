/*
 * Holds the home screen's views, each found by id once when the binding is built, so the activity
 * can use them without further lookups.
 */
package com.elrinix.app.podcast.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.elrinix.app.slalom.R;

/**
 * Binding of layout activity_channels: the home screen's pages and the tab bar that switches them.
 */
public class ActivityChannelsBinding extends ViewDataBinding {

    public final TextView tvTabChannels;

    public final TextView tvTabSearch;

    public final TextView tvTabSettings;

    public final ViewPager vpPages;

    /**
     * The 0 passed up means the binding tracks no observable fields; a view field is null when the
     * layout has no view with its id.
     */
    public ActivityChannelsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        tvTabChannels = root.findViewById(R.id.tv_tab_channels);
        tvTabSearch = root.findViewById(R.id.tv_tab_search);
        tvTabSettings = root.findViewById(R.id.tv_tab_settings);
        vpPages = root.findViewById(R.id.vp_pages);
    }
}
