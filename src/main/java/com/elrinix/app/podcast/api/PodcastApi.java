package com.elrinix.app.podcast.api;

import com.elrinix.app.podcast.http.HttpClientProvider;
import com.elrinix.app.podcast.model.json.PodcastInfo;

import java.io.IOException;

/**
 * Blocking podcast calls; run them off the main thread.
 */
public class PodcastApi {
    /**
     * Returns the podcast with its episodes, or null when the server answers with an error status.
     */
    public static PodcastInfo getPodcastInfo(String podcastId, String podcastIdTag) throws IOException {
        return HttpClientProvider.getApi().getPodcastInfo(podcastId, podcastIdTag).execute().body();
    }
}
