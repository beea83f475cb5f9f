package com.elrinix.app.podcast.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout fragment_following; no screen of this build reads its views.
 */
public class FragmentFollowingBinding extends ViewDataBinding {

    /**
     * The 0 tells the base class this binding tracks no observable fields.
     */
    public FragmentFollowingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
