package com.elrinix.app.podcast.event;

import com.elrinix.app.podcast.model.Episode;

/**
 * Posted by the audio and video players when an episode has played to the end.
 */
public class EpisodeCompletedEvent {
    /**
     * Only the reference is final; the Episode is not copied and stays mutable.
     */
    private final Episode episode;

    public EpisodeCompletedEvent(Episode episode) {
        this.episode = episode;
    }

    public Episode getEpisode() {
        return episode;
    }
}
