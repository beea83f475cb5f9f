package com.elrinix.app.podcast.model.json;

import com.elrinix.app.podcast.model.Episode;

import java.util.List;

/**
 * Response holder for a list of episodes, such as search results. The fields error and msg arrive
 * alongside the list.
 */
public class EpisodeList {
    private String error;
    private String msg;
    /**
     * Null when the response lacks an episodes key, so callers check it before iterating.
     */
    private List<Episode> episodes;

    /**
     * The list Gson built, returned as is.
     */
    public List<Episode> getEpisodes() {
        return episodes;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "EpisodeList{" +
                "error='" + error + '\'' +
                ", msg='" + msg + '\'' +
                ", episodes=" + episodes +
                '}';
    }
}
