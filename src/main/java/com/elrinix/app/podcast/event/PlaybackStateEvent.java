/*
 * Carries one player state change to subscribers as a mutable bean: the sender fills it with
 * setters, and any field left unset keeps its Java default, so state reads 0 (none), times and
 * speed index read 0, and episode, podcast and message read null.
 */
package com.elrinix.app.podcast.event;

import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;

/**
 * Player state change: the AudioPlayer state code (-1 error, 0 none, 1 buffering, 2 preparing,
 * 3 playing, 4 paused), times in seconds, the episode and podcast, the speed index and, for errors,
 * a message.
 */
public class PlaybackStateEvent {
    /**
     * One of the codes listed above; only the error code is negative.
     */
    private int state;
    private int duration;
    private int position;
    private Episode episode;
    private Podcast podcast;
    private int speedIndex;
    private String errorMsg;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Episode getEpisode() {
        return episode;
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
    }

    public Podcast getPodcast() {
        return podcast;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    public int getSpeedIndex() {
        return speedIndex;
    }

    public void setSpeedIndex(int speedIndex) {
        this.speedIndex = speedIndex;
    }

    /**
     * Returns the value stored by setErrorMsg; it stays null unless the sender set one, which the
     * class comment ties to error states.
     */
    public String getMessage() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
