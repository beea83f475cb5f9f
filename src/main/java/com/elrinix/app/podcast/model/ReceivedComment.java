package com.elrinix.app.podcast.model;

/**
 * A comment as listed for a podcast; it is a Comment, so it can be handed on as the one to reply
 * to.
 */
public class ReceivedComment extends Comment {
}
