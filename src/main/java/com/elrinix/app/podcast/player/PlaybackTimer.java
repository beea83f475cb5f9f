/*
 * Polls an AudioPlayer once a second while it plays and spreads the result out: a progress event
 * on the default EventBus, the player widget, and, on positions that are multiples of ten, a saved
 * resume position in the local store. Polling begins with start and ends with stop, and a tick
 * that finds no player also stops it. All instances share one single-thread scheduler, so ticks
 * from several timers run one after another.
 */
package com.elrinix.app.podcast.player;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.event.PlaybackEvent;
import com.elrinix.app.podcast.model.Episode;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class PlaybackTimer {
    /**
     * One event object is reused and posted again on every tick, so subscribers receive the same
     * instance each second.
     */
    private PlaybackEvent playbackProgress;
    private AudioPlayer playerController;

    private int duration = 0;
    private int currentPosition = 0;


    private static ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    private ScheduledFuture scheduledFuture;
    Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Exceptions are caught because a task run by scheduleWithFixedDelay that throws is
            // never run again.
            try {
                if (playerController != null) {
                    int playerState = playerController.getState();
                    if (playerState == AudioPlayer.STATE_PLAYING) {
                        currentPosition = playerController.getCurrentPositionSeconds();
                        duration = playerController.getDurationSeconds();

                        playbackProgress.setDuration(duration);
                        playbackProgress.setPlayerDuration(playerController.getPlayerDurationSeconds());
                        playbackProgress.setCurrentPosition(currentPosition);
                        // Progress is a whole percentage: for example, 30 of 120 gives 25. A zero
                        // duration reports 0 instead of dividing by zero.
                        playbackProgress.setProgress(duration > 0 ? (int) ((currentPosition * 100f) / duration) : 0);

                        // send event to subscribers to update ui
                        EventBus.getDefault().post(playbackProgress);
                        // update widget
                        PlayerWidgetProvider.setPlayerProgress(App.appContext, playbackProgress);

                        // save play position for mediaId
                        Episode current = playerController.getCurrentEpisode();
                        if (current != null && currentPosition > 0 && duration > 0) {
                            // Saves only when the position is an exact multiple of ten, so 40 is
                            // saved and 37 is not; a position of 0 is never saved.
                            if (currentPosition % 10 == 0) {
                                LocalDataStore.getInstance().savePlayPosition(current.getId(), current.getId_tag(), currentPosition);
                            }
                        }
                    }
                } else {
                    stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public PlaybackTimer(AudioPlayer playbackController) {
        this.playerController = playbackController;
        playbackProgress = new PlaybackEvent(0);
        currentPosition = duration = 0;
    }


    public void start() {
        // Cancels any earlier schedule first, so a restart never leaves two tasks polling;
        // cancel(false) lets a tick already running finish. The first tick comes one second after
        // start.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }
        scheduledFuture = executor.scheduleWithFixedDelay(progressTask, 1, 1, TimeUnit.SECONDS);
    }

    public void stop() {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
            scheduledFuture = null;
        }
    }

}
