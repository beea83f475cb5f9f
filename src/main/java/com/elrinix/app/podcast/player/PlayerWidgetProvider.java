/*
 * Draws the home screen player widget and routes its taps. Playback code calls setPlayerProgress
 * or setPlayerState, which store the event in a static field and send an explicit broadcast back
 * to this provider. onReceive then rebuilds the views for every placed widget from those saved
 * fields. The button taps are PendingIntents aimed at AudioPlayerService actions, while a tap on
 * the widget body comes back here as the enterplayer action and opens an activity. The static
 * fields are shared across all calls and are cleared in onDisabled.
 */
package com.elrinix.app.podcast.player;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.event.PlaybackEvent;
import com.elrinix.app.podcast.event.PlaybackStateEvent;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.orhanobut.logger.Logger;
import com.bumptech.glide.BitmapTypeRequest;

public class PlayerWidgetProvider extends AppWidgetProvider {
    /**
     * Static cache shared between the static setters and the provider objects the system creates.
     * A new provider object is made for each broadcast, so this state cannot live in instance
     * fields.
     */
    public static AppWidgetManager widgetManager;
    public static int[] widgetIds;
    public static PlaybackEvent playerProgress;
    public static PlaybackStateEvent playerState;
    public static RemoteViews remoteViews;
    /**
     * The logo size in pixels, read from dimension resources at the start of each onReceive,
     * before any update runs.
     */
    public static int logoWidth;
    public static int logoHeight;
    /**
     * Reassigned for each widget in updateRemoteViews; only the last target is kept.
     */
    private AppWidgetTarget logoTarget;

    /**
     * Queries the ids of all placed instances of this provider and caches them in widgetIds as a
     * side effect.
     */
    public static int[] getWidgetIds(Context context) {
        ComponentName thisWidget = new ComponentName(context, PlayerWidgetProvider.class);
        widgetIds = getWidgetManager(context).getAppWidgetIds(thisWidget);
        return widgetIds;
    }

    public static AppWidgetManager getWidgetManager(Context context) {
        widgetManager = AppWidgetManager.getInstance(context);
        return widgetManager;
    }

    public static PendingIntent enterPlayerIntent(Context context) {
        Intent enterIntent = new Intent(context, PlayerWidgetProvider.class);
        enterIntent.setAction("com.elrinix.app.slalom.widget.player.enterplayer");
        // Request code 0 with flags 0 reuses a matching PendingIntent if one exists. The different
        // actions keep the four widget intents apart, because the action takes part in matching.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, enterIntent, 0);
        return pendingIntent;
    }

    public static PendingIntent playPausePendingIntent(Context context) {
        Intent playPauseIntent = new Intent(context.getApplicationContext(), AudioPlayerService.class);
        playPauseIntent.setAction("com.elrinix.app.slalom.audioplayer.widget.play_pause");
        // Reaches the widget play/pause branch of AudioPlayerService, which restores the saved
        // queue instead of toggling when the player is idle or failed.
        PendingIntent playPausePI = PendingIntent.getService(context, 0, playPauseIntent, 0);
        return playPausePI;
    }

