package com.elrinix.app.podcast.event;

/**
 * Posted when a download of an episode finishes or a finished one is removed, so screens refresh
 * their download markers.
 */
public class EpisodeDownloadedEvent {
    /**
     * Carries both ids, so a screen can match on the podcast or on the single episode.
     */
    private final String podcastId;
    private final String episodeId;

    public EpisodeDownloadedEvent(String podcastId, String episodeId) {
        this.podcastId = podcastId;
        this.episodeId = episodeId;
    }

    public String getPodcastId() {
        return podcastId;
    }

    public String getEpisodeId() {
        return episodeId;
    }
}
