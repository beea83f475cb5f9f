package com.elrinix.app.podcast.model.json;

import com.elrinix.app.podcast.model.Episode;

/**
 * Response holder for one episode. The fields error and msg arrive alongside it, and episode is
 * null when the response carried none.
 */
public class EpisodeObject {
    /**
     * Gson fills these by field name, so the names must match the response's JSON keys.
     */
    private String error;
    private String msg;
    /**
     * Gson leaves this null when the response has no episode key.
     */
    private Episode episode;

    public Episode getEpisode() {
        return episode;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "EpisodeObject{" +
                "error='" + error + '\'' +
                ", msg='" + msg + '\'' +
                ", episode=" + episode +
                '}';
    }
}
