package com.elrinix.app.podcast.event;

/**
 * Playback progress, posted every second while playing. Times are in seconds and progress is a
 * percentage. The seek limit is the media player's own duration: 0 or less means the stream cannot
 * be seeked.
 */
public class PlaybackEvent {
    private int progress;
    private int duration;
    private int playerDuration;
    private int currentPosition;

    /**
     * Only progress is set here. The other fields stay 0 until their setters run, and a seek limit
     * of 0 reads as not seekable.
     */
    public PlaybackEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * This is the seek bar's maximum, taken from the player; it is not the value getDuration
     * returns.
     */
    public int getSeekLimit() {
        return playerDuration;
    }

    public void setPlayerDuration(int playerDuration) {
        this.playerDuration = playerDuration;
    }

    public int getPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
