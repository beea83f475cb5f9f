/*
 * Builds Cast MediaInfo for a podcast episode and shows error dialogs when Cast operations fail.
 * The public buildMediaInfo takes fields from Episode and Podcast and derives a MIME type from the
 * media URL's extension through getMimeType. It then passes them to the private overload, which
 * assembles the metadata, the custom JSON data and the stream URL. handleCastError maps an
 * exception to a string resource and hands it to showErrorDialog.
 */
package com.elrinix.app.podcast.cast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaCastHelper {
    /**
     * Returns null unless both episode and podcast are non-null. The duration string goes through
     * Integer.parseInt, so a null or non-numeric duration throws NumberFormatException. The
     * playlist type is passed as an empty string and no media tracks are set.
     */
    public static MediaInfo buildMediaInfo(Episode episode, Podcast podcast) {
        MediaInfo selectedMedia = null;
        String mediaUrl = episode != null ? episode.getMedia_url() : null;
        Logger.i("build media info: episode = %s, podcast = %s",episode, podcast);
        if (episode != null && podcast != null) {
            selectedMedia = MediaCastHelper.buildMediaInfo(
                    episode.getId(),
                    episode.getTitle(),
                    podcast.getTitle(), episode.getContent(), Integer.parseInt(episode.getDuration()), mediaUrl,
                    getMimeType(AppUtils.getFileExtension(mediaUrl)),
                    episode.getLogo(),
                    episode.getLarge_logo(),"",null);
        }

        return selectedMedia;
    }

    /**
     * Takes the duration in seconds and converts it to milliseconds for the stream. Images are
     * added small first, then large, each only when its URL is non-empty.
     */
    private static MediaInfo buildMediaInfo(
            String episodeId,String title, String subTitle,
            String description, int durationSeconds, String audioLink, String mimeType,
            String imageUrl, String largeImageUrl, String playlistType,List<MediaTrack> mediaTracks) {


        MediaMetadata movieMetadata =
                new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, subTitle);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        if (!TextUtils.isEmpty(imageUrl)) {
            movieMetadata.addImage(new WebImage(Uri.parse(imageUrl)));
        }
        if (!TextUtils.isEmpty(largeImageUrl)) {
            movieMetadata.addImage(new WebImage(Uri.parse(largeImageUrl)));
        }
        // A JSONException is only logged, so the builder still gets the object with whatever keys
        // were put before the failure.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("description", description);
            jsonObj.put("episode_id", episodeId);
            jsonObj.put("playlist_type",playlistType);
        } catch (JSONException e) {
            Logger.e("Failed to add description to the json object");
        }

        String accessToken = PreferenceUtils.getAccessToken(App.appContext);

        // Appends the stored access token as a query parameter, so the receiver requests the media
        // with it; for example "a.mp3" with token "t" gives "a.mp3?access_token=t".
        String audioUrlWithToken = audioLink + "?access_token=" + accessToken;

        MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(audioUrlWithToken);
        mediaInfoBuilder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
        mediaInfoBuilder.setContentType(mimeType);
        mediaInfoBuilder.setMetadata(movieMetadata);
        mediaInfoBuilder.setMediaTracks(mediaTracks);
        // For example, 1800 seconds becomes 1,800,000 milliseconds.
        mediaInfoBuilder.setStreamDuration(durationSeconds * 1000);
        mediaInfoBuilder.setCustomData(jsonObj);
        return mediaInfoBuilder.build();
    }

    /**
     * Falls back to "video/mp4" whenever the platform MimeTypeMap has no type for the extension,
     * so callers always get a non-null content type.
     */
    public static String getMimeType(String extension) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type != null && !type.isEmpty()) {
            return type;
        }
        return "video/mp4";
    }

    /**
     * The checks run in order and the first match wins. A transient disconnect asks the user to
     * retry and a lost connection is reported as such. Every other exception, whether runtime,
     * I/O, Cast or anything else, ends with the generic failure message.
     */
    public static void handleCastError(Context context, Exception e){
        int errorRes = R.string.failed_to_perform_action;

        if (e instanceof TransientNetworkDisconnectionException) {
            errorRes = R.string.connection_lost_retry;
        }
        else if (e instanceof NoConnectionException) {
            errorRes = R.string.connection_lost;
        }
        else if (e instanceof RuntimeException || e instanceof IOException) {
            errorRes = R.string.failed_to_perform_action;
        }
        else if (e instanceof CastException) {
            errorRes = R.string.failed_to_perform_action;
        }
        showErrorDialog(context,errorRes);
    }

    /**
     * The context both resolves errorRes and hosts the dialog; the OK button just cancels it.
     */
    public static void showErrorDialog(Context context,int errorRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.oops).setMessage(context.getString(errorRes))
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setIcon(R.mipmap.ic_action_alerts_and_states_warning).create()
                .show();
    }
}
