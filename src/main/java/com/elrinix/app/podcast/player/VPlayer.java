/*
 * A SurfaceView that drives an Android MediaPlayer for video and exposes it to a MediaController.
 * setVideoUri records the source and asks for a start, but openVideo builds a player only once
 * both a URI and a live surface holder exist, so whichever of setVideoUri and surfaceCreated comes
 * second opens it. prepareAsync then leads to onPrepared, which applies a pending seek and
 * auto-start either at once or, when the surface is not yet the video's size, later from
 * surfaceChanged. The fields prepared, startWhenReady and seekPosition carry requests made before
 * preparation, and speedIndex selects the speed applied whenever playback runs.
 */
package com.elrinix.app.podcast.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.elrinix.app.podcast.http.UserAgent;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VPlayer extends SurfaceView implements MediaController.MediaPlayerControl {

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnInfoListener infoListener;

    private VideoSizeChangeListener sizeChangeListener;

    private Uri videoUri;

    /**
     * Cached duration in milliseconds. The value -1 means not known; it is set each time a new
     * player opens.
     */
    private int duration;
    private int videoWidth;
    private int videoHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    private MediaController mediaController;
    /**
     * Last percentage from the buffering callback, reset to 0 for each new player.
     */
    private int bufferPercentage;
    private PlaybackParams playbackParams;
    private Context context;

    private SurfaceHolder surfaceHolder = null;
    private MediaPlayer mediaPlayer = null;
    /**
     * Set in onPrepared and cleared in openVideo; the control methods check it before making
     * MediaPlayer calls that are illegal before preparation.
     */
    private boolean prepared;
    /**
     * A start requested before the player was ready. onPrepared or surfaceChanged acts on it, and
     * pause clears it.
     */
    private boolean startWhenReady;
    /**
     * A seek in milliseconds requested before preparation; 0 means none is pending.
     */
    private int seekPosition;
    /**
     * Index into AudioPlayer.SPEEDS for the playback speed.
     */
    private int speedIndex;

    /**
     * Handlers registered on each new MediaPlayer; they forward to this view's private callbacks.
     */
    MediaPlayer.OnVideoSizeChangedListener videoSizeHandler = (mp, width, height) ->
            VPlayer.this.onVideoSizeChanged(mp, width, height);
    MediaPlayer.OnPreparedListener preparedHandler = mp -> VPlayer.this.onPrepared(mp);
    private MediaPlayer.OnCompletionListener completionHandler = mp -> VPlayer.this.onCompletion(mp);
    private MediaPlayer.OnErrorListener errorHandler = (mp, what, extra) ->
            VPlayer.this.onError(mp, what, extra);
    private MediaPlayer.OnBufferingUpdateListener bufferingHandler = (mp, percent) ->
            VPlayer.this.onBufferingUpdate(mp, percent);
    /**
     * Passes info events on to the external listener but returns false, reporting them as not
     * handled.
     */
    private MediaPlayer.OnInfoListener infoForwarder = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (infoListener != null)
                infoListener.onInfo(mp, what, extra);
            return false;
        }
    };

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.d("in vplayer surfaceCreated====" + " mMediaPlayer = " + mediaPlayer);
            surfaceHolder = holder;
            // A recreated surface with a live player only rebinds the display, which keeps its
            // position. Otherwise a player is opened now that a holder exists.
            if (mediaPlayer == null) {
                openVideo();
            } else {
                Logger.d("in vplayer surfaceCreated==== mMediaPlayer != null");
                mediaPlayer.setDisplay(surfaceHolder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {
            // Seek and auto-start wait until the surface matches the video size set by
            // setFixedSize. Example: a 640x360 video on a surface first reported at 1080x1920
            // waits; the follow-up change to 640x360 applies the pending seek and starts.
            surfaceWidth = width;
            surfaceHeight = height;
            boolean isValidState = (mediaPlayer != null && prepared);
            boolean hasValidSize = (videoWidth == width && videoHeight == height);
            if (isValidState && hasValidSize) {
                if (seekPosition != 0) {
                    mediaPlayer.seekTo(seekPosition);
                    seekPosition = 0;
                }
                if (startWhenReady) {
                    start();
                }
                if (mediaController != null) {
                    mediaController.show();
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.d("in vplayer surfaceDestroyed====");
            // Clearing the holder stops openVideo from building a player. The existing player is
            // kept, to be rebound in surfaceCreated.
            surfaceHolder = null;
            if (mediaController != null) {
                mediaController.hide();
            }
        }
    };


    public VPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initVideoView();
    }

    private void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;
        getHolder().addCallback(surfaceCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Reads the size from the player rather than from the callback arguments. Audio-only
        // sources report 0, and the fixed size is then left as it was.
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged();
        }
        if (videoWidth != 0 && videoHeight != 0) {
            getHolder().setFixedSize(videoWidth, videoHeight);
        }
    }

    private void onPrepared(MediaPlayer mp) {
        // Set first so that start, isPlaying and getCurrentPosition, called here or from the
        // listener, act on the player. The speed call here only loads the params object, since
        // nothing plays yet; start applies it.
        prepared = true;
        applyPlaybackParams();
        if (preparedListener != null)
            preparedListener.onPrepared(mediaPlayer);
        if (mediaController != null) {
            mediaController.setEnabled(true);
        }
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();

        // With a known video size, the seek and start run here only if the surface already has
        // that size. Otherwise surfaceChanged runs them after setFixedSize takes effect.
        if (videoWidth != 0 && videoHeight != 0) {
            getHolder().setFixedSize(videoWidth, videoHeight);
            if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
                if (seekPosition != 0) {
                    mediaPlayer.seekTo(seekPosition);
                    seekPosition = 0;
                }
                if (startWhenReady) {
                    start();
                    if (mediaController != null) {
                        mediaController.show();
                    }
                } else if (!isPlaying() && (seekPosition != 0 || getCurrentPosition() > 0)) {
                    if (mediaController != null) {
                        mediaController.show(0);
                    }
                }
            }
        } else {
            // With no video size, for example audio only, no surface resize will follow, so the
            // seek and start happen at once.
            if (seekPosition != 0) {
                mediaPlayer.seekTo(seekPosition);
                seekPosition = 0;
            }
            if (startWhenReady) {
                start();
            }
        }
    }

    private void onCompletion(MediaPlayer mp) {
        if (mediaController != null) {
            mediaController.hide();
        }
        if (completionListener != null) {
            completionListener.onCompletion(mediaPlayer);
        }
    }

    private boolean onError(MediaPlayer mp, int whatError, int extra) {
        // Returns true whether or not the external listener handles the error, so MediaPlayer
        // never goes on to call the completion listener. openVideo also calls this directly with
        // MEDIA_ERROR_IO when the source cannot be set.
        Logger.d("Error: " + whatError + "," + extra);
        if (mediaController != null) {
            mediaController.hide();
        }
        if (errorListener != null) {
            if (errorListener.onError(mediaPlayer, whatError, extra)) {
                return true;
            }
        }
        return true;
    }

    private void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercentage = percent;
        if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate(mp, percent);
        }
    }

    private void openVideo() {
        Logger.d("=====openVideo====");
        // Needs both a URI and a surface; whichever caller supplies the second one opens the
        // video.
        if (videoUri == null || surfaceHolder == null) {
            return;
        }
        if (mediaPlayer != null) {
            // Any previous player is reset and released before a new one is built, so only one
            // exists at a time.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedHandler);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeHandler);
            prepared = false;
            Logger.d("reset duration to -1 in openVideo");
            // Unknown until preparation, so getDuration reports -1 in the meantime.
            duration = -1;
            mediaPlayer.setOnCompletionListener(completionHandler);
            mediaPlayer.setOnErrorListener(errorHandler);
            mediaPlayer.setOnBufferingUpdateListener(bufferingHandler);
            mediaPlayer.setOnInfoListener(infoForwarder);
            bufferPercentage = 0;

            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", UserAgent.getUserAgent());
            String host = videoUri.getHost();
            // A host containing the loopback address is opened from a plain string without the
            // User-Agent header; every other source gets that header.
            if (host != null && host.contains("127.0.0.1")) {
                Logger.v("data source is url = %s", videoUri);
                mediaPlayer.setDataSource(videoUri.toString());
            } else {
                mediaPlayer.setDataSource(this.context, videoUri, headers);
            }
            // The display is attached before prepareAsync, which returns at once; preparation
            // finishes later in onPrepared.
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);

            mediaPlayer.prepareAsync();
        } catch (IOException ex) {
            Logger.e("Unable to open content: " + videoUri, ex);
            // Setup failures go to onError like playback errors. prepared stays false, so the
            // control methods keep treating the player as not ready.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        } catch (IllegalArgumentException ex) {
            Logger.d("Unable to open content: " + videoUri, ex);
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void setPlaySpeed(float speed, int index) {
        // With no player the speed index is not stored. While paused it is stored and applied by
        // the next start.
        if (mediaPlayer != null) {
            speedIndex = index;
            try {
                if (mediaPlayer.isPlaying())
                    applyPlaybackParams();
            } catch (Exception e) {
                Logger.d("set speed error: %s", e.getMessage());
            }
        }
    }

    public void setSurfaceSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Overwrites both dimensions of the current layout params, so the view must already have
        // them.
        params.height = height;
        params.width = width;
        setLayoutParams(params);
    }

    public void setVideoUri(Uri uri, int speedIndex) {
        this.videoUri = uri;
        // A new source always auto-starts once prepared and drops any earlier pending seek. A
        // layout pass is requested because onMeasure uses the video size.
        startWhenReady = true;
        this.seekPosition = 0;
        this.speedIndex = speedIndex;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void releasePlayer() {
        // After release the getters fall back to their defaults, since each checks for a null
        // player.
        if (mediaPlayer != null) {
            Logger.d("vplayer stopPlayback");
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * MediaController uses this and the two seek checks below to enable its pause and seek
     * buttons; all three report false.
     */
    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null)
            return bufferPercentage;
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null && prepared)
            return mediaPlayer.getCurrentPosition();
        return 0;
    }

    @Override
    public int getDuration() {
        // Caches the first positive duration from the player. Example: after preparation the first
        // call reads 3600000 and stores it, and later calls return the cached value. A reading
        // that is not positive is stored too, but is queried again on the next call.
        int videoDuration;
        if (mediaPlayer == null || !prepared)
            videoDuration = -1;
        else if (this.duration > 0)
            videoDuration = this.duration;
        else
            videoDuration = mediaPlayer.getDuration();
        this.duration = videoDuration;
        return videoDuration;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null && prepared)
            return mediaPlayer.isPlaying();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isInPlaybackState = prepared;
        // Back, volume, menu and call keys are never handled here and always reach the superclass.
        boolean isControlKey = (keyCode != KeyEvent.KEYCODE_BACK &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_MENU &&
                keyCode != KeyEvent.KEYCODE_CALL &&
                keyCode != KeyEvent.KEYCODE_ENDCALL);
        if (isInPlaybackState && isControlKey && mediaPlayer != null && mediaController != null) {
            // Headset hook and play/pause toggle playback and consume the key. Stop pauses a
            // playing video but still passes the key on, and any other key toggles the controller.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && mediaPlayer.isPlaying()) {
                pause();
                mediaController.show();
            } else {
                toggleControls();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toggleControls() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the video size only for an UNSPECIFIED spec; under EXACTLY or
        // AT_MOST the spec size wins. For example, a 640-wide video in an exact 1080 width
        // measures 1080.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so after ACTION_DOWN the rest of the
        // gesture is not delivered and each touch toggles the controller once.
        if (prepared && mediaPlayer != null && mediaController != null)
            toggleControls();
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (prepared && mediaPlayer != null && mediaController != null)
            toggleControls();
        return false;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        // Cleared even before preparation, so a pause cancels a pending auto-start.
        startWhenReady = false;
    }

    @Override
    public void seekTo(int time) {
        // Negative times are ignored. Before preparation the time is kept in seekPosition for
        // onPrepared or surfaceChanged.
        if (time < 0)
            return;
        if (mediaPlayer != null && prepared)
            mediaPlayer.seekTo(time);
        else
            this.seekPosition = time;
    }

    public void setVideoSizeChangeListener(VideoSizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }


    public void setOnBufferingListener(MediaPlayer.OnBufferingUpdateListener listener) {
        this.bufferingListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public void start() {
        // Speed is applied right after starting because applyPlaybackParams sets it only on a
        // playing player. Before preparation the call just records the request.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            applyPlaybackParams();
            startWhenReady = false;
        } else {
            startWhenReady = true;
        }
    }

    /**
     * Only a playing player takes the speed, since a nonzero speed would start a paused or just
     * prepared one.
     */
    public void applyPlaybackParams() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (playbackParams == null) {
                    playbackParams = new PlaybackParams();
                }
                // speedIndex must be a valid index into AudioPlayer.SPEEDS; an out-of-range index
                // throws, and the exception is only printed. Below Android M the method does
                // nothing.
                float speed = AudioPlayer.SPEEDS[speedIndex];
                playbackParams.setSpeed(speed);
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.setPlaybackParams(playbackParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from the video-size callback after the new size is stored and before the holder is
     * resized.
     */
    public interface VideoSizeChangeListener {
        void onSizeChanged();
    }


}
