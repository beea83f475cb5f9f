package com.elrinix.app.podcast.cast;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrinix.app.podcast.App;

/**
 * Hands playback over to the cast device: before the players load media remotely, local audio
 * playback is stopped so the episode never plays in two places at once.
 */
public class CastPlaybackManager {
    /**
     * Created with the class, so every caller shares this one instance.
     */
    private static final CastPlaybackManager INSTANCE = new CastPlaybackManager();

    public static CastPlaybackManager getInstance() {
        return INSTANCE;
    }

    /**
     * Closes a running AudioPlayerService through its local close receiver; with no service
     * running nothing happens.
     */
    public void stopLocalPlayback() {
        // This action must match the one AudioPlayerService's close receiver listens for, or local
        // playback keeps running.
        LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(new Intent("com.elrinix.app.slalom.audioplayer.close"));
    }

    public void stop() {
        stopLocalPlayback();
    }
}
