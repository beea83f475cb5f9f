package com.elrinix.app.podcast.event;

/**
 * Tells subscribers that the channel list was updated; it carries no data.
 */
public class ChannelUpdateEvent {
}
