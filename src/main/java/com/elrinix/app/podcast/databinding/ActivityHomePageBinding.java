package com.elrinix.app.podcast.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.e_2;

/**
 * Binding of layout activity_home_page; no screen of this build reads its views.
 */
public class ActivityHomePageBinding extends ViewDataBinding {

    public ActivityHomePageBinding(e_2 bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
