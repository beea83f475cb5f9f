// Stand-in for the cast companion library's video cast manager (shrunk name c_2), as App and the
// audio and video players call it. No cast device is ever connected: the connectivity check and
// the remote media query throw the no-connection exception and the "is connected / is loaded"
// questions answer false, so callers take their local-playback branch. Consumers, queue loads and
// media loads are accepted and dropped.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.k;
import com.google.android.libraries.cast.companionlibrary.cast.e.b_2;
import com.google.android.libraries.cast.companionlibrary.cast.e.d_2;

import org.json.JSONObject;

public class c_2 {

    private static c_2 instance;

    private c_2() {
    }

    /**
     * Initializes the manager; each call starts a fresh one.
     */
    public static synchronized c_2 u1(Context context, CastConfiguration configuration) {
        instance = new c_2();
        return instance;
    }

    /**
     * Returns the manager made by u1.
     */
    public static synchronized c_2 g1() {
        if (instance == null) {
            throw new IllegalStateException("cast manager is not initialized");
        }
        return instance;
    }

    /**
     * Takes the route button; with no device there is no route to offer on it.
     */
    public void K(MediaRouteButton button) {
    }

    public void T0(com.google.android.libraries.cast.companionlibrary.cast.d.c_2 consumer) {
    }

    public void a2(com.google.android.libraries.cast.companionlibrary.cast.d.c_2 consumer) {
    }

    /**
     * A screen that shows cast controls became visible; no device, so nothing to show.
     */
    public void c0() {
    }

    /**
     * A screen that shows cast controls went away; no device, so nothing to hide.
     */
    public void P() {
    }

    /**
     * Connectivity check: there is never a connected device, so it always throws.
     */
    public void N() throws d_2, b_2 {
        throw new b_2("no cast device is connected");
    }

    /**
     * Whether a device is connected: never.
     */
    public boolean e0() {
        return false;
    }

    /**
     * Whether the route button should be visible: no device route is ever found.
     */
    public boolean d0() {
        return false;
    }

    /**
     * Whether media is loaded on the remote player: never.
     */
    public boolean w1() {
        return false;
    }

    /**
     * The remote player's media: there is no connected device to ask.
     */
    public MediaInfo q1() throws d_2, b_2 {
        throw new b_2("no cast device is connected");
    }

    /**
     * Opens the remote controls; there is no device session to control.
     */
    public void j(Context context) {
    }

    /**
     * Loads one media item at the given position; with no device there is nowhere to play it.
     */
    public void p2(Context context, MediaInfo media, int position, boolean autoPlay) {
    }

    /**
     * Loads a queue starting at startIndex; with no device there is nowhere to play it.
     */
    public void P1(k[] items, int startIndex, int repeatMode, JSONObject customData)
            throws d_2, b_2 {
    }

    /**
     * Selects the active tracks; with no device there are no tracks to select.
     */
    public void e2(long[] trackIds) {
    }
}
