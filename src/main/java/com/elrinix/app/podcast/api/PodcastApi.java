package com.elrinix.app.podcast.api;

import android.text.TextUtils;

import com.elrinix.app.podcast.http.HttpClientProvider;
import com.elrinix.app.podcast.model.json.EpisodeIdV2Result;
import com.elrinix.app.podcast.model.json.EpisodeList;
import com.elrinix.app.podcast.model.json.PodcastInfo;

import java.io.IOException;
import java.util.List;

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

    /**
     * Returns the ids of all the podcast's episodes with their publish time and like count, or null
     * when the server answers with an error status.
     */
    public static EpisodeIdV2Result getEpisodeIds(String podcastId, String podcastIdTag) throws IOException {
        // Only ids and their metadata come back here; getEpisodes fetches the episodes themselves
        // for a chosen set of those ids.
        return HttpClientProvider.getApi().getEpisodeIdList(podcastId, podcastIdTag).execute().body();
    }

    /**
     * Returns the episodes with the given ids, or null when the server answers with an error status.
     */
    public static EpisodeList getEpisodes(List<String> episodeIds) throws IOException {
        // The ids go out as one comma-joined value, e.g. ["a1", "b2"] becomes "a1,b2"; an empty
        // list sends an empty string.
        return HttpClientProvider.getApi().getEpisodesByIds(TextUtils.join(",", episodeIds)).execute().body();
    }
}
