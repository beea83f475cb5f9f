package com.elrinix.app.podcast.utils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Threading and cancelling for requests.
 */
public class RequestUtils {

    /**
     * Runs the work on the io scheduler and delivers results on the main thread.
     */
    public static <T> Observable.Transformer<T, T> threadTransformer() {
        // subscribeOn decides where the work runs. observeOn moves only what comes after it, so
        // operators added after compose run on the main thread.
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as threadTransformer: the work runs off the main thread and its result arrives on it.
     */
    public static <T> Observable.Transformer<T, T> mainThread() {
        return threadTransformer();
    }

    /**
     * Null or already cancelled requests are ignored.
     */
    public static void cancel(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public static void unsubscribe(CompositeSubscription subscriptions) {
        if (subscriptions != null) {
            // Once unsubscribed, a CompositeSubscription also unsubscribes anything added to it
            // later, at once.
            subscriptions.unsubscribe();
        }
    }
}
