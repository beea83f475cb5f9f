package com.elrinix.app.podcast.event;

import com.elrinix.app.podcast.model.Episode;

/**
 * Posted after the like flag of an episode was flipped; the episode already holds the new flag.
 */
public class EpisodeLikedEvent {
    /**
     * This is the same Episode object, not a copy, so its is_like already reads the flipped value.
     */
    private final Episode episode;

    public EpisodeLikedEvent(Episode episode) {
        this.episode = episode;
    }

    public Episode getEpisode() {
        return episode;
    }
}
