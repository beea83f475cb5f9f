package com.elrinix.app.podcast.http;

import android.content.Context;

import rx.Subscriber;

/**
 * Passes a request's result to a Listener: the value to onNext, a failure as a message to onError.
 */
public class ApiResultSubscriber<T> extends Subscriber<T> {
    public interface Listener<T> {
        void onError(String error);

        void onNext(T t);
    }

    private final Listener<T> listener;
    private final Context context;

    public ApiResultSubscriber(Listener<T> listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onNext(T t) {
        listener.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        // Same message rules as SubscriberWrapper: a network failure becomes the no-network text
        // when a context is given.
        listener.onError(SubscriberWrapper.messageOf(context, e));
    }

    /**
     * Listener has no completion method, so there is nothing to pass on here.
     */
    @Override
    public void onCompleted() {
    }
}
