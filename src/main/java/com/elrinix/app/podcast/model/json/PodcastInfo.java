package com.elrinix.app.podcast.model.json;

import com.elrinix.app.podcast.model.Podcast;

/**
 * Response holder for one podcast with its episodes. The fields error and msg arrive alongside it,
 * and podcast is null when the response carried none.
 */
public class PodcastInfo {
    /**
     * Gson fills these by field name, so the names must match the JSON keys.
     */
    private String error;
    private String msg;
    /**
     * Null when the response carries no podcast; check before reading episodes from it.
     */
    private Podcast podcast;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public Podcast getPodcast() {
        return podcast;
    }

    @Override
    public String toString() {
        return "PodcastInfo{" +
                "error='" + error + '\'' +
                ", msg='" + msg + '\'' +
                ", podcast=" + podcast +
                '}';
    }
}
