/*
 * Saves the most recently played episode id as a string preference under one fixed key, replacing
 * any earlier value.
 */
package com.elrinix.app.podcast.player;

import android.content.Context;

import com.elrinix.app.podcast.utils.PreferenceUtils;

public class LastPlayedStore {

    public static void saveLastEpisodeId(Context context, String episodeId) {
        PreferenceUtils.putString(context, "lasttime_playlist_episodeid", episodeId);
    }
}
