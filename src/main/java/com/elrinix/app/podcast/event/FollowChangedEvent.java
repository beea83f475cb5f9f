package com.elrinix.app.podcast.event;

/**
 * Tells subscribers that a podcast was followed or unfollowed; it carries no data.
 */
public class FollowChangedEvent {
}
