/*
 * Holds the login form's user name and password fields and its button, each found by id once in
 * the inflated root.
 */
package com.elrinix.app.podcast.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.elrinix.app.slalom.R;

/**
 * Binding of layout activity_login.
 */
public class ActivityLoginBinding extends ViewDataBinding {

    public final Button btnLogin;

    public final EditText etPassword;

    public final EditText etUserName;

    /**
     * The lookups run only here; a field is null when the layout lacks its id.
     */
    public ActivityLoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        btnLogin = root.findViewById(R.id.btn_login);
        etPassword = root.findViewById(R.id.et_password);
        etUserName = root.findViewById(R.id.et_user_name);
    }
}
