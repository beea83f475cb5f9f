package com.elrinix.app.podcast.event;

/**
 * Posted by the settings screen when the screen rotation switch changes; carries the new choice.
 */
public class ChannelEvent {
    private final boolean allowRotation;

    public ChannelEvent(boolean allowRotation) {
        this.allowRotation = allowRotation;
    }

    /**
     * true allows rotation and false locks it; the value is fixed when the event is made.
     */
    public boolean isAllowRotation() {
        return allowRotation;
    }
}
