package com.elrinix.app.podcast.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout activity_main; no screen of this build reads its views.
 */
public class ActivityMainBinding extends ViewDataBinding {

    /**
     * The 0 tells the base class this binding tracks no observable fields.
     */
    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