    /**
     * Builds a fresh RemoteViews with all four click targets on every call and also stores it in
     * the static remoteViews field. updateRemoteViews uses the returned object.
     */
    public static RemoteViews buildRemoteViews(Context context) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.player_widget);
        PendingIntent enterPlayer = enterPlayerIntent(context);
        PendingIntent seekBackPI = seekBackPendingIntent(context);
        PendingIntent seekForwardPI = seekForwardPendingIntent(context);
        PendingIntent playPausePI = playPausePendingIntent(context);
        remoteViews.setOnClickPendingIntent(R.id.player_widget_root, enterPlayer);
        remoteViews.setOnClickPendingIntent(R.id.btn_seek_prev, seekBackPI);
        remoteViews.setOnClickPendingIntent(R.id.btn_play_pause, playPausePI);
        remoteViews.setOnClickPendingIntent(R.id.btn_seek_forward, seekForwardPI);
        return remoteViews;
    }

    public static PendingIntent seekForwardPendingIntent(Context context) {
        Intent seekForwardIntent = new Intent(context.getApplicationContext(), AudioPlayerService.class);
        seekForwardIntent.setAction("com.elrinix.app.slalom.audioplayer.seekforward");
        PendingIntent seekForwardPI = PendingIntent.getService(context, 0, seekForwardIntent, 0);
        return seekForwardPI;
    }

    public static PendingIntent seekBackPendingIntent(Context context) {
        Intent seekBackIntent = new Intent(context.getApplicationContext(), AudioPlayerService.class);
        seekBackIntent.setAction("com.elrinix.app.slalom.audioplayer.seekback");
        PendingIntent seekBackPI = PendingIntent.getService(context, 0, seekBackIntent, 0);
        return seekBackPI;
    }

    /**
     * Stores the latest progress and asks this provider, through a broadcast, to redraw. The
     * redraw happens later in onReceive on the main thread.
     */
    public static void setPlayerProgress(Context context, PlaybackEvent progressEvent) {
        playerProgress = progressEvent;
        Intent i = new Intent(context, PlayerWidgetProvider.class);
        i.setAction("com.elrinix.app.slalom.widget.player.progress");
        context.sendBroadcast(i);
    }

    /**
     * Same as setPlayerProgress but for the state event, which carries the episode, the podcast
     * and the play state.
     */
    public static void setPlayerState(Context context, PlaybackStateEvent stateEvent) {
        playerState = stateEvent;
        Intent i = new Intent(context, PlayerWidgetProvider.class);
        i.setAction("com.elrinix.app.slalom.widget.player.state");
        context.sendBroadcast(i);
    }

    /**
     * Rebuilds each widget from scratch, so any view not set from playerProgress or playerState
     * shows its layout default. Each update applies both saved events, whichever one triggered it.
     */
    private void updateRemoteViews(Context context, AppWidgetManager appWidgetManager,
                                   int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            RemoteViews views = buildRemoteViews(context);
            if (playerProgress != null) {
                Logger.e("progressEvent.getProgress() = " + playerProgress.getProgress());
                // Calls ProgressBar.setProgress by name through RemoteViews with the event's
                // value.
                views.setInt(R.id.widget_pb_bar, "setProgress", playerProgress.getProgress());
            }
            if (playerState != null) {
                Logger.e("==updateRemoteViews==" + "00");
                if (playerState.getEpisode() != null) {
                    // The Glide target covers all appWidgetIds and sets the logo asynchronously
                    // once the bitmap loads. By then updateAppWidget below has already pushed the
                    // views without the logo.
                    logoTarget = new AppWidgetTarget(context, views,
                            R.id.iv_player_widget_logo, appWidgetIds);
                    BitmapTypeRequest<String> logoRequest = Glide.with(context.getApplicationContext()).load(playerState.getEpisode().getLogo()).asBitmap();
                    // Resizes the bitmap to the logo size read in onReceive, which is set before
                    // super.onReceive dispatches onUpdate.
                    logoRequest.override(logoWidth, logoHeight);
                    logoRequest.into(logoTarget);
                    views.setTextViewText(R.id.tv_player_widget_title, playerState.getEpisode().getTitle());
                    // Shows the seek step in seconds on both seek buttons. For example, a stored
                    // interval of 15000 ms gives 15; integer division drops the remainder, so
                    // 15500 also gives 15.
                    int seekSeconds = PreferenceUtils.getSeekInterval(App.appContext) / 1000;
                    views.setTextViewText(R.id.tv_seek1_step, String.valueOf(seekSeconds));
                    views.setTextViewText(R.id.tv_seek2_step, String.valueOf(seekSeconds));
                    if (playerState.getPodcast() != null) {
                        views.setTextViewText(R.id.tv_player_widget_pdc_title, playerState.getPodcast().getTitle());
                    } else {
                        views.setTextViewText(R.id.tv_player_widget_pdc_title, "");
                    }
                }
                // Playing shows the pause icon, paused shows play, and an idle or failed player
                // resets the widget to empty.
                if (playerState.getState() == AudioPlayer.STATE_PLAYING) {
                    views.setImageViewResource(R.id.btn_play_pause, R.mipmap.widget_player_pause);
                } else if (playerState.getState() == AudioPlayer.STATE_PAUSED) {
                    views.setImageViewResource(R.id.btn_play_pause, R.mipmap.widget_player_play);
                } else if (playerState.getState() == AudioPlayer.STATE_NONE || playerState.getState() == AudioPlayer.STATE_ERROR) {
                    views.setImageViewResource(R.id.btn_play_pause, R.mipmap.widget_player_play);
                    views.setTextViewText(R.id.tv_player_widget_title, "");
                    views.setTextViewText(R.id.tv_player_widget_pdc_title, "");
                    views.setInt(R.id.widget_pb_bar, "setProgress", 0);
                    views.setImageViewResource(R.id.iv_player_widget_logo, R.mipmap.default_widget_logo);
                }
            }
            appWidgetManager.updateAppWidget(id, views);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        Logger.e("==onAppWidgetOptionsChanged==");
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Logger.e("==onDeleted==");
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Runs when the last instance is removed. It clears the static cache so a widget placed later
     * starts without the old episode data.
     */
    @Override
    public void onDisabled(Context context) {
        Logger.e("==onDisabled==");
        super.onDisabled(context);
        widgetIds = null;
        widgetManager = null;
        playerProgress = null;
        playerState = null;
        remoteViews = null;
    }

    @Override
    public void onEnabled(Context context) {
        Logger.e("==onEnabled==");
        super.onEnabled(context);
    }

    /**
     * Handles both the custom actions and the system widget broadcasts. super.onReceive at the end
     * dispatches the standard broadcasts to onUpdate, onDeleted and the other callbacks, after the
     * logo size has been set.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            logoWidth = context.getResources().getDimensionPixelSize(R.dimen.widget_player_logo_w);
            logoHeight = context.getResources().getDimensionPixelSize(R.dimen.widget_player_logo_h);
            if (action.equals("com.elrinix.app.slalom.widget.player.progress") || action.equals("com.elrinix.app.slalom.widget.player.state")) {
                updateRemoteViews(context, getWidgetManager(context), getWidgetIds(context));
            } else if (action.equals("com.elrinix.app.slalom.widget.player.enterplayer")) {
                // Taps are ignored when no token is stored in preferences.
                if (TextUtils.isEmpty(PreferenceUtils.getToken(App.appContext))) {
                    return;
                }
                Intent launchIntent;
                // With a known episode, the tap opens the player for it with an empty playlistType
                // and playlist_id -1; otherwise the podcast home screen opens.
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver context.
                if (playerState != null && playerState.getEpisode() != null) {
                    launchIntent = new Intent(context.getApplicationContext(), AudioPlayerActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.putExtra("episode_id", playerState.getEpisode().getId());
                    launchIntent.putExtra("playlistType", "");
                    launchIntent.putExtra("playlist_id", -1);
                } else {
                    launchIntent = new Intent(context.getApplicationContext(), PodcastActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(launchIntent);
            }
        }
        super.onReceive(context, intent);
    }

    /**
     * Called for system update broadcasts with the ids to refresh. It draws from whatever state is
     * cached, which is nothing after onDisabled or in a fresh process.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        Logger.e("==onUpdate== N = " + appWidgetIds.length);
        updateRemoteViews(context, appWidgetManager, appWidgetIds);
    }
}
