package com.elrinix.app.podcast.event;

/**
 * Tells subscribers that a player screen was entered; it carries no data.
 */
public class EnterPlayerEvent {
}
