/*
 * Plays podcast episodes through a MediaPlayer owned by a Service, and keeps a foreground
 * notification, a media session, audio focus, a Wi-Fi lock and a headphone-unplug receiver in step
 * with playback. A play request runs playEpisodeById or playNext into playEpisode, which releases
 * any old player, builds a fresh one in createMediaPlayer and starts async preparation in
 * startPreparing; onPrepared then starts playback, seeks to any saved position and starts the
 * PlaybackTimer. The int state field gates the public controls: seeks, speed changes and pause or
 * resume act only in PLAYING or PAUSED. After a change, the controls post a PlaybackStateEvent on
 * the EventBus and to the widget through notifyStateChanged. Listening spans are measured in
 * playingStats and uploaded whenever a span is closed.
 */
package com.elrinix.app.podcast.player;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.bgservice.PlayingStatsUploader;
import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.http.UserAgent;
import com.elrinix.app.podcast.event.BufferingEvent;
import com.elrinix.app.podcast.event.EpisodeCompletedEvent;
import com.elrinix.app.podcast.event.PlaybackProgressEvent;
import com.elrinix.app.podcast.event.PlaybackStateEvent;
import com.elrinix.app.podcast.helper.PlaybackHistory;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.PlayingStats;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.ui.home.DispatchActivity;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.NotificationHelper;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;

import com.bumptech.glide.request.target.NotificationTarget;
import com.orhanobut.logger.Logger;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.BitmapTypeRequest;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Registers itself as every MediaPlayer listener in createMediaPlayer, so the callbacks below are
 * what move state forward after an async prepare, a buffering change, an error or the end of a
 * track.
 */
