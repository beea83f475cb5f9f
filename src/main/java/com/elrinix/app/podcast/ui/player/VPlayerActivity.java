/*
 * Plays one podcast episode's video full screen, either locally in the VPlayer view or by handing
 * it to a connected Cast receiver. loadEpisodeAndPlay reads the episode from the intent, looks up
 * its podcast and sets up casting. If casting does not take over, it wires VPlayer's prepared,
 * info, buffering, completion and error callbacks; a main-thread Handler then refreshes the seek
 * bar and time labels every second and hides the controls after eight seconds. Pause, skip, error,
 * completion and onPause save the play position, and pause and skip also close and upload the
 * stats segment opened at start or resume, so isPaused, playingStats and lastPosition are shared
 * by all these paths. onCreate loads the speed preference before loadEpisodeAndPlay, onNewIntent
 * reloads with the new intent, and onPause and onResume pause and resume both playback and the
 * cast UI counter.
 */
package com.elrinix.app.podcast.ui.player;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.media.session.MediaButtonReceiver;
import androidx.mediarouter.app.MediaRouteButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.utils.Utils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.bgservice.PlayingStatsUploader;
import com.elrinix.app.podcast.cast.CastPlaybackManager;
import com.elrinix.app.podcast.cast.MediaCastHelper;
import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.download.DownloaderService;
import com.elrinix.app.podcast.event.EpisodeCompletedEvent;
import com.elrinix.app.podcast.event.DownloadStateEvent;
import com.elrinix.app.podcast.event.EpisodeLikedEvent;
import com.elrinix.app.podcast.helper.EpisodeActionHelper;
import com.elrinix.app.podcast.helper.PodcastOwnership;
import com.elrinix.app.podcast.helper.PlaybackHistory;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.PlayingStats;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.player.AudioPlayer;
import com.elrinix.app.podcast.player.PlaybackHelper;
import com.elrinix.app.podcast.player.VPlayer;
import com.elrinix.app.podcast.ui.comments.CommentsActivity;
import com.elrinix.app.podcast.ui.customized.ListItemMenu;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.podcast.utils.ShareUtils;
import com.elrinix.app.slalom.R;

