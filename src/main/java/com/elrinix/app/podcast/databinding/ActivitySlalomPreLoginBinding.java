/*
 * Holds the pre-login layout's button, found by id once when the binding is built.
 */
package com.elrinix.app.podcast.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.elrinix.app.slalom.R;

/**
 * Binding of layout activity_slalom_pre_login.
 */
public class ActivitySlalomPreLoginBinding extends ViewDataBinding {

    public final Button btnLogin;

    /**
     * The 0 passed up means no observable fields are tracked.
     */
    public ActivitySlalomPreLoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        btnLogin = root.findViewById(R.id.btn_login);
    }
}
