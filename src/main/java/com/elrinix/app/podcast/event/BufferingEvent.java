package com.elrinix.app.podcast.event;

/**
 * Posted by the audio player when buffering starts (true) or ends (false).
 */
public class BufferingEvent {
    /**
     * Final, so every subscriber handed the same instance reads the same value.
     */
    private final boolean buffering;

    public BufferingEvent(boolean buffering) {
        this.buffering = buffering;
    }

    public boolean isBuffering() {
        return buffering;
    }
}