import com.orhanobut.logger.Logger;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.subscriptions.CompositeSubscription;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class VPlayerActivity extends AppCompatActivity implements View.OnClickListener {

    // handler message: refresh the progress views
    private static final int PROGRESS_CHANGED = 0;
    // handler message: hide the control panel
    private static final int HIDE_CONTROLS = 1;

    /**
     * Pixel size of the default display in its current orientation. updateScreenSize writes it on
     * load and on configuration change, and adjustSurfaceSize reads it as the box the video is
     * fitted into. Being static, the values are shared by every instance of this activity.
     */
    private static int screenWidth;
    private static int screenHeight;
    @BindView(R.id.skb_progress)
    SeekBar mSeekProg;
    @BindView(R.id.play_pause)
    ImageButton btPlay;
    @BindView(R.id.buffering_view)
    ProgressBar bufferingView;
    @BindView(R.id.ll_vp_status)
    LinearLayout llStatus;
    @BindView(R.id.rl_vp_controller)
    RelativeLayout rlController;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_cur_time)
    TextView tvCurTime;
    @BindView(R.id.tv_left_time)
    TextView tvLeftTime;
    @BindView(R.id.bt_speed)
    Button btSpeed;
    @BindView(R.id.bt_share)
    ImageButton ibShare;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.layout_comment_pro)
    ConstraintLayout layoutCommentPro;
    @BindView(R.id.iv_download_menu)
    ImageView ivDownloadMenu;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    private Episode episode;
    private Podcast podcast;
    /**
     * Computed once per instance; onCastAvailabilityChanged updates the route button only when
     * this is true.
     */
    private boolean isHoneycombOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    private VideoCastManager castManager;
    private MediaRouteButton mediaRouteButton;
    private VideoCastConsumer castListener;
    private AudioManager audioManager;
    private int maxVolume;
    private int currentVolume;
    private GestureDetector gestureDetector;
    private PlaybackHistory playbackReporter;
    private EpisodeActionHelper episodeActionHelper;
    private PlayingStatsUploader statsUploader;
    private MediaInfo castMediaInfo;
    protected MediaInfo remoteMediaInfo;
    /**
     * Pauses local playback when the system reports audio becoming noisy, such as headphones being
     * unplugged, but only if playback is not already paused. The noisyReceiverRegistered flag
     * makes registration and unregistration idempotent. The receiver is registered when playback
     * starts or resumes, and unregistered on pause and in onDestroy.
     */
    private final IntentFilter noisyIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                Logger.d("Headphones disconnected.");
                if (!isPaused)
                    togglePlayPause();
            }
        }
    };
    private boolean noisyReceiverRegistered;
    private PopupWindow morePopup, speedPopup;
    private ListItemMenu downloadMenu;
    private ListItemMenu likeMenu;
	private ListItemMenu chromecastMenu;
    private View moreMenuView;
    /**
     * Index into AudioPlayer.SPEEDS and AudioPlayer.SPEED_LABELS. It keeps its old value, 0 for a
     * fresh instance, when no entry matches a requested speed.
     */
    private int speedIndex;

    /**
     * Millisecond snapshot taken on each progress tick and at pause. savePlayStatsAndPosition
     * persists lastPosition rather than a fresh reading, so the saved position can lag the real
     * one by up to one tick, about one second.
     */
    private int lastPosition = 0, lastDuration = 0;

    /*播放UI*/
    @BindView(R.id.vplayer)
    VPlayer vPlayer = null;

    private MediaSessionCompat mediaSession;

    /**
     * Every click, including the cancel entry that falls through to the default branch, dismisses
     * the popup after its action.
     */
    private View.OnClickListener moreMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.like_menu:
                    if (episode != null) {
                        toggleLike();
                    }
                    break;
                case R.id.download_menu:
                    onDownload(null);
                    break;
                case R.id.chromecast_menu:
                    // The route button exists only after setupCast ran with a podcast. Clicking it
                    // programmatically opens the cast device chooser; a disabled button means
                    // there is no device to choose, hence the toast.
                    if (mediaRouteButton.isEnabled())
                        mediaRouteButton.performClick();
                    else
                        AppUtils.showToastRes(R.string.no_chrome_cast_device, VPlayerActivity.this, Gravity.CENTER);
                    break;
                default:
                    break;
            }
            if (morePopup.isShowing()) {
                morePopup.dismiss();
            }
        }
    };

    //true表示已经暂停的状态
    private boolean isPaused = false;
    //播放记录
    private PlayingStats playingStats = new PlayingStats();
    /**
     * Holds the stats upload and like-update subscriptions so onDestroy can cancel any that are
     * still pending.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private VPlayer.VideoSizeChangeListener sizeChangeListener = () -> onVideoSizeChanged();
    /**
     * Set when the episode finishes so onPause does not write a play position back after
     * completion has cleared it; loadEpisodeAndPlay resets it whenever a new stream is set.
     */
    private boolean playbackCompleted = false;
    /**
     * Completion steps run in order. The progress loop stops first so lastPosition is final, and
     * the position is saved. The episode is then marked completed locally, PlaybackHelper clears
     * its saved position, and the completion is reported. Finally EpisodeCompletedEvent is posted
     * and the activity closes.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() { //当播放完毕后调用
        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger.e("===onCompletion===");
            playbackCompleted = true;
            progressHandler.removeMessages(PROGRESS_CHANGED);
            savePlayStatsAndPosition();
            episode.setPlayedCompleted(true);
            LocalDataStore.getInstance().markEpisodePlayedCompleted(episode);
            PlaybackHelper.clearPlayPosition(episode.getId());
            if (episode != null) {
                playbackReporter.reportCompleted(episode.getId(), episode.getPodcast_id());
            }
            sendEpisodePlayedEvent();
            finish();
        }
    };
    private MediaPlayer.OnErrorListener errorListener = (mp, what, extra) -> onPlayerError(mp, what, extra);
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        // Runs once the stream is prepared. The surface is sized from the now known video
        // dimensions, playback starts and jumps to the saved position when that is positive, and a
        // new stats segment opens. The one-second progress loop and the eight-second hide timer
        // then start. The noisy receiver is registered here so that unplugging headphones from now
        // on pauses playback.
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            adjustSurfaceSize();
            // 设置播放的位置
            int playPos = PlaybackHelper.getSavedPosition(episode.getId());
            Logger.e("play pos = " + playPos);
            vPlayer.start();
            registerNoisyReceiver();
            if (playPos > 0) {
                vPlayer.seekTo(playPos);
            }
            resetPlayingStats(episode);
            if (isControlsVisible()) {
                showControls();
            }
            //播放按钮状态，并执行进度条和自动消失控制面板
            btPlay.setImageResource(R.mipmap.pause);
            scheduleControlsHide();
            hideBufferingView();
            progressHandler.sendEmptyMessage(PROGRESS_CHANGED);
        }
    };
    private MediaPlayer.OnInfoListener infoListener = (mp, what, extra) -> onPlayerInfo(mp, what, extra);
    /**
     * The first progress tick also hides the buffering spinner. The flag is never set back to
     * true, so this happens once per activity instance, not once per loaded episode.
     */
    private boolean firstProgressUpdate = true;
    /**
     * Maps the 0 to 100 seek bar onto the stream: for a 600000 ms duration, releasing the thumb at
     * 25 seeks to 25 * 600000 / 100 = 150000 ms. While the finger is down, the hide timer and the
     * progress loop are stopped so a tick cannot move the thumb back under the finger. On release
     * both restart, the loop one second later.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            progressHandler.removeMessages(HIDE_CONTROLS);
            progressHandler.removeMessages(PROGRESS_CHANGED);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            progressHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, 8000L);
            progressHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
            vPlayer.seekTo(seekBar.getProgress() * vPlayer.getDuration() / 100);
        }
    };

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // A confirmed single tap toggles the control panel. Showing it starts the eight-second
        // hide timer; hiding it first cancels any pending timer. Returning true marks the tap as
        // consumed for onTouchEvent.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            if (!isControlsVisible()) {
                showControls();
                scheduleControlsHide();
            } else {
                cancelControlsHide();
                hideControls();
            }
            return true;
        }
    };
    /**
     * The buffering percent uses the same 0 to 100 scale as the seek bar, so it goes straight into
     * the secondary progress. Updates arriving while the controls are hidden are dropped until the
     * next one.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (isControlsVisible())
                mSeekProg.setSecondaryProgress(percent);
        }
    };
    /**
     * Created during field initialisation on the main thread without a Looper argument, so
     * messages run on the UI looper and may touch views. PROGRESS_CHANGED re-posts itself every
     * second, forming a loop that runs until a removeMessages call; HIDE_CONTROLS hides the panel.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_CHANGED:
                    int pos = vPlayer.getCurrentPosition();
                    lastPosition = pos;
                    lastDuration = vPlayer.getDuration();
                    // Example: at 90000 ms of 600000 ms, progress is 15, the current-time label
                    // formats 90 seconds and the remaining label shows "-" followed by 510
                    // seconds.
                    int percent = (int) (vPlayer.getCurrentPosition() * 100.0 / vPlayer.getDuration());
                    mSeekProg.setProgress(percent);
                    tvCurTime.setText(AppUtils.formatTime(pos / 1000));
                    tvLeftTime.setText("-" + AppUtils.formatTime((vPlayer.getDuration() - pos) / 1000));
                    sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
                    if (firstProgressUpdate) {
                        hideBufferingView();
                        firstProgressUpdate = false;
                    }
                    Logger.e("===PROGRESS_CHANGED===");
                    break;
                case HIDE_CONTROLS:
                    hideControls();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Reads the display size in pixels for the current orientation. After rotation width and
     * height swap, which is why onConfigurationChanged calls this before adjustSurfaceSize.
     */
    private void updateScreenSize() {
        Display display = this.getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        Logger.e("mScreenHeight=" + screenHeight);
        Logger.e("mScreenWidth=" + screenWidth);
    }

    private void hideBufferingView() {
        if (bufferingView != null)
            bufferingView.setVisibility(View.GONE);
    }

    /**
     * Hides both bars, but isControlsVisible reads only rlController, so the two must be shown and
     * hidden together.
     */
    private void hideControls() {
        rlController.setVisibility(View.GONE);
        llStatus.setVisibility(View.GONE);
    }

    /**
     * Posts a hide eight seconds from now without removing any earlier pending hide, so the
     * earliest one due wins. Callers that need a full eight seconds call cancelControlsHide first,
     * as onConfigurationChanged does.
     */
    private void scheduleControlsHide() {
        progressHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, 8000L);
    }

    /**
     * Builds castMediaInfo from the episode and podcast, which loadRemoteMedia later sends to the
     * receiver. It also creates the cast consumer and attaches the route button to the cast
     * manager so the button tracks available devices.
     */
    private void setupCast() {
        if (podcast != null) {
            Logger.e("video player:init cast");
            castMediaInfo = MediaCastHelper.buildMediaInfo(episode, podcast);
            castManager = VideoCastManager.getInstance();
            setupCastListener();
            mediaRouteButton = findViewById(R.id.media_route_button);
            castManager.addMediaRouterButton(mediaRouteButton);
        }
        // The cast manager and the route button are set up only with a podcast.
        if (podcast != null && castManager.isConnected()) {
            Logger.e("mCastManager.isConnected = true");

            mediaRouteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates an active media session whose callback turns hardware and headset media keys into
     * player actions. Only ACTION_DOWN key events are acted on, so each press triggers once rather
     * than again on release. Play/pause, play, pause and headset hook toggle playback; previous
     * and step-backward skip back; next and step-forward skip ahead. Every path still returns the
     * superclass result.
     */
    private void setupMediaSession() {
        // A reload from onNewIntent replaces the session, so the old one is released first.
        if (mediaSession != null) {
            mediaSession.release();
        }
        // Create a MediaSessionCompat
        ComponentName mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        mediaSession = new MediaSessionCompat(getApplicationContext(), "castwave video player", mediaButtonReceiver, null);
        //设置回调来接受锁屏按钮事件
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                if (mediaButtonEvent.getAction() == null) return super.onMediaButtonEvent(mediaButtonEvent);
                Logger.i("video player mediaSession.setCallback:::intent.getAction()=%s", mediaButtonEvent.getAction());
                // 判断是否是媒体按键动作
                if (!Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }
                //判断intent是否包含额外的键值数据
                if (!mediaButtonEvent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }
                // 获取发生的KeyEvent
                KeyEvent keyEvent = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }
                // 屏幕耳机MediaPlayButton事件
                Logger.d("mediaSession.setCallback:::keyEvent.getKeyCode() = %d", keyEvent.getKeyCode());
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK
                        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY
                        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                    togglePlayPause();
                } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS
                        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD) {
                    seekBackward();
                } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT
                        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD) {
                    seekForward();
                }
                return super.onMediaButtonEvent(mediaButtonEvent);
            }
        });
        // Media button broadcasts are delivered to MediaButtonReceiver through this PendingIntent,
        // whose request code and flags are both 0.
        Intent buttonReceiver = new Intent(Intent.ACTION_MEDIA_BUTTON, null, getApplicationContext(), MediaButtonReceiver.class);
        PendingIntent buttonReceiverPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, buttonReceiver, 0);
        mediaSession.setMediaButtonReceiver(buttonReceiverPendingIntent);
        //activate the media session.
        mediaSession.setActive(true);
    }

    /**
     * Builds the bottom popup menu. It is rebuilt on every loadEpisodeAndPlay, so the menu fields
     * always point at the latest views. All four entries share moreMenuClickListener.
     */
    private void setupMorePopup() {
        moreMenuView = LayoutInflater.from(this).inflate(R.layout.more_pop_win_view, null);
        downloadMenu = moreMenuView.findViewById(R.id.download_menu);
        downloadMenu.setOnClickListener(moreMenuClickListener);
		likeMenu = moreMenuView.findViewById(R.id.like_menu);
        likeMenu.setOnClickListener(moreMenuClickListener);
        chromecastMenu = moreMenuView.findViewById(R.id.chromecast_menu);
        chromecastMenu.setEnabled(true);
        chromecastMenu.setOnClickListener(moreMenuClickListener);
        ListItemMenu cancelMenu = moreMenuView.findViewById(R.id.cancel_menu);
        cancelMenu.setOnClickListener(moreMenuClickListener);
        // A focusable PopupWindow with a background drawable closes on a touch outside it or on
        // the back key.
        morePopup = new PopupWindow(moreMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setFocusable(true);
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        morePopup.setAnimationStyle(R.style.popwin_menu_anim);

        cancelMenu.setIconPadding(AppUtils.dpToPx(this, 3));
    }

    /**
     * Picks the starting speed. The saved speed is used only when the apply-to-all-episodes
     * preference is set, otherwise normal speed; a saved 1.5 with the preference off yields 1.0
     * and the index of 1.0 in SPEEDS. Floats are compared with a 0.001 tolerance. onCreate calls
     * this before loadEpisodeAndPlay because setVideoUri receives speedIndex.
     */
    private void loadSpeedPreference() {
        float speed = PreferenceUtils.getFloat(this, "playing_speed_value", 1.0f);
        boolean applyAll = PreferenceUtils.getBoolean(this, "playing_speed_value_apply_all_episodes", false);
        float selectedSpeed = applyAll ? speed : 1.0f;

        for (int i = 0; i < AudioPlayer.SPEEDS.length; i++) {
            if (Math.abs(AudioPlayer.SPEEDS[i] - selectedSpeed) < 0.001) {
                speedIndex = i;
                break;
            }
        }
    }

    /**
     * Loads the episode from the intent and starts playback; both onCreate and onNewIntent call
     * it. After the podcast lookup it sets up casting, and if a cast session takes over, the
     * activity finishes. Otherwise it wires the player callbacks, starts the stream at the saved
     * position, sets up the media session and broadcasts the audio player close action. The popup,
     * comments area and speed button are set up on both paths.
     */
    private void loadEpisodeAndPlay() {
        // When the intent carries no extras, episode keeps its previous value, so a reload without
        // extras replays the current episode.
        if (getIntent() != null && getIntent().getExtras() != null) {
            episode = (Episode) getIntent().getExtras().get("episode");
        }
        if (episode != null) {
            Logger.i("==episode== %s", episode.toString());
            PlaybackHelper.markAsPlayed(episode);
        } else {
            Logger.i("==episode== episode=null");
        }

        LocalDataStore ds = LocalDataStore.getInstance();
        // A database error is only logged and podcast keeps its previous value. Without a podcast,
        // the cast setup, the download button and the comments area are skipped.
        try {
            podcast = ds.getPodcast(episode.getPodcast_id());
            if (podcast != null)
                Logger.i(podcast.getPatron_desc() + podcast.getPatron_url() + "," + podcast.getPatron());
        } catch (DbException e) {
            e.printStackTrace();
        }
        setupCast();

        boolean isPlayRemote = false;
        // When checkConnectivity or tryPlayOnRemote throws, isPlayRemote stays false and playback
        // continues locally. When remote playback succeeds, the activity finishes because the cast
        // controller screen takes over.
        try {
            castManager.checkConnectivity();
            isPlayRemote = tryPlayOnRemote();
            if (isPlayRemote) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isPlayRemote) {
            //设置回调
            vPlayer.setOnPreparedListener(preparedListener);
            vPlayer.setOnErrorListener(errorListener);
            vPlayer.setOnCompletionListener(completionListener);
            vPlayer.setVideoSizeChangeListener(sizeChangeListener);
            vPlayer.setOnBufferingListener(bufferingListener);
            vPlayer.setOnInfoListener(infoListener);
            //handle gestures
            gestureDetector = new GestureDetector(gestureListener);

            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.e("vplayer", "mMaxVolume=" + maxVolume);
            Log.e("vplayer", "mCurVolume=" + currentVolume);

            //控制进度条
            mSeekProg.setOnSeekBarChangeListener(seekBarListener);
            //控制播放暂停
            btPlay.setOnClickListener(this);

            showBufferingView();

            if (episode.getMedia_url() != null) {
                // Releasing first lets a reload from onNewIntent replace a stream already playing
                // in the view.
                vPlayer.releasePlayer();
                //设置播放路径
                String videoPath = PlaybackHelper.getPlayUrl(episode, this);
                Logger.i("video path = %s", videoPath);

                vPlayer.setVideoUri(Uri.parse(videoPath), speedIndex);
                playbackCompleted = false;
                // The saved position is applied here and again in onPrepared after start.
                int playPos = PlaybackHelper.getSavedPosition(episode.getId());
                // 设置播放的位置
                if (playPos > 0) {
                    vPlayer.seekTo(playPos);
                }
                btPlay.setImageResource(R.mipmap.pause);
                tvTitle.setText(episode.getTitle());
            } else {
                btPlay.setImageResource(R.mipmap.play);
            }
            updateScreenSize();
            //init mediaSession
            setupMediaSession();

            // close audio player
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.elrinix.app.slalom.audioplayer.close"));
            if (episode != null) {
                updateLikeButton();
                updateDownloadButton();
                Logger.e("episode comments count=" + episode.getComments_count());
            }
        }
        setupMorePopup();
        // The comments entry shows only when the podcast enables comments.
        if (podcast != null && podcast.isEnableComments()) {
            layoutCommentPro.setVisibility(View.VISIBLE);
            updateCommentCount();
        } else {
            layoutCommentPro.setVisibility(View.GONE);
        }
        updateSpeedButton();
    }

    private boolean isControlsVisible() {
        return rlController.getVisibility() == View.VISIBLE;
    }

    private void onVideoSizeChanged() {
        adjustSurfaceSize();
    }

    /**
     * Saves the position first, so it is stored before the player is released. It then hides the
     * spinner and shows the error text in a long toast.
     */
    private boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        Logger.e("====onError====what=" + what);
        savePlayStatsAndPosition();
        vPlayer.releasePlayer();
        String err = null;
        // An unknown error with an I/O extra is mapped to the I/O error text; every other error
        // gets the generic text.
        if(MediaPlayer.MEDIA_ERROR_UNKNOWN == what && extra == MediaPlayer.MEDIA_ERROR_IO){
            err = getString(R.string.player_io_error);
        }
        if(err == null) err = getString(R.string.unknown_error);
        hideBufferingView();
        AppUtils.showToastText(err, this, Toast.LENGTH_LONG);
        // VPlayer reports every error to MediaPlayer as handled, so the completion listener does
        // not run after it, whatever this returns.
        return false;
    }

    /**
     * Shows the spinner for the span between BUFFERING_START and BUFFERING_END; other info codes
     * are ignored. Returning false leaves the info marked as not handled.
     */
    private boolean onPlayerInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Logger.e("MediaPlayer.MEDIA_INFO_BUFFERING_START");
                showBufferingView();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Logger.e("MediaPlayer.MEDIA_INFO_BUFFERING_END");
                hideBufferingView();
                break;
            default:
        }
        return false;
    }

    /**
     * Maps the chosen speed to its index with a 0.0001 tolerance. The loop does not stop at a
     * match, so the last matching entry wins. The raw speed and the index both go to the player,
     * and the button label follows the index.
     */
    private void onSpeedSelected(float speed) {
        for (int i = 0; i < AudioPlayer.SPEEDS.length; i++) {
            if (Math.abs(speed - AudioPlayer.SPEEDS[i]) < 0.0001) {
                speedIndex = i;
            }
        }
        vPlayer.setPlaySpeed(speed, speedIndex);
        updateSpeedButton();
    }

    /**
     * Opens the cast library's controller activity for castMediaInfo. It starts at position, in
     * milliseconds, and plays at once when autoPlay is true.
     */
    private void loadRemoteMedia(int position, boolean autoPlay) {
        Logger.e("========loadRemoteMedia======");
        castManager.startVideoCastControllerActivity(this, castMediaInfo, position, autoPlay);
    }

    /**
     * Toggles local playback and keeps the related state in step. Resuming restarts the player,
     * opens a new stats segment, restarts the hide timer and progress loop, and re-registers the
     * noisy receiver. Pausing happens only if the player is actually playing, so a press before
     * the stream is prepared does nothing. A pause snapshots the position first, closes and
     * uploads the stats segment, persists the position, stops the progress loop and unregisters
     * the receiver.
     */
    private void togglePlayPause() {
        cancelControlsHide();
        if (isPaused) {
            if (vPlayer != null) {
                vPlayer.start();
                resetPlayingStats(episode);
                btPlay.setImageResource(R.mipmap.pause);
                scheduleControlsHide();
                progressHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
                isPaused = false;
                registerNoisyReceiver();
            }
        } else {
            if (vPlayer != null && vPlayer.isPlaying()) {
                lastPosition = vPlayer.getCurrentPosition();
                lastDuration = vPlayer.getDuration();
                vPlayer.pause();
                savePlayingStats(episode);
                isPaused = true;
                savePlayStatsAndPosition();
                btPlay.setImageResource(R.mipmap.play);
                progressHandler.removeMessages(PROGRESS_CHANGED);
                isPaused = true;
                unregisterNoisyReceiver();
            }
        }
    }

    /**
     * Moves playback to the cast device. If the receiver already has media whose custom data
     * "episode_id" equals this episode's id, it just opens the cast controller for it. Otherwise
     * it stops local playback and loads castMediaInfo at the local position, or at 0 when there is
     * no player view. Both paths return true; only an exception returns false, after
     * MediaCastHelper.handleCastError has handled it.
     */
    private boolean tryPlayOnRemote() {
        Logger.e("VPlayer playOnRemotePlayback is reached.");
        boolean isRemoteMediaLoaded = false;
        try {
            if (castManager.isRemoteMediaLoaded()) {
                // 检查云端上的episode id是否匹配
                if (episode.getId().equals(castManager.getRemoteMediaInformation().getCustomData().getString("episode_id"))) {
                    // 使用远程播放该episode
                    castManager.onTargetActivityInvoked(this);
                    isRemoteMediaLoaded = true;
                    Logger.e("=======VPlayer=isRemoteMediaLoaded true");
                    return isRemoteMediaLoaded;
                }
            }
            CastPlaybackManager.getInstance().stopLocalPlayback();
            int playPos = vPlayer != null ?  vPlayer.getCurrentPosition() : 0;
            loadRemoteMedia(playPos, true);
            isRemoteMediaLoaded = true;

            Logger.e("=======VPlayer=isRemoteMediaLoaded false");
        } catch (Exception e) {
            MediaCastHelper.handleCastError(this, e);
        }
        return isRemoteMediaLoaded;
    }

    /**
     * Counter rules: a count of 0 or less hides the number and uses the plain icon, 1 to 999 shows
     * the count, and 1000 or more shows "999+", so 1500 reads "999+".
     */
    private void updateCommentCount() {
        if (episode != null) {
            Logger.i("episode comments count=" + episode.getComments_count());
            if (episode.getComments_count() <= 0) {
                layoutCommentPro.findViewById(R.id.tv_comment_count).setVisibility(View.GONE);
                ((ImageView) layoutCommentPro.findViewById(R.id.iv_comments)).setImageResource(R.mipmap.player_commen_without_counter);
            } else {
                layoutCommentPro.findViewById(R.id.tv_comment_count).setVisibility(View.VISIBLE);
                ((ImageView) layoutCommentPro.findViewById(R.id.iv_comments)).setImageResource(R.mipmap.player_comment_with_counter);
                if (episode.getComments_count() < 1000)
                    ((TextView) layoutCommentPro.findViewById(R.id.tv_comment_count)).setText(Integer.toString(episode.getComments_count()));
                else
                    ((TextView) layoutCommentPro.findViewById(R.id.tv_comment_count)).setText("999+");
            }
        }
    }

    /**
     * Needs setupMorePopup to have created downloadMenu; onMoreMenu calls this right after showing
     * the popup.
     */
    private void updateDownloadMenuIcon() {
        if (episode.getState() == HttpHandler.State.SUCCESS) {
        	//初始化下载按钮
            downloadMenu.setMenuIcon(R.mipmap.player_icon_downloaded);
        } else {
            downloadMenu.setMenuIcon(R.mipmap.player_icon_download);
        }
    }

    /**
     * Here any value other than 0 shows the liked icon, while updateLikeButton shows it only for
     * 1.
     */
    private void updateLikeMenuIcon() {
        if (episode.getIs_like() == 0) {
            //初始化like按钮
            likeMenu.setMenuIcon(R.mipmap.pdc_popmenu_like_menu_icon);
        } else {
            likeMenu.setMenuIcon(R.mipmap.pdc_popmenu_liked_menu_icon);
        }
    }

    /**
     * The header download icon is hidden when there is no podcast or the podcast disables
     * downloads. Otherwise it shows either the downloaded icon or the not-yet-downloaded icon.
     */
    private void updateDownloadButton() {
        Logger.t("vplayer").e("refresh download btn video player = %b", podcast != null && podcast.isEnableDownload());
        if (podcast != null && podcast.isEnableDownload()) {
            //初始化下载按钮
            if (episode.getState() == HttpHandler.State.SUCCESS) {
                ivDownloadMenu.setImageResource(R.mipmap.ic_epi_downloaded);
            } else
                ivDownloadMenu.setImageResource(R.mipmap.download_icon_pressed);
        }else{
            ivDownloadMenu.setVisibility(View.GONE);
        }
    }

    private void updateLikeButton() {
        if (episode.getIs_like() == 1) {
            //初始化Like按钮
            ivLike.setImageResource(R.mipmap.episode_like_pressed);
        } else {
            ivLike.setImageResource(R.mipmap.episode_like);
        }
    }

    /**
     * The speed button is shown only on Android 6.0 (API 23) and above; below that it keeps its
     * layout visibility. Normal speed gets white text on the plain background, and any other speed
     * gets black text on the highlighted background.
     */
    private void updateSpeedButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btSpeed.setVisibility(View.VISIBLE);
            if (Math.abs(AudioPlayer.SPEEDS[speedIndex] - 1.0f) < 0.001) {
                btSpeed.setTextColor(ContextCompat.getColor(this, R.color.white));
                btSpeed.setBackgroundResource(R.mipmap.play_speed_1);
            } else {
                btSpeed.setTextColor(ContextCompat.getColor(this, R.color.black));
                btSpeed.setBackgroundResource(R.mipmap.play_speed);
            }
            btSpeed.setText(AudioPlayer.SPEED_LABELS[speedIndex]);
        }
    }

    private void registerNoisyReceiver() {
        if (!noisyReceiverRegistered) {
            registerReceiver(noisyReceiver, noisyIntentFilter);
            noisyReceiverRegistered = true;
        }
    }

    /**
     * Posts the completion to EventBus subscribers; only the completion listener calls this.
     */
    private void sendEpisodePlayedEvent() {
        if (episode != null) {
            EpisodeCompletedEvent event = new EpisodeCompletedEvent(episode);
            Logger.i("dbg podcastId = %s 视频已播放完成,episode.id = %s", episode.getPodcast_id(), episode.getId());
            EventBus.getDefault().post(event);
        }
    }


    /*重置播放记录*/
    private void resetPlayingStats(Episode episode) {
        // Opens a new stats segment for the episode, with duration and start stored in whole
        // seconds: a position of 125400 ms gives start_at 125. savePlayingStats later closes the
        // segment.
        Logger.e("==resetPlayingStats==");
        if(episode == null) {
            Logger.e("resetPlayingStats:episode=null!!" );
            return ;
        }
        playingStats.init(episode);
        playingStats.setDuration(vPlayer.getDuration() / 1000);
        playingStats.setStart_at(vPlayer.getCurrentPosition() / 1000);
    }

    /**
     * Persists lastPosition in milliseconds, keyed by the episode id and id tag. It writes only
     * when there is a podcast and a positive duration, and any storage error is only logged.
     */
    private void savePlayStatsAndPosition(){
        Logger.e("in video player,savePlayStatsAndPlayPos: position="+ lastPosition+", duration="+lastDuration);
        try{
            if(episode != null && this.podcast != null &&  vPlayer != null && vPlayer.getDuration() > 0){
                LocalDataStore.getInstance().savePlayPosition(episode.getId(), episode.getId_tag(),lastPosition);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*保存最近的播放记录*/
    private void savePlayingStats(Episode episode) {
        // Closes the segment opened by resetPlayingStats and uploads it. It gives up if the
        // segment belongs to another episode, never got a start, or would end before it starts.
        // Example: a segment started at 125 s and stopped at 300 s gets end_at 300 and is sent as
        // 125 to 300. When offline nothing is sent, and the next resetPlayingStats overwrites the
        // segment.
        if (episode == null) {
            Logger.e("savePlayingStats:episode=null!!");
            return;
        }
        if (!episode.getId().equals(playingStats.getEpisode_id())) {
            Logger.e("savePlayingStats:episode id does not match." );
            return;
        }

        /*设置当前播放的终止时间*/
        if (playingStats.getStart_at() < 0) {
            Logger.e("savePlayingStats:start_at<0!" );
            return;
        }
        int position = vPlayer.getCurrentPosition() / 1000;
        Logger.e("savePlayingStats:pos=" + position);
        playingStats.setEnd_at(position);

        if (playingStats.getEnd_at() < playingStats.getStart_at()) {
            Logger.e("savePlayingStats:stop_at<start_at!");
            return;
        }
        Logger.e("playingStats=" + playingStats.toString());
        if (AppUtils.isNetworkAvailable(this)) {
            // The upload gets its own PlayingStats object built from the current one, and the
            // uploader is created on first use.
            PlayingStats stats = new PlayingStats(playingStats);
            if (statsUploader == null) {
                statsUploader = new PlayingStatsUploader();
            }
            subscriptions.add(statsUploader.sendStats(stats));
        }
    }

    /**
     * Same steps as the completion listener, except that no EpisodeCompletedEvent is posted.
     * seekToMillis calls this when a skip reaches or passes the end.
     */
    public void completePlayback() {
        Logger.e("===onCompletion===");
        playbackCompleted = true;
        progressHandler.removeMessages(PROGRESS_CHANGED);
        savePlayStatsAndPosition();
        episode.setPlayedCompleted(true);
        LocalDataStore.getInstance().markEpisodePlayedCompleted(episode);
        PlaybackHelper.clearPlayPosition(episode.getId());
        if (episode != null) {
            playbackReporter.reportCompleted(episode.getId(), episode.getPodcast_id());
        }
        finish();
    }

    /**
     * Wraps the base context with ViewPump so its interceptors apply to views inflated by this
     * activity.
     */
    @Override
    protected void attachBaseContext(final Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Skips back from the position rounded to whole seconds. The interval is subtracted from a
     * millisecond value, so it is used as milliseconds: at 65700 ms with an interval of 15000, the
     * target is 66000 - 15000 = 51000 ms. The previous and step-backward media keys also land
     * here.
     */
    public boolean seekBackward() {
        int delta = PreferenceUtils.getSkipInterval(this);
        int positionSeconds = getRoundedPositionSeconds();
        long newPosition = positionSeconds * 1000L - delta;
        return seekToMillis(newPosition);
    }

    /**
     * Works like seekBackward but adds the interval; seekToMillis completes the episode when the
     * target reaches or passes the end.
     */
    public boolean seekForward() {
        int delta = PreferenceUtils.getSkipInterval(this);
        int positionSeconds = getRoundedPositionSeconds();
        long newPosition = positionSeconds * 1000L + delta;
        return seekToMillis(newPosition);
    }
    /**
     * Rounds half up: adding 500 ms before dividing makes 65499 ms give 65 and 65500 ms give 66. A
     * player exception gives 0.
     */
    public int getRoundedPositionSeconds() {
        int pos = 0;
        try {
            pos = (int) ((vPlayer.getCurrentPosition() + 500) / 1000f);
        } catch(Exception e) {
            e.printStackTrace();
        }
        Logger.d("====getPosition=%d", pos);
        return pos;
    }

    /**
     * Returns false while the duration is unknown (0 or less), and clamps negative targets to 0. A
     * target inside the stream closes the current stats segment if playing, seeks, then opens a
     * new segment so the skipped span is not counted as played. A target at or past the end pauses
     * and completes: with a 600000 ms duration, a 30000 ms forward skip from 590 s targets 620000
     * and finishes. Only a real seek returns true.
     */
    private boolean seekToMillis(long millis) {
        if (vPlayer.getDuration() <= 0) {
            return false;
        }
        if (millis < 0) {
            millis = 0;
        }
        boolean jumped = false;
        try {
            // Both the duration and the seek target are in milliseconds.
            if (millis < vPlayer.getDuration()) {
                if (vPlayer.isPlaying()) {
                    savePlayingStats(episode);
                }
                vPlayer.seekTo((int) millis);
                if (vPlayer.isPlaying()) {
                    resetPlayingStats(episode);
                }
                jumped = true;
            } else {
                togglePlayPause();
                completePlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jumped;
    }

    public void onBackBtn(View v) {
        finish();
    }
    /**
     * Shows the popup at the bottom of the root view, then refreshes its icons from the episode.
     */
    @OnClick({R.id.more_menu})
    public void onMoreMenu(View v){
        morePopup.showAtLocation(rlRoot, Gravity.BOTTOM, 0, 0);
        updateDownloadMenuIcon();
        updateLikeMenuIcon();
    }
    @OnClick({R.id.bt_share})
    public void onShare(View v){
        if (podcast == null || episode == null) return;
        String title = episode.getTitle();
        if (title == null) return;
        title = null;
        String sharelink = episode.getShare_link();
        if (sharelink != null){
            boolean isMyPodcast = PodcastOwnership.isOwnPodcast(this, episode.getPodcast_id());
            if(isMyPodcast){
                title = String.format("I published my new episode %s, please check it out.\n%s", episode.getTitle(), episode.getShare_link());
            }else{
                title = String.format("I love %s | %s, let's play it!\n%s", podcast.getTitle(),episode.getTitle(), episode.getShare_link());
            }
        }
        ShareUtils.share(this, title);
    }

    @OnClick({R.id.bt_speed})
    public void onSpeed(View v){
        showSpeedDialog();
    }

    /**
     * Builds a fresh popup each time, sets the dialog to the current speed and shows it 140 dp
     * above the bottom of the root view. The lambda passed to the holder forwards a picked speed
     * to onSpeedSelected.
     */
    private void showSpeedDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.player_speed_dialog, null);
        final SpeedDialogHolder holder = new SpeedDialogHolder(this, contentView, false, speed -> onSpeedSelected(speed));
        speedPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        speedPopup.setContentView(contentView);
        holder.updateProgress(AudioPlayer.SPEEDS[speedIndex]);
        speedPopup.setBackgroundDrawable(new BitmapDrawable());
        speedPopup.setAnimationStyle(R.style.popwin_menu_anim);
        speedPopup.setOutsideTouchable(true);
        speedPopup.showAtLocation(this.rlRoot, Gravity.BOTTOM, 0, AppUtils.dpToPx(this, 140));
    }

    /**
     * Only the play/pause button is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        Logger.e("on playpause button isPaused = "+ isPaused);
        switch (v.getId()) {
            case R.id.play_pause:
                togglePlayPause();
                break;
            default:
                break;
        }
    }

    /**
     * The system calls this instead of recreating the activity only when the activity declares it
     * handles the change, so the player keeps its state. The screen size is read again before
     * resizing. Visible controls are hidden, shown again and given a fresh eight-second timer.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateScreenSize();
        adjustSurfaceSize();
        if (isControlsVisible()) {
            cancelControlsHide();
            hideControls();
            showControls();
            scheduleControlsHide();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The no-title feature and the full-screen flag are set before super.onCreate and
     * setContentView, because window features must be requested before content is added.
     * ButterKnife.bind must run before any bound view is used. The helpers are created before
     * loadEpisodeAndPlay because the completion paths use playbackReporter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.e("=vplayer=onCreate==");
        requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示程序的标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//不显示系统的标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vplayer);
        ButterKnife.bind(this);
        ibShare.setVisibility(View.GONE);//隐藏分享按钮

        playbackReporter = new PlaybackHistory(null);
        episodeActionHelper = new EpisodeActionHelper(null);
        loadSpeedPreference();
        loadEpisodeAndPlay();
    }

    /**
     * Stops both handler messages so no queued tick touches a released player or destroyed views.
     * It then releases the player, unregisters the noisy receiver, detaches and releases the media
     * session, and cancels pending subscriptions.
     */
    @Override
    protected void onDestroy() {
        Logger.e("vplayer onDestroy");
        // 停止进度更新
        progressHandler.removeMessages(PROGRESS_CHANGED);
        progressHandler.removeMessages(HIDE_CONTROLS);
        // 跟随Activity停止播放
        if (vPlayer != null)
            vPlayer.releasePlayer();
        unregisterNoisyReceiver();
        if (castManager != null)
            castListener = null;
        if (mediaSession != null){
            mediaSession.setMediaButtonReceiver(null);
            mediaSession.release();
            mediaSession = null;
        }
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        super.onDestroy();
    }

    /**
     * A finished download only shows a toast, and a waiting, started or loading one shows a toast
     * saying it is queued. Any other state queues a download through enqueueDownload.
     */
    public void onDownload(View v) {
        if(episode == null) return;
        HttpHandler.State state = episode.getState();
        Logger.e("State state = "+state);
        String result = "";
        switch (state){
            case SUCCESS:
                result = getString(R.string.already_downloaded);
                AppUtils.showToastText(result, this, Gravity.CENTER);
                break;
            case WAITING:
            case LOADING:
            case STARTED:
                result = getString(R.string.added_to_downloading_list);
                AppUtils.showToastText(result, this, Gravity.CENTER);
                break;
            default:
                enqueueDownload(episode, App.appContext);
                result = getString(R.string.added_to_downloading_list);
                AppUtils.showToastText(result, this, Gravity.CENTER);
                break;
        }
    }

    /**
     * Delivered on the main thread while the activity is registered, from onStart to onStop. Only
     * events for the current episode count. The int state is turned back into HttpHandler.State,
     * and only SUCCESS changes the icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadStateEvent stateEvent) {
        if (episode != null && episode.getId().equals(stateEvent.getEpisodeId())) {
            int state = stateEvent.getState();
            episode.setState(HttpHandler.State.valueOf(state));
            if(episode.getState() == HttpHandler.State.SUCCESS)
                ivDownloadMenu.setImageResource(R.mipmap.player_icon_downloaded);
        }
    }

    /**
     * setIntent makes getIntent in loadEpisodeAndPlay read the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.e("vplayer onNewIntent===");
        super.onNewIntent(intent);
        setIntent(intent);
        loadEpisodeAndPlay();
    }

    /**
     * Pausing here goes through togglePlayPause, which closes the stats segment and saves the
     * position. The position is saved again unless the episode completed. Removing the cast
     * consumer and decrementing the UI counter pair with the calls in onResume.
     */
    @Override
    protected void onPause() {
        Logger.e("vplayer onPause");
        //onPause,pause前先保存播放状态
        if (!isPaused) {
            togglePlayPause();
        }
        if(playbackCompleted == false)
            savePlayStatsAndPosition();
        // 更新暂停图标
        btPlay.setImageResource(R.mipmap.play);

        // remove castListener
        castManager.removeVideoCastConsumer(castListener);
        castManager.decrementUiCounter();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("vplayer onResume");
        if(vPlayer.isPlaying()) {
            //如果视频正在播当被隐藏后，保存的暂停状态没有被重置，更新暂停图标
            btPlay.setImageResource(R.mipmap.pause);
            scheduleControlsHide();
        }
        // 如果视频之前被暂停,则在回到视频播放界面时继续播放
        if (isPaused) {
            vPlayer.start();
            resetPlayingStats(episode);
            btPlay.setImageResource(R.mipmap.pause);
            scheduleControlsHide();
            progressHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
            isPaused = false;
            registerNoisyReceiver();
        }
        castManager = VideoCastManager.getInstance();
        castManager.addVideoCastConsumer(castListener);
        castManager.incrementUiCounter();
    }

    /**
     * Opens the comments screen for the episode by its id and id tag.
     */
    @OnClick(R.id.layout_comment_pro)
    public void onEnterComments(View v){
        if(episode != null) {
            CommentsActivity.start(this, episode.getId(), episode.getId_tag(), false);
        }
    }

    /**
     * Builds the cast consumer that onResume registers. Availability changes show the route button
     * when any route is available and make it invisible otherwise. When a receiver application
     * connects and castMediaInfo exists, tryPlayOnRemote runs and the activity finishes on
     * success. Metadata updates store remoteMediaInfo, suspension and recovery show toasts, and
     * the other callbacks only log.
     */
    private void setupCastListener() {
        Logger.e("video player:setupCastListener");
        castListener = new VideoCastConsumerImpl() {

            @Override
            public void onCastAvailabilityChanged(boolean castPresent) {
                Log.e("vplayer", "00 onCastAvailabilityChanged:castPresent=" + castPresent + ", mIsHoneyCombOrAbove=" + isHoneycombOrAbove);
                // When casting is not present, the route button is left unchanged.
                if (castPresent && isHoneycombOrAbove) {
                    Log.e("vplayer", "11 onCastAvailabilityChanged:castPresent=" + castPresent);
                    mediaRouteButton.setVisibility(castManager.isAnyRouteAvailable() ? View.VISIBLE : View.INVISIBLE);
                }
            }

            @Override
            public void onConnectionSuspended(int reason) {
                Utils.showToast(VPlayerActivity.this, R.string.connection_temp_lost);
            }

            @Override
            public void onCastDeviceDetected(androidx.mediarouter.media.MediaRouter.RouteInfo route) {
                super.onCastDeviceDetected(route);
                Logger.e("onCastDeviceDetected:visible=" + route.toString());
            }

            @Override
            public void onUiVisibilityChanged(boolean visible) {
                super.onUiVisibilityChanged(visible);
                Logger.e("onUiVisibilityChanged:visible=" + visible);
            }

            @Override
            public void onConnectivityRecovered() {
                Utils.showToast(VPlayerActivity.this, R.string.connection_recovered);
            }

            @Override
            public void onApplicationConnected(ApplicationMetadata applicationMetadata, String sessionId,
                          boolean wasLaunched) {
                Log.e("vplayer", "onApplicationLaunched() is reached");
                if (castMediaInfo != null) {
                    if (tryPlayOnRemote()) {
                        finish();
                    }
                }
            }

            @Override
            public void onApplicationDisconnected(int errorCode) {
                Log.e("vplayer", "onApplicationDisconnected() is reached with errorCode: " + errorCode);
            }

            @Override
            public void onFailed(int errorCode, int statusCode) {
                Log.e("vplayer", "onFailed");
            }

            @Override
            public void onDisconnected() {
                Log.d("vplayer", "onDisconnected() is reached");
            }

            @Override
            public void onRemoteMediaPlayerMetadataUpdated() {
                Log.e("vplayer", "onRemoteMediaPlayerMetadataUpdated");
                try {
                    remoteMediaInfo = castManager.getRemoteMediaInformation();
                } catch (Exception e) {
                    //ignore
                }
            }
        };
    }

    /**
     * Disables the button and flips is_like at once, then hands the button to EpisodeActionHelper
     * along with the update. An EpisodeLikedEvent tells other screens about the change.
     */
    @OnClick(R.id.iv_like)
    public void onLikeClick(View view){
        ivLike.setEnabled(false);
        if (episode.getIs_like() == 0) {
            episode.setIs_like(1);
            ivLike.setImageResource(R.mipmap.episode_like_pressed);
        } else {
            episode.setIs_like(0);
            ivLike.setImageResource(R.mipmap.episode_like);
        }
        episodeActionHelper.updateLikeWithButton(episode, null, ivLike);
        EventBus.getDefault().post(new EpisodeLikedEvent(episode));
    }

    /**
     * Like from the popup menu: flips is_like and updates both the header icon and the menu icon.
     * The update subscription is kept so onDestroy can cancel it.
     */
    public void toggleLike(){
        if (episode.getIs_like() == 0) {
            episode.setIs_like(1);
            ivLike.setImageResource(R.mipmap.episode_like_pressed);
        } else {
            episode.setIs_like(0);
            ivLike.setImageResource(R.mipmap.episode_like);
        }
        updateLikeMenuIcon();
        if (episodeActionHelper == null) {
            episodeActionHelper = new EpisodeActionHelper();
        }
        subscriptions.add(episodeActionHelper.updateLike(episode, null));
        EventBus.getDefault().post(new EpisodeLikedEvent(episode));
    }

    /**
     * EventBus registration spans onStart to onStop, so download events arrive only while the
     * activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Dismisses the popup when the activity stops; dismissal errors are only logged.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        try {
            if (morePopup != null && morePopup.isShowing()) {
                morePopup.dismiss();
            }
        } catch (Exception e) {
            Logger.e("PopupWindow dismiss error = %s", e);
        }
    }

    /**
     * Taps go to the gesture detector first; events it does not consume fall back to the default
     * handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //隐藏和显示控制面板,触摸时
        boolean result = gestureDetector.onTouchEvent(event);
        if (!result) {
            event.getAction();
            result = super.onTouchEvent(event);
        }
        return result;
    }

    /*重置surface为合适大小*/
    private void adjustSurfaceSize() {
        // Fits the video into the screen with its aspect ratio kept, comparing integer cross
        // products. On a 1080x1920 screen with 1280x720 video, 1280*1920 = 2457600 > 1080*720 =
        // 777600, so height becomes 1080*720/1280 = 607 and the surface is 1080x607. On a
        // 1920x1080 screen with 720x1280 video, width becomes 1080*720/1280 = 607. Equal ratios or
        // an unknown video size of 0 keep the full screen.
        int videoWidth = vPlayer.getVideoWidth();
        int videoHeight = this.vPlayer.getVideoHeight();
        int width = screenWidth;
        int height = screenHeight;
        //适配视屏大小
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > width * videoHeight) {
                //surface太高，缩减点
                Logger.i("====VPlayerActivity====surface too tall, correcting");
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                //surface太宽，缩减点
                Logger.i("====VPlayerActivity====surface too width, correcting");
                width = height * videoWidth / videoHeight;
            }

            Logger.i("SCREEN_DEFAULT:mHeight=" + height);
            Logger.i("SCREEN_DEFAULT:mWidth=" + width);
        }
        vPlayer.setSurfaceSize(width, height);
    }

    /*控制面板显示*/
    private void showControls() {
        // Shows both bars together, matching hideControls, since isControlsVisible checks only
        // rlController.
        rlController.setVisibility(View.VISIBLE);
        llStatus.setVisibility(View.VISIBLE);
    }

    private void showBufferingView() {
        if (bufferingView != null)
            bufferingView.setVisibility(View.VISIBLE);
    }

    private void unregisterNoisyReceiver() {
        if (noisyReceiverRegistered) {
            unregisterReceiver(noisyReceiver);
            noisyReceiverRegistered = false;
        }
    }

    private void cancelControlsHide() {
        progressHandler.removeMessages(HIDE_CONTROLS);
    }

    private void enqueueDownload(Episode episode, Context context){
        // Builds the file name from the episode id and the media URL's extension, and resolves the
        // download folder. A null folder shows a storage error and stops before queuing.
        // DownloaderService.enqueue receives only the episode id, so the name and folder here
        // serve the folder check and the log.
        String link = episode.getMedia_url();
        String ext = AppUtils.getFileExtension(link);
        String fileName = episode.getId() + ext;
        String folder = AppUtils.getDownloadFolder(context, episode, episode.getPodcast_id());
        if(folder == null){
            AppUtils.showToast(R.string.storage_error, context);
            return ;
        }
        Logger.e(">>>>enqueueDownload:"+fileName+"|"+folder+"|url="+link);
        //add DownloaderService
        DownloaderService.enqueue(this, episode.getId());
    }
}
