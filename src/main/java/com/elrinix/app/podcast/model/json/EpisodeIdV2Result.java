/*
 * Holds a parsed server response with an error field, a message and a list of tagged episode ids.
 * Its plain getters and setters let a JSON mapper fill it. Any field missing from the response
 * stays null, and toString prints all three fields for logging.
 */
package com.elrinix.app.podcast.model.json;

import com.elrinix.app.podcast.model.EpisodeIdV2WithTag;

import java.util.List;

public class EpisodeIdV2Result {
    private String error;
    private String msg;
    private List<EpisodeIdV2WithTag> episodes;

    public List<EpisodeIdV2WithTag> getEpisodes() {
        return episodes;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public void setEpisodes(List<EpisodeIdV2WithTag> episodes) {
        this.episodes = episodes;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "EpisodeIdV2Result{" +
                "error='" + error + '\'' +
                ", msg='" + msg + '\'' +
                ", episodes=" + episodes +
                '}';
    }
}
