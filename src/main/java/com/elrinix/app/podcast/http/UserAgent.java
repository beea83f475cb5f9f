package com.elrinix.app.podcast.http;

import com.elrinix.app.podcast.PbConf;

/**
 * User agent sent with backend requests and media streams.
 */
public class UserAgent {
    public static String getUserAgent() {
        // A single value, so backend and media requests send the same agent.
        return PbConf.PLAYER_AGENT;
    }
}
