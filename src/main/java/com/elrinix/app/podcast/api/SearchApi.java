/*
 * Starts a paged episode search on the backend and hands the outcome to an ApiCallback.
 */
package com.elrinix.app.podcast.api;

import com.elrinix.app.podcast.http.ApiCallback;
import com.elrinix.app.podcast.http.HttpClientProvider;
import com.elrinix.app.podcast.http.SubscriberWrapper;
import com.elrinix.app.podcast.model.json.EpisodeList;
import com.elrinix.app.podcast.utils.RequestUtils;

import rx.Subscription;

/**
 * Episode search on the backend; results arrive on the main thread.
 */
public class SearchApi {
    /**
     * Unsubscribing the returned Subscription stops delivery to the callback; offset and limit go
     * to the server unchanged.
     */
    public Subscription search(String query, int offset, int limit, ApiCallback<EpisodeList> callback) {
        return HttpClientProvider.getApi().searchEpisodes(query, offset, limit)
                .compose(RequestUtils.threadTransformer())
                .subscribe(new SubscriberWrapper<>(callback, callback.getContext()));
    }
}
