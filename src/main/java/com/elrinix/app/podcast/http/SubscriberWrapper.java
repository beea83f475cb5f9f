package com.elrinix.app.podcast.http;

import android.content.Context;

import com.elrinix.app.slalom.R;

import java.io.IOException;

import rx.Subscriber;

/**
 * Passes a request's result to an ApiCallback: the value to onSuccess, a failure as a message to
 * onError, then onComplete in both cases.
 */
public class SubscriberWrapper<T> extends Subscriber<T> {
    private final ApiCallback<T> callback;
    private final Context context;

    public SubscriberWrapper(ApiCallback<T> callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onNext(T t) {
        callback.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        callback.onError(messageOf(context, e));
        // Rx never calls onCompleted after onError, so onComplete is called here to keep it once
        // per request.
        callback.onComplete();
    }

    @Override
    public void onCompleted() {
        callback.onComplete();
    }

    /**
     * A network failure reads as the no-network text; an HTTP error keeps its status line.
     */
    static String messageOf(Context context, Throwable e) {
        // Without a context, even a network failure falls through to the exception's own text.
        if (e instanceof IOException && context != null) {
            return context.getString(R.string.no_network);
        }
        // Some exceptions have no message; toString then still gives the class name.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
