package com.elrinix.app.podcast.helper;

import android.content.Context;

import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.model.Episode;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;

/**
 * The play history: the stored episodes marked played, latest play time first.
 */
public class PlaybackHistory {

    /**
     * The context is accepted but not stored.
     */
    public PlaybackHistory(Context context) {
    }

    /**
     * Records a finished episode: it is marked played and completed, with now as its play time.
     * An episode that is not in the store is skipped.
     */
    public void add(String episodeId, String podcastId) {
        // Only stored episodes are recorded; nothing is fetched from the server here.
        Episode episode = LocalDataStore.getInstance().getEpisode(episodeId);
        if (episode == null) {
            Logger.d("history: episode %s of podcast %s is not stored", episodeId, podcastId);
            return;
        }
        episode.setIs_played(true);
        episode.setPlayedCompleted(true);
        // Milliseconds since the epoch; the history sorts on this value, latest first.
        episode.setPlay_timestamp(System.currentTimeMillis());
        try {
            LocalDataStore.getInstance().saveEpisodePlayState(episode);
        } catch (DbException e) {
            Logger.e("history: save failed: %s", e);
        }
        // This runs even when the save above failed, since that failure is only logged.
        LocalDataStore.getInstance().markEpisodePlayedCompleted(episode);
    }

    /**
     * Same as add.
     */
    public void reportCompleted(String episodeId, String podcastId) {
        add(episodeId, podcastId);
    }
}
