/*
 * Holds the fields of one push message. Gson fills them from a JSON object through the snake_case
 * keys named by SerializedName, and the setters let a caller fill the same fields from flat
 * key-value data. Getters return the stored strings unchanged, so any field that was not present
 * stays null.
 */
package com.elrinix.app.podcast.model.json;

import com.google.gson.annotations.SerializedName;

/**
 * Data of a push message: the action ("newEpisode", "showEpisode", "new_comment_received"), a
 * title, and the episode and podcast it is about. Parsed from the JSON under "data", or filled from
 * flat payload keys of the same names.
 */
public class PushNotificationData {
    /**
     * Stored as given; nothing here checks that it is one of the known actions.
     */
    private String action;
    private String title;
    /**
     * Gson reads the key episode_id; without this mark it would look for a key named episodeId.
     */
    @SerializedName("episode_id")
    private String episodeId;
    @SerializedName("episode_id_tag")
    private String episodeIdTag;
    @SerializedName("podcast_id")
    private String podcastId;
    @SerializedName("podcast_id_tag")
    private String podcastIdTag;

    public String getAction() {
        return action;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public String getEpisodeIdTag() {
        return episodeIdTag;
    }

    public String getPodcastId() {
        return podcastId;
    }

    public String getPodcastIdTag() {
        return podcastIdTag;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each setter overwrites one field and leaves the rest as they were, so a partly filled
     * payload keeps nulls in the other fields.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public void setEpisodeIdTag(String episodeIdTag) {
        this.episodeIdTag = episodeIdTag;
    }

    public void setPodcastId(String podcastId) {
        this.podcastId = podcastId;
    }

    public void setPodcastIdTag(String podcastIdTag) {
        this.podcastIdTag = podcastIdTag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Includes all six fields, with a null field printed as the text null.
        return "PushNotificationData{" +
                "action='" + action + '\'' +
                ", title='" + title + '\'' +
                ", episodeId='" + episodeId + '\'' +
                ", episodeIdTag='" + episodeIdTag + '\'' +
                ", podcastId='" + podcastId + '\'' +
                ", podcastIdTag='" + podcastIdTag + '\'' +
                '}';
    }
}
