package com.elrinix.app.podcast.event;

/**
 * Tells subscribers that podcast data changed; it carries no data.
 */
public class PodcastEvent {
}
