package com.elrinix.app.podcast.api;

import com.elrinix.app.podcast.http.HttpClientProvider;
import com.elrinix.app.podcast.model.json.EpisodeObject;

import java.io.IOException;

/**
 * Blocking episode calls; run them off the main thread.
 */
public class EpisodeApi {
    /**
     * Returns the episode, or null when the server answers with an error status.
     */
    public EpisodeObject getEpisode(String episodeId, String episodeIdTag) throws IOException {
        // execute() blocks until the response arrives; a network failure surfaces as IOException,
        // not as a null return.
        return HttpClientProvider.getApi().getEpisode(episodeId, episodeIdTag).execute().body();
    }
}
