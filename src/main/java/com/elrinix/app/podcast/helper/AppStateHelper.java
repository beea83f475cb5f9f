package com.elrinix.app.podcast.helper;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.api.PodcastApi;
import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.model.json.PodcastInfo;
import com.elrinix.app.podcast.utils.SharedPrefsHelper;
import com.orhanobut.logger.Logger;

/**
 * State the screens share: a podcast's episode order and podcasts looked up for the player.
 */
public class AppStateHelper {

    /**
     * Keeps the order of a podcast's episode list (tag "" is the list of all episodes): 1 oldest
     * first, 0 newest first.
     */
    public static void setEpisodeOrder(String podcastId, String tag, int ascending) {
        // The key takes podcastId and tag joined. For example, podcast "42" gives key part "42"
        // with tag "" and "42new" with tag "new".
        String key = String.format(PbConf.CACHE_PB_TAB_ALL_ASCENDING, podcastId + tag);
        // Stored as a string, so readers must parse "0" or "1" back to a number.
        SharedPrefsHelper.getDefault(App.appContext).put(key, String.valueOf(ascending));
    }

    /**
     * Blocking: the stored podcast, else the one from the server, which is then stored. Null when
     * neither has it or the lookup fails.
     */
    public Podcast getPodcast(String podcastId, String podcastIdTag) {
        // Failures from the store or the request all land in the catch and give null.
        try {
            Podcast podcast = LocalDataStore.getInstance().getPodcast(podcastId);
            if (podcast == null) {
                PodcastInfo info = PodcastApi.getPodcastInfo(podcastId, podcastIdTag);
                if (info != null && info.getPodcast() != null) {
                    podcast = info.getPodcast();
                    // Stored so the next call finds the podcast locally without a request.
                    LocalDataStore.getInstance().saveOnePodcast(podcast);
                }
            }
            return podcast;
        } catch (Exception e) {
            Logger.e("get podcast %s failed: %s", podcastId, e);
            return null;
        }
    }
}
