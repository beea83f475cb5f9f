// Stand-in for the cast companion library's video cast manager, as App and the audio and video
// players call it. No cast device is ever connected: the connectivity check and
// the remote media query throw the no-connection exception and the "is connected / is loaded"
// questions answer false, so callers take their local-playback branch. Consumers, queue loads and
// media loads are accepted and dropped.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import org.json.JSONObject;

public class VideoCastManager {

    private static VideoCastManager instance;

    private VideoCastManager() {
    }

    /**
     * Initializes the manager; each call starts a fresh one.
     */
    public static synchronized VideoCastManager initialize(Context context, CastConfiguration configuration) {
        // The companion library instead returns the manager made by its first call.
        instance = new VideoCastManager();
        return instance;
    }

    /**
     * Returns the manager made by initialize.
     */
    public static synchronized VideoCastManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("cast manager is not initialized");
        }
        return instance;
    }

    /**
     * Takes the route button; with no device there is no route to offer on it.
     */
    public void addMediaRouterButton(MediaRouteButton button) {
    }

    public void addVideoCastConsumer(VideoCastConsumer consumer) {
    }

    public void removeVideoCastConsumer(VideoCastConsumer consumer) {
    }

    /**
     * A screen that shows cast controls became visible; no device, so nothing to show.
     */
    public void incrementUiCounter() {
    }

    /**
     * A screen that shows cast controls went away; no device, so nothing to hide.
     */
    public void decrementUiCounter() {
    }

    /**
     * Connectivity check: there is never a connected device, so it always throws.
     */
    public void checkConnectivity() throws TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException("no cast device is connected");
    }

    /**
     * Whether a device is connected: never.
     */
    public boolean isConnected() {
        return false;
    }

    /**
     * Whether the route button should be visible: no device route is ever found.
     */
    public boolean isAnyRouteAvailable() {
        return false;
    }

    /**
     * Whether media is loaded on the remote player: never.
     */
    public boolean isRemoteMediaLoaded() {
        return false;
    }

    /**
     * The remote player's media: there is no connected device to ask.
     */
    public MediaInfo getRemoteMediaInformation() throws TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException("no cast device is connected");
    }

    /**
     * Opens the remote controls; there is no device session to control.
     */
    public void onTargetActivityInvoked(Context context) {
    }

    /**
     * Loads one media item at the given position; with no device there is nowhere to play it.
     */
    public void startVideoCastControllerActivity(Context context, MediaInfo media, int position, boolean autoPlay) {
    }

    /**
     * Loads a queue starting at startIndex; with no device there is nowhere to play it.
     */
    public void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
    }

    /**
     * Selects the active tracks; with no device there are no tracks to select.
     */
    public void setActiveTrackIds(long[] trackIds) {
    }
}
