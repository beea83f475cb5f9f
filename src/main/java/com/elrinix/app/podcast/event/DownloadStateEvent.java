package com.elrinix.app.podcast.event;

/**
 * Download state of one episode. The state is the int value of HttpHandler.State, which
 * subscribers turn back into the enum with HttpHandler.State.valueOf(int).
 */
public class DownloadStateEvent {
    private final String episodeId;
    /**
     * Both fields are final and set only here, so one event can be handed to several subscribers
     * unchanged.
     */
    private final int state;

    public DownloadStateEvent(String episodeId, int state) {
        this.episodeId = episodeId;
        this.state = state;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public int getState() {
        return state;
    }
}
