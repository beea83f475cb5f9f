package com.elrinix.app.podcast.event;

/**
 * Tells the login screens that the login state changed; it carries no data.
 */
public class LoginStateEvent {
}
