package com.elrinix.app.podcast.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.e_2;

/**
 * Binding of layout following_item_layout; no screen of this build reads its views.
 */
public class FollowingItemLayoutBinding extends ViewDataBinding {

    public FollowingItemLayoutBinding(e_2 bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
