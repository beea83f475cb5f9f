/*
 * Routes an episode id to the right viewer and works out where its media is read from. The id is
 * looked up in the local store and checked against download state and connectivity. It is then
 * handed to the audio player with its queue, the PDF reader, or the video player. Play URLs prefer
 * a downloaded file that still exists, then the player URL with the access token, then the media
 * URL, which gets the token only for premium episodes on the hosts that isElrinixHost accepts.
 * Saved play positions and played flags go through the same local store singleton.
 */
package com.elrinix.app.podcast.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lidroid.xutils.http.HttpHandler;
import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.ui.pdf.PdfReaderActivity;
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity;
import com.elrinix.app.podcast.ui.player.VPlayerActivity;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class PlaybackHelper {
    /**
     * Deletes the stored resume position for this media id from the local store.
     */
    public static void clearPlayPosition(String mediaId) {
        Logger.d("clearPlayPos : " + mediaId);
        LocalDataStore.getInstance().deletePlayPosition(mediaId);
    }

    /**
     * Connectivity only matters when the episode has no local file. With no network it shows a
     * toast and stops. On a network that is not Wi-Fi it asks for confirmation, and the player
     * opens only from the dialog's confirm callback. Downloaded episodes skip both checks.
     */
    private static void startPlayback(final Context context, final Episode episode, final String[] queue) {
        if (isNotDownloaded(episode, context) && !AppUtils.isNetworkAvailable(context)) {
            String noNetworkMessage = context.getString(R.string.no_network);
            AppUtils.showToast(noNetworkMessage, context);
            return;
        }
        String streamingWifiOnlyMsg = context.getString(R.string.streaming_in_wifi_only);
        if (isNotDownloaded(episode, context) && !AppUtils.isWifiConnected(context)) {
            AppUtils.showConfirmDialog(
                    context, streamingWifiOnlyMsg, true, (dialog, which) -> openPlayer(context, episode, queue));
            return;
        }
        openPlayer(context, episode, queue);
    }

    /**
     * Picks the viewer by media type: audio first, then PDF, and anything else is treated as
     * video. Only the audio player receives the queue; the video activity gets the whole episode
     * as a serializable extra under the key "episode".
     */
    private static void openPlayer(final Context context, final Episode episode, final String[] queue) {
        if (AppUtils.isAudio(episode)) {
            Logger.v("enter player epi = %s, queue = %s", episode.getId(), Arrays.toString(queue));
            AudioPlayerActivity.startWithEpisode(context, episode, queue);
        } else if (AppUtils.isPdf(episode)) {
            PdfReaderActivity.open(context, episode);
        } else {
            Logger.v("enterPlayer:Video");
            Intent intent = new Intent(context, VPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("episode", episode);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * enter player without queue
     *
     * @param context   context
     * @param episodeId play by episode
     */
    public static void enterPlayer(final Context context, String episodeId) {
        enterPlayerWithQueue(context, episodeId, null);
    }

    /**
     * enter player with queue info
     *
     * @param context   context
     * @param episodeId play by episodeId
     * @param queueIds  episode id queue
     */
    public static void enterPlayerWithQueue(final Context context, String episodeId, final String[] queueIds) {
        // Exceptions from the store lookup or from starting playback are caught and only logged,
        // and an unknown id is only logged, so a failed lookup returns quietly.
        LocalDataStore store = LocalDataStore.getInstance();
        final Episode episode;
        try {
            episode = store.getEpisode(episodeId);
            Logger.v("enterPlayer33: episode=" + episode);
            if (episode != null) {
                startPlayback(context, episode, queueIds);
            } else {
                Logger.d("enterPlayer44: episode=null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("DownloadedAdapter:enter player error!");
        }
    }


    /**
     * Returns the raw media URL with no access token; the player URL is only logged.
     */
    public static String getDownloadUrl(Episode episode) {
        Logger.v("get download url: player url = %s, media url = %s", episode.getPlayerUrl(), episode.getMedia_url());
        String playUrl = episode.getMedia_url();
        Logger.v("download url = %s", playUrl);
        return playUrl;
    }

    /**
     * The store returns a long, and the cast to int keeps only its low 32 bits.
     */
    public static int getSavedPosition(String mediaId) {
        long position = LocalDataStore.getInstance().getPlayPosition(mediaId);
        return (int) position;
    }

    /**
     * Resolves the source in three steps: a finished download whose file exists on disk, else the
     * player URL with the access token appended, else the media URL. Example: a premium episode
     * that is not downloaded, has no player URL and has a media URL on a subdomain accepted by
     * isElrinixHost returns that media URL plus "?access_token=" and the token.
     */
    public static String getPlayUrl(Episode episode, Context context) {
        Logger.v("get play url = %s, media url = %s", episode.getPlayerUrl(), episode.getMedia_url());
        String playUrl = null;
        // Only a download in the SUCCESS state counts. An empty save path falls back to the
        // computed download path, and a path whose file no longer exists drops back to streaming.
        if (episode.getState() == HttpHandler.State.SUCCESS) {
            playUrl = episode.getFileSavePath();
            if (TextUtils.isEmpty(playUrl)) {
                playUrl = AppUtils.getDownloadPath(context, episode, episode.getPodcast_id());
            }

            File f = new File(playUrl);
            if (!f.exists()) {
                playUrl = null;
            }
        }
        if (playUrl == null) {
            if (!TextUtils.isEmpty(episode.getPlayerUrl())) {
                // An empty player URL counts as absent, so the media URL is used next.
                playUrl = episode.getPlayerUrl() + "?access_token=" + PreferenceUtils.getAccessToken(context);
            }
            if (playUrl == null) {
                playUrl = episode.getMedia_url();
                // Non-premium episodes and media on other hosts stream the media URL unchanged.
                if (isElrinixHost(playUrl) && episode.isPremium()) {
                    playUrl = playUrl + "?access_token=" + PreferenceUtils.getAccessToken(context);
                }
            }
        }
        // the access token is masked so that it does not end up in the log
        Logger.i("The episode play path = %s",
                playUrl == null ? null : playUrl.replaceAll("access_token=[^&]*", "access_token=***"));
        return playUrl;
    }

    /**
     * Matches only subdomains of the three domains, because each suffix starts with a dot. A bare
     * domain, or a URL with no parsable host, returns false. Lower-casing with Locale.ROOT keeps
     * the comparison independent of the device locale.
     */
    private static boolean isElrinixHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.endsWith(".elrinix.com") || host.endsWith(".elrinix.org") || host.endsWith(".elrinix.biz");
    }

    /**
     * Uses the same local-file test as getPlayUrl. It returns true unless the download succeeded
     * and its file, at the saved path or at the computed path when the saved one is empty, exists
     * now.
     */
    public static boolean isNotDownloaded(Episode episode, Context context) {
        String playUrl = null;
        if (episode.getState() == HttpHandler.State.SUCCESS) {
            playUrl = episode.getFileSavePath();
            if (TextUtils.isEmpty(playUrl)) {
                playUrl = AppUtils.getDownloadPath(context, episode, episode.getPodcast_id());
            }

            File f = new File(playUrl);
            if (!f.exists()) {
                playUrl = null;
            }
        }
        return playUrl == null;
    }

    /**
     * A null episode is ignored. The played flag and the millisecond timestamp are set on the
     * passed object before saving, so if the save fails it is only printed and the in-memory
     * episode still shows as played.
     */
    public static void markAsPlayed(Episode episode) {
        if (episode == null) return;
        episode.setIs_played(true);
        long playTime = System.currentTimeMillis();
        episode.setPlay_timestamp(playTime);
        try {
            LocalDataStore.getInstance().saveEpisodePlayState(episode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
