package com.elrinix.app.podcast.event;

/**
 * Buffered percentage of the current stream, posted from the media player's buffering updates.
 */
public class PlaybackProgressEvent {
    /**
     * A percentage, so 0 to 100 is expected; nothing clamps it here.
     */
    private final int percent;

    public PlaybackProgressEvent(int percent) {
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }
}
