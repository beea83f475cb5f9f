package com.elrinix.app.podcast.http;

import android.content.Context;

/**
 * Result callback of one request, used through SubscriberWrapper. onComplete follows both a
 * success and an error.
 */
public abstract class ApiCallback<T> {
    private final Context context;

    public ApiCallback(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void onSuccess(T t);

    public abstract void onError(String message);

    /**
     * Called once per request, after onSuccess or onError. It is empty by default, so overriding
     * it is optional.
     */
    public void onComplete() {
    }
}