public class AudioPlayer
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

    /**
     * Parallel to SPEED_LABELS: index i in one matches index i in the other, and speedIndex points
     * into both, e.g. index 5 is 1.0f and "1.0x". Both hold 21 entries from 0.5 to 2.5 in steps of
     * 0.1.
     */
    public static final float[] SPEEDS = {0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f,
            1.1f, 1.2f, 1.3f, 1.4f, 1.5f, 1.6f, 1.7f, 1.8f, 1.9f, 2.0f,
            2.1f, 2.2f, 2.3f, 2.4f, 2.5f
    };

    public static final String[] SPEED_LABELS = {"0.5x", "0.6x", "0.7x", "0.8x", "0.9x", "1.0x",
            "1.1x", "1.2x", "1.3x", "1.4x", "1.5x", "1.6x", "1.7x", "1.8x", "1.9x", "2.0x",
            "2.1x", "2.2x", "2.3x", "2.4x", "2.5x"
    };

    /**
     * Id under which startForeground posts the notification and nm.notify re-posts it;
     * stopNotification cancels the same id.
     */
    static final int NOTIFICATION_ID = 10081;

    // player states
    public static final int STATE_ERROR = -1;
    public static final int STATE_NONE = 0;
    public static final int STATE_BUFFERING = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    /**
     * Public and mutable; setState only assigns, so every caller that changes it must call
     * notifyStateChanged itself when listeners need to hear about it.
     */
    public int state = STATE_NONE;

    /**
     * While false, onBufferingUpdate returns before storing or posting the percent.
     */
    private boolean progressReportEnabled = false;
    /**
     * autoPlayNext adds each finished episode id with its podcast id here before it tries the next
     * entry.
     */
    private PlaybackHistory playbackHistory =
            new PlaybackHistory(null);
    /**
     * Episode ids in queue order, with playlistIndex pointing at the current one; setPlaylist
     * fills it and stopPlayback clears it.
     */
    private List<String> playlist = new ArrayList<>();
    /**
     * Resolved in playEpisode from PlaybackHelper.getPlayUrl and read by startPreparing as the
     * data source.
     */
    private String originPlayUrl = "";
    /**
     * Set when setSpeed runs while paused; startMediaPlayer or startPreparing applies the speed
     * and clears it.
     */
    private boolean pendingSpeedApply = false;
    /**
     * Index into SPEEDS and SPEED_LABELS; the lookup loops only assign it on a match, so an
     * unmatched speed leaves the previous index in place.
     */
    private int speedIndex;
    /**
     * Compared with the episode logo in updateNotificationWithEpisode; only a difference starts a
     * Glide load of the logo.
     */
    private String currentLogoUrl = "";
    /**
     * True until updateNotification has promoted the service with startForeground;
     * stopNotification sets it back so the next post promotes again.
     */
    private boolean firstNotification = true;
    /**
     * Pixel sizes read from dimens in the constructor and passed to Glide's override so the logo
     * bitmap matches the notification image view.
     */
    private int logoWidth;
    private int logoHeight;
    /**
     * Created lazily by applyPlaybackSpeed on API 23 and above, then reused for every speed
     * change.
     */
    private PlaybackParams playbackParams;

    public AudioPlayer(Context context) {
        // The check only logs; for a context that is not a Service, the cast that follows throws
        // ClassCastException.
        if (!(context instanceof Service)) {
            Logger.e("audio player context must be a service instance.");
        }
        this.service = (Service) context;
        this.appContext = context.getApplicationContext();
        this.bufferPercent = 0;
        this.setState(STATE_NONE);
        // One Wi-Fi lock for the player's life: startPreparing acquires it, and releasePlayer,
        // onError and stopPlayback release it when held.
        WifiManager wifiManager = (WifiManager) service.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        this.wifiLock =
                wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "sample_lock");
        logoWidth = appContext.getResources().getDimensionPixelSize(R.dimen.notification_logo_width);
        logoHeight = appContext.getResources().getDimensionPixelSize(R.dimen.notification_logo_height);
        // Runs before any notification is built; createNotificationBuilder posts to the channel id
        // "audio_player_channel_id".
        NotificationHelper.createNotificationChannel(getNotificationManager());
    }

    /**
     * Pauses, moves to PAUSED, closes the current listening span through savePlayingStats and
     * drops the unplug receiver. Returns false only when there is no player; the caller refreshes
     * the notification, broadcasts and stops the timer.
     */
    private boolean pauseMediaPlayer(MediaPlayer mediaPlayer) {
        if (null != mediaPlayer) {
            mediaPlayer.pause();
            this.setState(STATE_PAUSED);
            savePlayingStats(episode);
            unregisterNoisyReceiver();
            return true;
        }
        return false;
    }

    /**
     * Chooses between resuming and restarting. With the same episode id, PAUSED resumes in place
     * and PREPARING or PLAYING does nothing; any other state, or a different episode, falls
     * through to a full restart on a new MediaPlayer.
     */
    private void playEpisode(Episode episode) {
        if (episode == null) {
            return;
        }
        // Clearing this makes notifyStateChanged report the new episode rather than a pending one.
        lastPlayedEpisode = null;
        if (this.episode != null && episode.getId().equals(this.episode.getId())) {
            if (state == STATE_PAUSED) {
                startMediaPlayer(mediaPlayer);
                updateNotification();
                notifyStateChanged();
                playbackTimer.start();
                return;
            } else if (state == STATE_PREPARING
                    || state == STATE_PLAYING) {
                return;
            }
        }
        // The outgoing episode's span must be saved before releasePlayer, because after release
        // the state is NONE and getCurrentPositionSeconds reads 0.
        if (state == STATE_PLAYING) {
            savePlayingStats(this.episode);
        }
        this.episode = episode;
        // Marks the episode played and records a download stat before preparing, so both happen
        // even if preparation fails later.
        PlaybackHelper.markAsPlayed(this.episode);
        LocalDataStore.getInstance().saveDownloadStats(this.episode.getId(), this.episode.getId_tag(), 1);
        // releasePlayer sets NONE, createMediaPlayer builds the new player and requests focus, and
        // only then does the state move to BUFFERING.
        releasePlayer();
        createMediaPlayer();
        try {
            setState(STATE_BUFFERING);
            // If resolving the URL throws, the exception is only printed and startPreparing is not
            // reached, so state stays BUFFERING.
            originPlayUrl = PlaybackHelper.getPlayUrl(this.episode, appContext);
            startPreparing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the finished episode in the history, then tries the next queue entry only when the
     * autoplay preference is on. Returns true only when playNext started an episode, which lets
     * onCompletion skip stopPlayback.
     */
    private boolean autoPlayNext() {
        Logger.e("==playNext==");
        if (null != this.episode) {
            playbackHistory.add(this.episode.getId(), this.episode.getPodcast_id());
        }
        if (isAutoplayEnabled()) {
            if (playNext()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the data source with a User-Agent header and calls prepareAsync; onPrepared carries on
     * once the player is ready. Any exception is routed to onError with MEDIA_ERROR_UNKNOWN and
     * MEDIA_ERROR_IO, so the UI sees it like any other playback failure.
     */
    private void startPreparing() {
        try {
            Logger.i("prepare：state = %d", state);
            Logger.i("prepare：originPlayUrl = %s", originPlayUrl);
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", UserAgent.getUserAgent());
            mediaPlayer.setDataSource(service, Uri.parse(originPlayUrl), headers);
            mediaPlayer.prepareAsync();
            // A failure here only logs and the flag is cleared either way; onPrepared calls
            // applyPlaybackSpeed again once the player is ready.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pendingSpeedApply) {
                Logger.i("speed changed speed = %f", playbackParams.getSpeed());
                try {
                    mediaPlayer.setPlaybackParams(playbackParams);
                } catch (Exception e) {
                    Logger.e("in start playing: %s", e.getMessage());
                }
                pendingSpeedApply = false;
            }
            wifiLock.acquire();
            // State reaches PREPARING only after prepareAsync was issued, so a throw above leaves
            // BUFFERING for onError to replace with ERROR.
            setState(STATE_PREPARING);
            updateNotification();
            notifyStateChanged();
            postBuffering(true);
        } catch (Exception e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /**
     * The first call, and the first after stopNotification, promotes the service to the foreground
     * with this notification. Later calls only re-post it under the same NOTIFICATION_ID.
     */
    private void updateNotification() {
        if (firstNotification) {
            startForegroundNotification(episode);
            firstNotification = false;
        } else {
            updateNotificationWithEpisode(episode);
        }
    }

    /**
     * The flag keeps the receiver from being registered twice when playback starts again after a
     * resume.
     */
    private void registerNoisyReceiver() {
        if (!receiverRegistered) {
            service.registerReceiver(noisyReceiver, noisyFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Names the MediaButtonReceiver component so the session can receive media button broadcasts.
     */
    private ComponentName mediaButtonComponent;

    /**
     * Releases any earlier session first so only one is active; it is called each time audio focus
     * is granted.
     */
    private void setupMediaSession() {
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
        mediaButtonComponent = new ComponentName(appContext.getPackageName(),
                MediaButtonReceiver.class.getName());
        mediaSession = new MediaSessionCompat(appContext, "pb_mbr", mediaButtonComponent, null);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent intent) {
                // Anything that is not a media-button key event is handed to the default handling
                // through these early returns.
                if (intent.getAction() == null) {
                    return super.onMediaButtonEvent(intent);
                }
                Logger.e("mediaSession.setCallback:::intent.getAction()=%s", intent.getAction());
                final String intentAction = intent.getAction();
                if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                    return super.onMediaButtonEvent(intent);
                }
                if (!intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
                    return super.onMediaButtonEvent(intent);
                }
                final KeyEvent keyEvent =
                        intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (keyEvent == null) {
                    return super.onMediaButtonEvent(intent);
                }
                // Only ACTION_DOWN is acted on, so one press toggles once instead of once for down
                // and again for up.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return super.onMediaButtonEvent(intent);
                }
                Logger.d("mediaSession.setCallback:::keyEvent.getKeyCode() = %d", keyEvent.getKeyCode());
                // Play, pause, play-pause and headset hook all toggle, so a MEDIA_PLAY key while
                // already playing pauses.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                        keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK ||
                        keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE
                        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY
                ) {
                    togglePlayPause();
                } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS
                        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD) {
                    seekBackward();
                } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT
                        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD) {
                    seekForward();
                }
                // Any key-down media button is consumed here, including key codes matched by none
                // of the branches.
                return true;
            }
        });

        if (!mediaSession.isActive()) {
            mediaSession.setActive(true);
        }
    }

    /**
     * Stops the timer, releases the player and the Wi-Fi lock. It leaves audio focus, the session,
     * the receiver and the notification alone; stopPlayback tears those down.
     */
    private void releasePlayer() {
        if (playbackTimer != null) {
            playbackTimer.stop();
            playbackTimer = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // NONE is set only when a player existed; with no player the state is left as it was.
            setState(STATE_NONE);
        }
        if (wifiLock.isHeld()) wifiLock.release();
    }

    /**
     * Looks up the NotificationManager once and keeps it in the field.
     */
    private NotificationManager getNotificationManager() {
        if (null == notificationManager) {
            notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private void postBufferProgress(int percent) {
        EventBus.getDefault().post(new PlaybackProgressEvent(percent));
    }

    private void postBuffering(boolean isBuffering) {
        EventBus.getDefault().post(new BufferingEvent(isBuffering));
    }

    /**
     * Does nothing without a current episode.
     */
    private void postEpisodeCompleted() {
        if (episode == null) {
            return;
        }
        EpisodeCompletedEvent playbackCompletedEvent = new EpisodeCompletedEvent(episode);
        Logger.i("jdoe podcastId = %s 已播放完成,episode.id = %s",
                episode.getPodcast_id(), this.episode.getId());
        EventBus.getDefault().post(playbackCompletedEvent);
    }

    /**
     * Posts a snapshot carrying a message built from the codes, e.g. what 1 and extra -1004 give
     * "Error opening file(1,-1004)". Called after state became ERROR, so duration and position
     * read 0 because both getters only ask the player in PLAYING or PAUSED.
     */
    private void postError(int what, int extra) {
        String errMsg = "Error opening file" + String.format("(%d,%d)", what, extra);
        PlaybackStateEvent event = new PlaybackStateEvent();
        event.setState(state);
        event.setDuration(getDurationSeconds());
        event.setPosition(getCurrentPositionSeconds());
        event.setEpisode(episode);
        event.setErrorMsg(errMsg);
        if (speedIndex < SPEEDS.length) {
            event.setSpeedIndex(speedIndex);
        }
        Logger.e("error msg=" + errMsg);
        EventBus.getDefault().post(event);
    }

    /**
     * Builds the snapshot that the UI and the widget render. The pending lastPlayedEpisode is
     * reported only when no episode is loaded, which is how setPendingEpisode shows an episode
     * that is not playing yet.
     */
    private void notifyStateChanged() {
        PlaybackStateEvent event = new PlaybackStateEvent();
        event.setState(state);
        event.setDuration(getDurationSeconds());
        event.setPosition(getCurrentPositionSeconds());
        if (null == this.episode && null != lastPlayedEpisode) {
            event.setEpisode(lastPlayedEpisode);
        } else {
            event.setEpisode(this.episode);
        }
        event.setPodcast(this.podcast);
        if (speedIndex < SPEEDS.length) {
            event.setSpeedIndex(speedIndex);
        }
        EventBus.getDefault().post(event);
        PlayerWidgetProvider.setPlayerState(appContext, event);
    }

    private boolean receiverRegistered;
    private final IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    /**
     * Pauses through pauseByUser when headphones are unplugged, so pausedByUser is true and a
     * later audio focus gain does not resume on its own.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                Logger.d("Headphones disconnected.");
                if (getState() == STATE_PLAYING) {
                    pauseByUser();
                }
            }
        }
    };

    /**
     * Returns at once when focus is already held. On a grant it also sets up the media session;
     * callers start playback whatever the result is.
     */
    private void requestAudioFocus() {
        Logger.e("==requestAudioFocus===enter" + audioFocusGranted);
        if (audioFocusGranted) {
            return;
        }
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        Logger.e("==requestAudioFocus===result=" + result);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            setupMediaSession();
            audioFocusGranted = true;
        } else {
            audioFocusGranted = false;
        }
    }

    /**
     * One span for the current episode: init binds the episode, start_at is the position when the
     * span opened and end_at is filled when it is saved.
     */
    private PlayingStats playingStats = new PlayingStats();
    private CompositeSubscription statsSaver = new CompositeSubscription();

    /**
     * Opens a new span at the current position. The getters return 0 unless state is PLAYING or
     * PAUSED, and startMediaPlayer calls this before setting PLAYING, so a span resumed from pause
     * starts at the paused position.
     */
    private void resetPlayingStats(Episode episode) {
        if (episode == null) {
            Logger.e("resetPlayingStats:episode=null!!");
            return;
        }
        playingStats.init(episode);
        int duration = getDurationSeconds();
        int pos = getCurrentPositionSeconds();
        Logger.e("==resetPlayingStats== duration=" + duration + ", pos = " + pos);
        playingStats.setDuration(duration);
        playingStats.setStart_at(pos);
    }

    private PlayingStatsUploader statsUploader;

    /**
     * Closes the span and uploads a copy, so the reset that follows does not change the stats
     * already queued. Spans for another episode, with a negative start or of 3 seconds or less are
     * dropped, e.g. start 100 and end 103 is dropped, end 104 is sent.
     */
    private void savePlayingStats(Episode episode) {
        if (episode == null) {
            Logger.e("savePlayingStats:episode=null!!");
            return;
        }
        if (!episode.getId().equals(playingStats.getEpisode_id())) {
            Logger.e("savePlayingStats:episode id does not match.");
            return;
        }
        if (playingStats.getStart_at() < 0) {
            Logger.e("savePlayingStats:start_at<0!");
            return;
        }
        int pos = getCurrentPositionSeconds();
        playingStats.setEnd_at(pos);
        Logger.i("savePlayingStats:start_at= %d", playingStats.getStart_at());
        Logger.i("savePlayingStats:end_at= %d", playingStats.getEnd_at());
        if (playingStats.getEnd_at() - playingStats.getStart_at() <= 3) {
            Logger.e("savePlayingStats:end_at=start_at<=3!");
            return;
        }
        Logger.i("playingStats=%s", playingStats.toString());
        // Without a network the span is not sent, and the reset below still opens a new span.
        if (AppUtils.isNetworkAvailable(service)) {
            PlayingStats stats = new PlayingStats(playingStats);
            if (statsUploader == null) {
                statsUploader = new PlayingStatsUploader();
            }
            statsSaver.add(statsUploader.sendStats(stats));
        }
        resetPlayingStats(this.episode);
    }

    /**
     * Acts only in PLAYING or PAUSED when the player knows its duration; negative targets clamp to
     * 0. A target at or past the end pauses and runs onCompletion, e.g. 610000 ms against a 600 s
     * track.
     */
    private boolean seekToMillis(long posMillis) {
        if (state == STATE_PLAYING || state == STATE_PAUSED) {
            if (mediaPlayer.getDuration() <= 0) {
                return false;
            }
            if (posMillis < 0) {
                posMillis = 0;
            }
            try {
                long totalMillis = getDurationSeconds() * 1000L;
                if (posMillis < totalMillis) {
                    // While playing, the span is closed before the jump and reopened after it, so
                    // skipped audio is not counted as listened.
                    if (state == STATE_PLAYING) {
                        this.savePlayingStats(this.episode);
                    }
                    mediaPlayer.seekTo((int) posMillis);
                    if (state == STATE_PLAYING) {
                        this.resetPlayingStats(this.episode);
                    }
                    return true;
                } else {
                    this.pauseMediaPlayer(mediaPlayer);
                    onCompletion(mediaPlayer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean audioFocusGranted = false;
    /**
     * Tells a user pause from a focus-loss pause; a focus gain resumes only when this is false.
     */
    private boolean pausedByUser = false;

    /**
     * Gives focus back only when this player holds it, then clears the flag so the next start
     * requests it again.
     */
    private void abandonAudioFocus() {
        Logger.e("==abandonAudioFocus== %b", audioFocusGranted);
        if (audioFocusGranted) {
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(audioFocusListener);
            audioFocusGranted = false;
        }
    }

    /**
     * On any gain the session is set up again and playback resumes unless the user paused. On any
     * loss, including can-duck, a playing player pauses through pauseByUser and the flag is
     * cleared again, e.g. a call arrives, playback pauses, the call ends and GAIN resumes it.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {

                @Override
                public void onAudioFocusChange(int focusChange) {
                    Logger.e("00audioFocusChangeListener:focusChange=%d, audioFocusGranted=%b, isPausedByUser=%b",
                            focusChange, audioFocusGranted, pausedByUser);

                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            audioFocusGranted = true;
                            setupMediaSession();
                            if (!pausedByUser) {
                                resumeByUser();
                            }
                            Logger.e("11audioFocusChangeListener:focusChange=%d, audioFocusGranted=%b, isPausedByUser=%b",
                                    focusChange, audioFocusGranted, pausedByUser);
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS:
                            audioFocusGranted = false;
                            if (state == STATE_PLAYING) {
                                pauseByUser();
                                pausedByUser = false;
                            }
                            Logger.d("22audioFocusChangeListener:focusChange=%d, audioFocusGranted=%b, isPausedByUser=%b",
                                    focusChange, audioFocusGranted, pausedByUser);
                            break;
                    }
                }
            };
    /**
     * Episode offered while nothing plays: setPendingEpisode sets it, togglePlayPause in NONE or
     * ERROR plays it, and playEpisode and stopPlayback clear it.
     */
    Episode lastPlayedEpisode = null;

    /**
     * Builds the notification used for startForeground, with the default logo and the play or
     * pause icon chosen from state.
     */
    private Notification buildNotification(Episode episode) {
        RemoteViews remoteViews = createNotificationViews();
        remoteViews.setImageViewResource(R.id.episode_logo, R.mipmap.default_widget_logo);
        remoteViews.setImageViewResource(R.id.iv_pause,
                state == STATE_PLAYING ?
                        R.mipmap.notification_ic_pause_white_24dp
                        : R.mipmap.ic_play_arrow_white_24dp);
        if (null == episode) {
            remoteViews.setTextViewText(R.id.notification_title, "Episode title");
            remoteViews.setTextViewText(R.id.notification_pdc_title, "");
        } else {
            remoteViews.setTextViewText(R.id.notification_title, episode.getTitle());
            if (null != podcast) {
                remoteViews.setTextViewText(R.id.notification_pdc_title, podcast.getTitle());
            }
        }
        NotificationCompat.Builder builder = createNotificationBuilder();
        builder.setContent(remoteViews);
        builder.setContentIntent(createContentIntent());
        final Notification notification = builder.build();
        // Assigning flags replaces those the builder set, so this notification stays ongoing and
        // uncleared even when setOngoing(false) was used.
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE | Notification.FLAG_NO_CLEAR
                | Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    /**
     * Both service intents share request code 0 but carry different actions, so Android keeps them
     * as separate PendingIntents.
     */
    private PendingIntent createPlayPausePendingIntent() {
        Intent playbackAction = new Intent(service, AudioPlayerService.class);
        playbackAction.setAction("com.elrinix.app.slalom.audioplayer.playpause");
        return PendingIntent.getService(appContext, 0, playbackAction, 0);
    }

    private PendingIntent createQuitPendingIntent() {
        Intent quitAction = new Intent(service, AudioPlayerService.class);
        quitAction.setAction("com.elrinix.app.slalom.audioplayer.quit");
        return PendingIntent.getService(appContext, 0, quitAction, 0);
    }

    /**
     * Opens DispatchActivity on the current episode; FLAG_UPDATE_CURRENT replaces the extras of an
     * existing PendingIntent, so a tap opens the latest episode. It reads episode ids, so a
     * current episode is needed.
     */
    private PendingIntent createContentIntent() {
        Intent intent = new Intent(service, DispatchActivity.class);
        intent.putExtra("action", "showEpisode");
        intent.putExtra("episode_id", episode.getId());
        intent.putExtra("episode_id_tag", episode.getId_tag());
        intent.putExtra("podcast_id", episode.getPodcast_id());
        intent.putExtra("podcast_id_tag", episode.getPodcast_id_tag());
        return PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Ongoing only while playing; maximum priority, and a small icon chosen by API level. Sound is
     * set to null on every build.
     */
    private NotificationCompat.Builder createNotificationBuilder() {
        Logger.i("==createNotificationBuilder==");
        NotificationCompat.Builder builder
                = new NotificationCompat.Builder(service, "audio_player_channel_id");
        if ((state == STATE_PLAYING)) {
            builder.setOngoing(true);
        } else {
            builder.setOngoing(false);
        }
        builder.setAutoCancel(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setSmallIcon(R.mipmap.notification_small_icon);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setSmallIcon(R.mipmap.podcast_icon);
        }
        builder.setSound(null);
        return builder;
    }

    /**
     * Opens a new listening span, applies a deferred speed before start, starts, moves to PLAYING
     * and listens for unplugging. Callers refresh the notification, broadcast and start the timer.
     */
    private boolean startMediaPlayer(MediaPlayer mediaPlayer) {
        if (null != mediaPlayer) {
            resetPlayingStats(episode);
            if (pendingSpeedApply) {
                applyPlaybackSpeed();
                pendingSpeedApply = false;
            }
            mediaPlayer.start();
            this.setState(STATE_PLAYING);
            registerNoisyReceiver();
            return true;
        }
        return false;
    }

    /**
     * Builds fresh RemoteViews each time, with the play-pause and close buttons wired to the
     * service intents.
     */
    private RemoteViews createNotificationViews() {
        RemoteViews views = new RemoteViews(appContext.getPackageName(), R.layout.player_notification);
        views.setOnClickPendingIntent(R.id.iv_pause, createPlayPausePendingIntent());
        views.setOnClickPendingIntent(R.id.iv_close, createQuitPendingIntent());
        return views;
    }

    /**
     * The flag matters because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private void unregisterNoisyReceiver() {
        if (receiverRegistered) {
            service.unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
    }

    private Service service;
    private MediaSessionCompat mediaSession;
    private PlaybackTimer playbackTimer;

    private Context appContext;
    private MediaPlayer mediaPlayer;
    /**
     * Written from the buffering callback and reset to 0 for each new player.
     */
    private volatile int bufferPercent;
    private final WifiManager.WifiLock wifiLock;
    private NotificationManager notificationManager;
    private Episode episode;
    private Podcast podcast;
    private int playlistIndex;
    /**
     * The pending playlist save; setPlaylist and stopPlayback unsubscribe it.
     */
    private Subscription playlistSubscription;

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (!progressReportEnabled) return;
        bufferPercent = percent;
        postBufferProgress(bufferPercent);
    }

    /**
     * Clearing the saved position makes the next play start from 0, since onPrepared seeks only
     * for a position above 0. Also reached from seekToMillis when the target is past the end.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.e("==onCompletion==");
        PlaybackHelper.clearPlayPosition(episode.getId());
        episode.setPlayedCompleted(true);
        LocalDataStore.getInstance().markEpisodePlayedCompleted(episode);
        postEpisodeCompleted();
        // With sessionStatus -1 the status is reset to 0 and stats and autoplay are skipped, so
        // playback always stops.
        if (AudioPlayerService.sessionStatus == -1) {
            AudioPlayerService.sessionStatus = 0;
        } else {
            Logger.e("==onCompletion==savePlayingStats");
            savePlayingStats(episode);
            // A started next episode returns early; stopPlayback would clear the queue and the
            // episode just loaded.
            if (autoPlayNext()) {
                return;
            }
        }
        stopPlayback();
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     * The player is kept in ERROR state until togglePlayPause or a new play request replaces it;
     * the Wi-Fi lock and the noisy receiver are let go, and the next start takes them again.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.e("player onError:what=%d, extra=%d", what, extra);
        AppUtils.showToast(R.string.player_io_error, appContext);
        setState(STATE_ERROR);
        updateNotification();
        postError(what, extra);
        unregisterNoisyReceiver();
        if (wifiLock.isHeld()) wifiLock.release();

        // The timer is dropped; the next play builds a new one in createMediaPlayer.
        if (playbackTimer != null) {
            playbackTimer.stop();
            playbackTimer = null;
        }
        return true;
    }

    /**
     * Maps buffering start and end to BufferingEvent and returns true only for those two codes.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.e("what=%d, extra = %d", what, extra);
        switch (what) {

            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Logger.d("MediaPlayer.MEDIA_INFO_BUFFERING_START 00000");
                postBuffering(true);
                return true;

            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Logger.d("MediaPlayer.MEDIA_INFO_BUFFERING_END 11111");
                postBuffering(false);
                return true;
        }
        return false;
    }

    /**
     * Playback must start before the seek, because seekToMillis acts only in PLAYING or PAUSED.
     * The saved position is in seconds, e.g. 95 becomes 95000 ms.
     */
    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        Logger.d("audioplayer on prepared");
        applyPlaybackSpeed();
        startMediaPlayer(this.mediaPlayer);
        int pos = PlaybackHelper.getSavedPosition(this.episode.getId());
        Logger.i("pos = %d", pos);
        if (pos > 0) {
            seekToMillis(pos * 1000);
        }
        updateNotification();
        notifyStateChanged();
        // The timer is created here if an earlier teardown left it null.
        if (playbackTimer == null) playbackTimer = new PlaybackTimer(this);
        playbackTimer.start();
        postBuffering(false);
    }

    public void setState(int state) {
        this.state = state;
    }

    public Episode getCurrentEpisode() {
        return episode;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Full teardown. The span is saved before releasePlayer while the position is still readable,
     * and the broadcast comes after the episode is cleared, so listeners see no episode and state
     * NONE.
     */
    public void stopPlayback() {
        savePlayingStats(this.episode);
        this.releasePlayer();
        lastPlayedEpisode = null;
        this.episode = null;
        this.playlistIndex = 0;
        if (null != this.playlist) {
            this.playlist.clear();
        }
        if (playlistSubscription != null && !playlistSubscription.isUnsubscribed()) {
            playlistSubscription.unsubscribe();
            playlistSubscription = null;
        }
        notifyStateChanged();
        releaseMediaSession();
        unregisterNoisyReceiver();
        abandonAudioFocus();
        if (this.wifiLock.isHeld()) {
            this.wifiLock.release();
        }
        stopNotification();
    }

    /**
     * Promotes the service to the foreground with a notification built from state.
     */
    public void startForegroundNotification(Episode episode) {
        this.service.startForeground(NOTIFICATION_ID, buildNotification(episode));
    }

    /**
     * Leaves the foreground, cancels the notification and resets firstNotification so the next
     * post promotes the service again.
     */
    public void stopNotification() {
        Logger.i("stopNotification is called");
        service.stopForeground(true);
        firstNotification = true;
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
    }

    /**
     * Rounds milliseconds to the nearest second, e.g. 125499 gives 125 and 125500 gives 126. When
     * the player reports 0 or less it parses the episode's duration string; a parse failure is
     * caught and gives 0.
     */
    public int getDurationSeconds() {
        int value = 0;
        try {
            if (state == STATE_PLAYING || state == STATE_PAUSED) {
                value = (int) ((mediaPlayer.getDuration() + 500) / 1000f);
                if (value <= 0) {
                    value = Integer.parseInt(episode.getDuration());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same rounding as the duration; any state other than PLAYING or PAUSED gives 0.
     */
    public int getCurrentPositionSeconds() {
        int value = 0;
        try {
            if (state == STATE_PLAYING || state == STATE_PAUSED) {
                value = (int) ((mediaPlayer.getCurrentPosition() + 500) / 1000f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Detaches the media button receiver before releasing the session.
     */
    private void releaseMediaSession() {
        if (null != mediaSession) {
            Logger.i("has release media button receiver and release session");
            mediaSession.setMediaButtonReceiver(null);
            mediaSession.release();
        }
    }

    /**
     * Each episode gets a new player with this class on every callback and a new PlaybackTimer
     * replacing the old one. The speed comes from the preferences only when apply-all is on,
     * otherwise 1.0x, and focus is requested here, which also sets up the session on a grant.
     */
    private void createMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        if (null != playbackTimer) {
            playbackTimer.stop();
            playbackTimer = null;
        }
        playbackTimer = new PlaybackTimer(this);
        loadSavedSpeed();
        applySavedSpeed();
        bufferPercent = 0;
        requestAudioFocus();
    }

    /**
     * Finds the SPEEDS index for the saved speed, e.g. 1.5 with apply-all on gives index 10. The
     * 0.001 tolerance absorbs float rounding.
     */
    private void loadSavedSpeed() {
        float speed =
                PreferenceUtils.getFloat(service, "playing_speed_value",
                        1.0f);
        boolean applyAll = PreferenceUtils.getBoolean(service,
                "playing_speed_value_apply_all_episodes", false);
        if (!applyAll) {
            speed = 1.0f;
        }
        Logger.i("current speed = %f", speed);
        for (int i = 0; i < SPEEDS.length; i++) {
            if (Math.abs(SPEEDS[i] - speed) < 0.001) {
                speedIndex = i;
                break;
            }
        }
    }

    /**
     * Repeats the same preference lookup and leaves speedIndex at the same value; the player
     * itself is changed later by applyPlaybackSpeed.
     */
    private void applySavedSpeed() {
        float speed =
                PreferenceUtils.getFloat(service,
                        "playing_speed_value",
                        1.0f);
        boolean applyAll = PreferenceUtils.getBoolean(service,
                "playing_speed_value_apply_all_episodes", false);
        if (!applyAll) {
            speed = 1.0f;
        }
        Logger.i("current speed = %f", speed);
        for (int i = 0; i < SPEEDS.length; i++) {
            if (Math.abs(SPEEDS[i] - speed) < 0.001) {
                speedIndex = i;
                break;
            }
        }
    }

    /**
     * Autoplay is on by default when the preference was never written.
     */
    private boolean isAutoplayEnabled() {
        boolean isAutoplayEnabled = PreferenceUtils.getBoolean(appContext,
                "autoplay_next_settings_key", true);//默认自动播放打开
        Logger.e("isAutoplayNext = %b", isAutoplayEnabled);
        return isAutoplayEnabled;
    }

    /**
     * Does nothing in NONE. The index advances before the check and stays advanced when no episode
     * starts, e.g. queue size 3 at index 2 moves to 3 and returns false. A missing or non-audio
     * entry returns false without trying later entries.
     */
    public boolean playNext() {
        Logger.e("==next==");
        if (state == STATE_NONE) return false;
        playlistIndex++;
        Logger.i("on next: %d, playing queue size = %d", playlistIndex, playlist.size());
        // get episode
        if (playlist != null && playlistIndex < playlist.size()) {
            try {
                Episode episode = LocalDataStore.getInstance().getEpisode(playlist.get(playlistIndex));
                if (episode != null && episode.getMedia_type() != null && "audio".equals(episode.getMedia_type())) {
                    Logger.e("==next==1111");
                    this.playEpisode(episode);
                    LastPlayedStore.saveLastEpisodeId(appContext, playlist.get(playlistIndex));
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Sets the flag even when not playing, so a later focus gain does not resume.
     */
    public void pauseByUser() {
        pausedByUser = true;
        if (state == STATE_PLAYING) {
            pauseMediaPlayer(mediaPlayer);
            updateNotification();
            notifyStateChanged();
            playbackTimer.stop();
        }
    }

    /**
     * Requests focus again, since it may have been lost while paused.
     */
    public void resumeByUser() {
        pausedByUser = false;
        if (state == STATE_PAUSED) {
            requestAudioFocus();
            startMediaPlayer(mediaPlayer);
            updateNotification();
            playbackTimer.start();
            notifyStateChanged();
        }
    }

    /**
     * Loads the podcast for the notification and the events before playing; an unknown id does
     * nothing.
     */
    public void playEpisodeById(String episodeId) {
        try {
            Episode episode = LocalDataStore.getInstance().getEpisode(episodeId);
            if (episode != null) {
                this.podcast = LocalDataStore.getInstance().getPodcast(episode.getPodcast_id());
                playEpisode(episode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * playlistIndex becomes the last position of episodeId, e.g. ids [a, b, c] with b gives 1, so
     * playNext plays c. If the id is absent, the index keeps its previous value.
     */
    public void setPlaylist(String episodeId, String podcastId, String[] episodeIds) {
        Logger.i("set playlist: %s, %s, %s", episodeId, podcastId, Arrays.toString(episodeIds));
        if (playlist == null) {
            playlist = new ArrayList<>();
        } else {
            playlist.clear();
        }
        for (int i = 0; i < episodeIds.length; i++) {
            playlist.add(episodeIds[i]);
            if (episodeId.equals(episodeIds[i])) {
                playlistIndex = i;
            }
        }
        // save playing queue asynchronously
        if (playlistSubscription != null && !playlistSubscription.isUnsubscribed()) {
            playlistSubscription.unsubscribe();
            playlistSubscription = null;
        }
        // The save works on a copy, so later changes to playlist on the main thread do not race it.
        List<String> savedQueue = new ArrayList<>(playlist);
        // The single item only triggers the chain: the queue is saved on the io scheduler and the
        // result is logged on the main thread.
        playlistSubscription = Observable.just("")
                .map(s -> {
                    LocalDataStore.getInstance().savePlayingQueue(episodeId, savedQueue);
                    return Boolean.TRUE;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                            Logger.i("save last playlist success!");
                        },
                        error -> Logger.e("save last playlist failed!"));
    }

    /**
     * BUFFERING and PREPARING are ignored. In NONE or ERROR it plays lastPlayedEpisode when one is
     * set; playEpisode clears it, so after an error it is set only by a later setPendingEpisode.
     */
    public void togglePlayPause() {
        if (state == STATE_PAUSED) {
            requestAudioFocus();
            startMediaPlayer(mediaPlayer);
            updateNotification();
            notifyStateChanged();
            playbackTimer.start();
            pausedByUser = false;
        } else if (state == STATE_PLAYING) {
            pauseMediaPlayer(mediaPlayer);
            updateNotification();
            notifyStateChanged();
            playbackTimer.stop();
            pausedByUser = true;
        } else if (state == STATE_NONE
                || state == STATE_ERROR) {
            if (lastPlayedEpisode != null) {
                Logger.d("in playpause:lastPlayedEpisode.id = %s, state = %d",
                        lastPlayedEpisode.getId(), state);
                playEpisodeById(lastPlayedEpisode.getId());
            }
        }
    }

    public void refreshPlayerState() {
        notifyStateChanged();
    }

    /**
     * Hands a media button intent to the session, whose callback above dispatches it.
     */
    public void handleMediaButton(Intent intent) {
        MediaButtonReceiver.handleIntent(mediaSession, intent);
    }

    /**
     * The step is added to milliseconds, e.g. position 42 s with a step of 15000 targets 27000 ms;
     * a target below zero clamps to 0 in seekToMillis.
     */
    public boolean seekBackward() {
        int seekStep = PreferenceUtils.getSeekStep(appContext);
        return seekToMillis(getCurrentPositionSeconds() * 1000L - seekStep);
    }

    public boolean seekForward() {
        int seekStep = PreferenceUtils.getSeekStep(appContext);
        return seekToMillis(getCurrentPositionSeconds() * 1000L + seekStep);
    }

    /**
     * Converts a percent to milliseconds, e.g. 25 percent of 600 s gives 150000 ms. A percent
     * above 100 lands past the end and goes through the completion path in seekToMillis.
     */
    public boolean seekToPercent(int percent) {
        Logger.e("seek to pos, percent = %d", percent);
        if (state == STATE_PLAYING || state == STATE_PAUSED) {
            if (mediaPlayer.getDuration() <= 0) {
                return false;
            }
            if (percent < 0) percent = 0;
            try {
                long duration = getDurationSeconds() * 1000;
                if (duration > 0) {
                    seekToMillis(percent * duration / 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Re-posts under the same id. When the logo differs, the default image is shown first and
     * Glide loads the bitmap into a NotificationTarget, which updates the notification with this
     * id once the image arrives.
     */
    public void updateNotificationWithEpisode(Episode episode) {
        RemoteViews views = createNotificationViews();
        NotificationCompat.Builder builder = createNotificationBuilder();
        builder.setContent(views);
        builder.setContentIntent(createContentIntent());
        Notification notification = builder.build();
        views.setImageViewResource(R.id.iv_pause,
                state == STATE_PLAYING ?
                        R.mipmap.notification_ic_pause_white_24dp
                        : R.mipmap.notification_ic_play_arrow_white_24dp);
        final NotificationManager nm = (NotificationManager) App.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null == episode) {
            views.setImageViewResource(R.id.episode_logo, R.mipmap.default_widget_logo);
            views.setTextViewText(R.id.notification_title, "Episode title");
            views.setTextViewText(R.id.notification_pdc_title, "");
        } else {
            views.setTextViewText(R.id.notification_title, episode.getTitle());
            if (null != podcast) {
                views.setTextViewText(R.id.notification_pdc_title, podcast.getTitle());
            }
            if (!currentLogoUrl.equals(episode.getLogo())) {
                views.setImageViewResource(R.id.episode_logo, R.mipmap.default_widget_logo);
                NotificationTarget target =
                        new NotificationTarget(App.appContext, views, R.id.episode_logo,
                                notification, NOTIFICATION_ID);
                BitmapTypeRequest<String> requestBuilder = Glide
                        .with(service)
                        .load(this.episode.getLogo())
                        .asBitmap();
                requestBuilder.override(logoWidth, logoHeight);
                requestBuilder.into(target);
            }
        }
        nm.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Works only on API 23 and above; below that, speedIndex still changes but the player is never
     * given the speed.
     */
    public void applyPlaybackSpeed() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (playbackParams == null) playbackParams = new PlaybackParams();
                playbackParams.setSpeed(SPEEDS[speedIndex]);
                if (mediaPlayer != null) mediaPlayer.setPlaybackParams(playbackParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ignored unless a player exists in PLAYING or PAUSED. While playing the speed is applied at
     * once; while paused it is deferred to startMediaPlayer. The broadcast lets the UI show the
     * new index.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void setSpeed(final float speed) {
        Logger.i("setSpeed:speed=%f", speed);
        if (mediaPlayer == null ||
                (state != STATE_PAUSED && state != STATE_PLAYING)) {
            return;
        }
        for (int i = 0; i < SPEEDS.length; i++) {
            if (Math.abs(speed - SPEEDS[i]) < 1e-4) {
                speedIndex = i;
            }
        }
        if (state == STATE_PLAYING) {
            try {
                if (mediaPlayer.isPlaying()) {
                    applyPlaybackSpeed();
                }
            } catch (Exception e) {
                Logger.e("set speed error: %s", e.getMessage());
            }
            pendingSpeedApply = false;
        } else {
            pendingSpeedApply = true;
        }
        notifyStateChanged();
    }

    /**
     * Like getDurationSeconds but with no fallback to the episode and no exception guard, e.g. a
     * reported -1 ms rounds to 0.
     */
    public int getPlayerDurationSeconds() {
        int duration = 0;
        if (state == STATE_PLAYING || state == STATE_PAUSED) {
            duration = (int) ((mediaPlayer.getDuration() + 500) / 1000f);
        }
        return duration;
    }

    /**
     * Only records and broadcasts the episode; nothing plays until togglePlayPause starts it.
     */
    public void setPendingEpisode(Episode episode) {
        try {
            lastPlayedEpisode = episode;
            notifyStateChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
