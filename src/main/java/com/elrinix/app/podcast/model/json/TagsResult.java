/*
 * Holds a parsed response with an error field, a message and a list of podcast tags, filled
 * through its setters by a JSON mapper. Fields missing from the response stay null, and toString
 * prints the message before the error.
 */
package com.elrinix.app.podcast.model.json;

import com.elrinix.app.podcast.model.PodcastTag;

import java.util.List;

public class TagsResult {
    private String error;
    private String msg;
    private List<PodcastTag> tags;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public List<PodcastTag> getTags() {
        return tags;
    }


    public void setError(String error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTags(List<PodcastTag> tags) {
        this.tags = tags;
    }


    @Override
    public String toString() {
        return "TagsResult{" +
                "msg='" + msg + '\'' +
                ", error='" + error + '\'' +
                ", tags=" + tags +
                '}';
    }
}
