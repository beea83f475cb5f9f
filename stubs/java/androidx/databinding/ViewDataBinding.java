// Stand-in for the data binding runtime's ViewDataBinding, the base of the project's binding
// classes (package com.elrinix.app.podcast.databinding), which the project's DataBinderMapperImpl
// makes with (bindingComponent, root view). A binding keeps its root.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View mRoot;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
