/*
 * Runs podcast playback as a started Android service that owns one AudioPlayer and turns command
 * intents into calls on it. Other code calls the static action helpers, which start this service
 * with an action string and extras. onStartCommand matches the action and forwards it to a private
 * wrapper that does nothing once the player has been released. Receivers registered in onCreate
 * and removed in onDestroy react to screen-on, headset and car connection changes and to a local
 * close broadcast. An alarm can send the close action later to act as a sleep timer.
 */
package com.elrinix.app.podcast.player;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.receiver.HeadsetPlugReceiver;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.PlayingQueue;
import com.elrinix.app.podcast.ui.player.AboveKeyguardActivity;

import com.orhanobut.logger.Logger;

import rx.Subscription;
import rx.Observable;
import rx.functions.Func1;

import java.util.Arrays;
import java.util.List;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AudioPlayerService extends Service {
    /**
     * Shared across the whole process. Every path in this class sets it only to 0: on create, on
     * destroy and before each stop.
     */
    public static int sessionStatus = 0;
    /**
     * The single player this service drives. It is set in onCreate and nulled by stopPlayback or
     * onDestroy, which is why every wrapper checks it for null.
     */
    private AudioPlayer corePlayer;
    /**
     * The pending read of the saved queue started by restoreLastPlaylist. It is kept so that a new
     * restore or onDestroy can unsubscribe it before its result is applied.
     */
    private Subscription restoreSubscription;
    /**
     * Receives the car media connection status broadcast, registered in onCreate.
     */
    IntentFilter carStatusFilter = new IntentFilter("com.google.android.gms.car.media.STATUS");
    BroadcastReceiver carConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("media_connection_status");
            // Any status other than media_connected, including a missing extra, counts as not
            // connected and leaves playback alone.
            boolean isConnectedToCar = "media_connected".equals(status);
            Logger.e("isConnectedToCar = " + isConnectedToCar);
            // When the car connects, playback stops and the service shuts itself down through
            // stopPlayback.
            if (isConnectedToCar) {
                sessionStatus = 0;
                stopPlayback();
            }

        }
    };


    /**
     * Close requests sent through LocalBroadcastManager stay inside this app process. The receiver
     * stops playback and the service, the same as the close action in onStartCommand.
     */
    IntentFilter closeFilter = new IntentFilter("com.elrinix.app.slalom.audioplayer.close");
    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e("close audio player receiver");
            sessionStatus = 0;
            stopPlayback();
        }
    };

    private IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
    private BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("====screen_lock_player====0");
            // Shows the lock-screen player only when the screen turns on while the player is
            // playing, the state the widget draws as the pause icon.
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && corePlayer != null) {
                Logger.d("====screen_lock_player====1");

                if (corePlayer.getState() == AudioPlayer.STATE_PLAYING) {
                    Logger.d("====screen_lock_player====2");
                    Intent lockIntent = new Intent();
                    lockIntent.setClass(context, AboveKeyguardActivity.class);
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    lockIntent.putExtra("episode", corePlayer.getCurrentEpisode());
                    context.startActivity(lockIntent);

                }

            }
        }
    };

    /**
     * One receiver instance is registered for both wired headset plug changes and Bluetooth
     * headset connection changes in registerHeadsetReceiver.
     */
    private BroadcastReceiver headsetReceiver = new HeadsetPlugReceiver();


    /**
     * Returns a fresh binder for each bind; binding keeps the service running while any client
     * stays bound.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return new PlayerBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.e("AUDIOSERVICE onCreate");
        sessionStatus = 0;
        // The player exists before the receivers below are registered, since the screen-on
        // receiver reads it.
        corePlayer = new AudioPlayer(this);
        registerReceiver(screenOnReceiver, screenOnFilter);
        registerHeadsetReceiver();
        registerReceiver(carConnectionReceiver, carStatusFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, closeFilter);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the player notification when the service is created, so an old notification does
        // not outlive a previous player.
        nm.cancel(AudioPlayer.NOTIFICATION_ID);
    }

    @Override
    public void onDestroy() {
        // Cancels a restore still in flight so its main-thread callback does not run after
        // teardown.
        if (restoreSubscription != null && !restoreSubscription.isUnsubscribed()) {
            restoreSubscription.unsubscribe();
            restoreSubscription = null;
        }
        unregisterReceiver(screenOnReceiver);
        // headsetReceiver was registered under two filters but is one receiver object, so this
        // single unregister removes both registrations.
        unregisterReceiver(headsetReceiver);
        unregisterReceiver(carConnectionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        // The player is already null if stopPlayback ran earlier; in that case there is nothing
        // left to stop.
        if (corePlayer != null) {
            corePlayer.stopPlayback();
            corePlayer = null;
        }
        sessionStatus = 0;
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each command is one action string plus extras, built by the static helpers below or by
        // the widget's pending intents. An action that matches no branch does nothing.
        if (intent != null) {
            String action = intent.getAction();
            Logger.i("==onStartCommand==  action = %s", action);
            if (action.equals("com.elrinix.app.slalom.audioplayer.resumelasthistory")) {
                // resumelasthistory passes a whole serialized Episode, which becomes the player's
                // pending episode rather than starting playback here.
                Episode episode = (Episode) intent.getSerializableExtra("episode");
                if (episode != null) {
                    resumeEpisode(episode);
                }
            } else if (action.equals("com.elrinix.app.slalom.audioplayer.playepisode")) {
                String id = intent.getStringExtra("episode_id");
                // An empty or missing id is ignored.
                if (!TextUtils.isEmpty(id)) {
                    playEpisode(id);
                }
            } else if (action.equals("com.elrinix.app.slalom.audioplayer.playpause") || (action.equals("com.elrinix.app.slalom.audioplayer.widget.play_pause"))) {
                // Only the widget's play/pause button restores the last saved queue when the
                // player is idle or failed. The in-app play/pause toggles straight away.
                if (action.equals("com.elrinix.app.slalom.audioplayer.widget.play_pause")) {
                    if (corePlayer != null) {
                        int state = corePlayer.state;
                        if (state == AudioPlayer.STATE_NONE || state == AudioPlayer.STATE_ERROR) {
                            restoreLastPlaylist();
                            // Returns early so the toggle below does not act on the player while
                            // the restore is still loading on the io thread.
                            return START_NOT_STICKY;
                        }
                    }
                }
                togglePlayPause();
            } else if (action.equals("com.elrinix.app.slalom.audioplayer.play")) {
                startPlayback();
            } else if (action.equals("com.elrinix.app.slalom.audioplayer.pause")) {
                pausePlayback();
            } else if (action.equals("com.elrinix.app.slalom.audioplayer.speed.value")) {
                // A speed intent without the speed_value extra plays at 0.5f, the default given
                // here.
                float speed = intent.getFloatExtra("speed_value", 0.5f);
                Logger.i("get set speed = %f", speed);
                setPlaySpeed(speed);
            } else if (action.equals("com.elrinix.app.slalom.audioplayer.close") || action.equals("com.elrinix.app.slalom.audioplayer.quit")) {
                // close and quit act the same: both reset sessionStatus and stop playback, which
                // also ends the service.
                sessionStatus = 0;
                stopPlayback();
            } else if (action.equals("com.elrinix.app.slalom.audioplayer.seek")) {
                // A missing seek_position gives -1, which seekTo ignores.
                int pos = intent.getIntExtra("seek_position", -1);
                seekTo(pos);
            } else if (action.equals("com.elrinix.app.slalom.audioplayer.seekback")) {
                seekBack();
            } else if (action.equals("com.elrinix.app.slalom.audioplayer.seekforward")) {
                seekForward();
            } else if (action.equals("com.elrinix.app.slalom.audioplayer.playlist")) {
                String eId = intent.getStringExtra("episode_id");
                String pId = intent.getStringExtra("podcast_id");
                // queue is the ordered list of episode ids, eId marks the current one within it,
                // and pId is its podcast. Any of them is null if its extra is absent.
                String[] queue = intent.getStringArrayExtra("episode_id_queue");
                Logger.i("set play list:%s, %s, %s", eId, pId, Arrays.toString(queue));
                setPlayQueue(eId, pId, queue);
            } else if (action.equals("com.elrinix.app.slalom.audioplayer.state")) {
                reportState();
            } else if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
                Logger.e("===audioplayerservice=ACTION_MEDIA_BUTTON=" + action);
                handleMediaButton(intent);
            }
        }

        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service until a new command is sent.
        return START_NOT_STICKY;

    }


    /**
     * Passes the media button intent unchanged to the player.
     */
    private void handleMediaButton(Intent intent) {
        if (corePlayer != null) {
            corePlayer.handleMediaButton(intent);
        }
    }


    private void startPlayback() {
        if (corePlayer != null) {
            corePlayer.resumeByUser();
        }

    }

    private void pausePlayback() {
        if (corePlayer != null) {
            corePlayer.pauseByUser();
        }
    }

    private void playEpisode(String episodeId) {
        if (corePlayer != null) {
            corePlayer.playEpisodeById(episodeId);
        }
    }

    /**
     * Same as calling startService on the app context, plus a log line. The helpers below mix both
     * forms with the same effect.
     */
    private static void startPlayerService(Intent intent) {
        Logger.i("start service ");
        App.appContext.startService(intent);
    }

    private void togglePlayPause() {
        Logger.i("---playpause---" + 0);
        if (corePlayer != null) {
            Logger.i("---playpause---" + 1);
            corePlayer.togglePlayPause();
        }
    }

    /**
     * Static helpers like this one build an explicit intent for this service from App.appContext.
     * They therefore work from any class without a Context of their own, but rely on
     * App.appContext already being set.
     */
    public static void actionClose() {
        Logger.e("=actionClose=");
        Intent intent = new Intent(App.appContext, AudioPlayerService.class);
        intent.setAction("com.elrinix.app.slalom.audioplayer.close");
        App.appContext.startService(intent);
    }

    public static void actionPause() {
        Logger.e("=actionPause=");
        Intent intent = new Intent(App.appContext, AudioPlayerService.class);
        intent.setAction("com.elrinix.app.slalom.audioplayer.pause");
        startPlayerService(intent);
    }

    /**
     * Starts playback of a single episode by id; the service ignores an empty id.
     */
    public static void actionPlay(String episodeId) {
        Logger.e("=actionPlay=" + episodeId);
        Intent intent = new Intent(App.appContext, AudioPlayerService.class);
        intent.setAction("com.elrinix.app.slalom.audioplayer.playepisode");
        intent.putExtra("episode_id", episodeId);
        startPlayerService(intent);
    }


    public static void actionTogglePlayPause() {
        Logger.e("=actionPlayPause=");
        Intent intent = new Intent(App.appContext, AudioPlayerService.class);
        intent.setAction("com.elrinix.app.slalom.audioplayer.playpause");
        startPlayerService(intent);
    }

    /**
     * Asks the player to report its current state again through refreshPlayerState.
     */
    public static void actionState() {
        Intent intent = new Intent(App.appContext, AudioPlayerService.class);
        intent.setAction("com.elrinix.app.slalom.audioplayer.state");
        App.appContext.startService(intent);
    }

    /**
     * The three extras are read back under the same keys by the playlist branch of onStartCommand.
     */
    public static void actionPlaylist(String episodeId, String podcastId, String[] episodeIds) {
        Intent intent = new Intent(App.appContext, AudioPlayerService.class);
        intent.setAction("com.elrinix.app.slalom.audioplayer.playlist");
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("podcast_id", podcastId);
        intent.putExtra("episode_id_queue", episodeIds);
        startPlayerService(intent);
    }

    /**
     * position travels as seek_position and reaches seekToPercent, so callers pass a percentage. A
     * negative value is dropped.
     */
    public static void actionSeek(int position) {
        Intent intent = new Intent(App.appContext, AudioPlayerService.class);
        intent.setAction("com.elrinix.app.slalom.audioplayer.seek");
        intent.putExtra("seek_position", position);
        startPlayerService(intent);
    }

    public static void actionSeekBack() {
        Intent intent = new Intent(App.appContext, AudioPlayerService.class);
        intent.setAction("com.elrinix.app.slalom.audioplayer.seekback");
        startPlayerService(intent);
    }

    public static void actionSeekForward() {
        Intent intent = new Intent(App.appContext, AudioPlayerService.class);
        intent.setAction("com.elrinix.app.slalom.audioplayer.seekforward");
        App.appContext.startService(intent);
    }

    public static void actionSpeed(float speed) {
        Logger.e("=actionSpeed=%f", speed);
        Intent intent = new Intent(App.appContext, AudioPlayerService.class);
        intent.setAction("com.elrinix.app.slalom.audioplayer.speed.value");
        intent.putExtra("speed_value", speed);
        startPlayerService(intent);
    }

    /**
     * Nulls the player before stopSelf, so commands that still arrive before onDestroy fall
     * through the null checks. onDestroy then skips the already released player.
     */
    private void stopPlayback() {

        if (corePlayer != null) {
            corePlayer.stopPlayback();
            corePlayer = null;
        }
        stopSelf();
    }

    /**
     * Request code 0 and the same action make every call return a matching PendingIntent, so
     * setSleepClock and cancelSleepClock address the same alarm. FLAG_CANCEL_CURRENT cancels any
     * earlier instance before creating the new one.
     */
    private static PendingIntent buildCloseIntent() {
        Intent intent = new Intent(App.appContext, AudioPlayerService.class);
        intent.setAction("com.elrinix.app.slalom.audioplayer.close");
        return PendingIntent.getService(App.appContext, 0
                , intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Schedules one close command a given number of minutes from now. For example, 30 gives
     * 30*60*1000 = 1,800,000 ms. Setting it again replaces the earlier alarm because the intent
     * matches. It does nothing if App.appContext is not set.
     */
    public static void setSleepClock(int minutes) {
        Logger.e("==setSleepClock==enter=");
        if (null != App.appContext) {
            PendingIntent closeIntent = buildCloseIntent();
            AlarmManager alarmManager = (AlarmManager) App.appContext.getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake a sleeping device, so the close fires at the next wake after this
            // time. The 1000L factor keeps the millisecond product in long arithmetic.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + (minutes * 60 * 1000L),
                    closeIntent);
            Logger.e("==setSleepClock==minutes=" + minutes);
        }
    }

    /**
     * Cancels the sleep alarm by rebuilding the same close intent. It is a no-op when no alarm is
     * set.
     */
    public static void cancelSleepClock() {
        Logger.e("==cancelSleepClock==enter=");
        if (App.appContext != null) {
            AlarmManager alm = (AlarmManager) App.appContext.getSystemService(Context.ALARM_SERVICE);
            alm.cancel(buildCloseIntent());
            Logger.e("==cancelSleepClock==1111=");
        }


    }

    /**
     * The speed is passed straight through. The TargetApi annotation only silences the lint check
     * for API level M and adds no runtime version check.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void setPlaySpeed(float speed) {
        if (corePlayer != null) {
            corePlayer.setSpeed(speed);
        }
    }

    private void registerHeadsetReceiver() {
        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, mediaFilter);
        // This action is the Bluetooth headset profile's connection state change broadcast, so
        // Bluetooth headset connects and disconnects reach the same receiver as wired plugs.
        IntentFilter bluetoothA2dpFilter = new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        registerReceiver(headsetReceiver, bluetoothA2dpFilter);
    }

    private void reportState() {
        if (corePlayer != null) {
            corePlayer.refreshPlayerState();
        }
    }

    /**
     * Loads the saved queues on the io scheduler and handles them on the main thread. Any earlier
     * restore is cancelled first, so only the latest result is applied.
     */
    private void restoreLastPlaylist() {
        if (restoreSubscription != null && !restoreSubscription.isUnsubscribed()) {
            restoreSubscription.unsubscribe();
        }
        // The emitted value is only a trigger and is ignored by map.
        restoreSubscription = Observable.just("")

                .map(new Func1<String, List<PlayingQueue>>() {
                    @Override
                    public List<PlayingQueue> call(String s) {
                        return LocalDataStore.getInstance().getPlayingQueues();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PlayingQueue>>() {
                    @Override
                    public void call(List<PlayingQueue> playingQueues) {
                        Logger.e("restore last playlist success:");
                        if (playingQueues != null && playingQueues.size() > 0) {
                            String eid = null;
                            String pid = null;
                            // Every saved entry goes into queue in stored order, and the entry
                            // flagged as playing supplies the current episode and podcast. For
                            // example, entries A, B (playing), C give queue {A, B, C} and eid B.
                            // If several are flagged, the last wins; if none is, eid and pid stay
                            // null and are passed on as null.
                            String[] queue = new String[playingQueues.size()];
                            for (int i = 0; i < playingQueues.size(); i++) {
                                if (playingQueues.get(i).isPlaying()) {
                                    eid = playingQueues.get(i).getId();
                                    pid = playingQueues.get(i).getPodcastId();
                                }
                                queue[i] = playingQueues.get(i).getId();
                            }
                            // Both wrappers check corePlayer again, so a restore that finishes
                            // after stopPlayback changes nothing.
                            setPlayQueue(eid, pid, queue);
                            playEpisode(eid);
                        } else {
                            Logger.i("last playlist is empty!!");
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged; the widget press then has no effect.
                        Logger.e("restore last playlist failed:%s", throwable);
                    }
                });

    }

    private void resumeEpisode(Episode episode) {
        if (corePlayer != null) {
            corePlayer.setPendingEpisode(episode);
        }
    }

    private void setPlayQueue(String currentEpisodeId, String podcastId, String[] queue) {
        if (corePlayer != null) {
            corePlayer.setPlaylist(currentEpisodeId, podcastId, queue);
        }
    }

    /**
     * Negative values are ignored.
     */
    private void seekTo(int percent) {
        // percent is whatever seek_position held, so 0 is accepted and passed on.
        if (corePlayer != null && percent >= 0) {
            corePlayer.seekToPercent(percent);
        }
    }

    private void seekForward() {
        Logger.e("==seekForward==");
        if (corePlayer != null) {
            corePlayer.seekForward();
        }
    }

    private void seekBack() {
        if (corePlayer != null) {
            corePlayer.seekBackward();
        }
    }

    /**
     * Carries no methods or fields, so a bound client gets no direct handle to the service or the
     * player.
     */
    public class PlayerBinder extends Binder {

    }
}
