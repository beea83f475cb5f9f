package com.elrinix.app.podcast.manager;

import com.elrinix.app.podcast.api.EpisodeApi;
import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.json.EpisodeObject;
import com.lidroid.xutils.exception.DbException;

import java.io.IOException;

/**
 * Brings podcast content from the backend into the local store. Blocking; run it off the main
 * thread.
 */
public class ChannelSyncService {

    /**
     * Fetches one episode and saves it in the local store. Returns the episode, or null when the
     * server has none.
     */
    public Episode fetchEpisode(String podcastId, String podcastIdTag, String episodeId, String episodeIdTag)
            throws IOException, DbException {
        EpisodeObject object = new EpisodeApi().getEpisode(episodeId, episodeIdTag);
        if (object == null || object.getEpisode() == null) {
            return null;
        }
        Episode episode = object.getEpisode();
        // The given ids are used only when the server left the podcast id out. A server value is
        // kept, and its tag is not overwritten.
        if (episode.getPodcast_id() == null) {
            episode.setPodcast_id(podcastId);
            episode.setPodcast_id_tag(podcastIdTag);
        }
        // Saved before returning, so a DbException here means no episode is returned even though
        // the fetch worked.
        LocalDataStore.getInstance().saveOneEpisode(episode);
        return episode;
    }
}
