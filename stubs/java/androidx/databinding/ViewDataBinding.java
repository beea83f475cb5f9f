// Stand-in for the data binding runtime's ViewDataBinding, the base of the project's binding
// classes (package com.elrinix.app.podcast.databinding), which the project's DataBinderMapperImpl
// makes with (bindingComponent, root view). A binding keeps its root; when a bound value changes
// it calls requestRebind, and its executeBindings runs on the main thread soon after, or at once
// through executePendingBindings.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class ViewDataBinding {

    protected final e_2 mBindingComponent;
    private final View mRoot;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mPendingRebind;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            executePendingBindings();
        }
    };

    protected ViewDataBinding(e_2 bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /**
     * Writes the bound values into the views; a binding class overrides it.
     */
    protected void executeBindings() {
    }

    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        mMainHandler.post(mRebindRunnable);
    }

    public void executePendingBindings() {
        synchronized (this) {
            mPendingRebind = false;
        }
        mMainHandler.removeCallbacks(mRebindRunnable);
        executeBindings();
    }
}
