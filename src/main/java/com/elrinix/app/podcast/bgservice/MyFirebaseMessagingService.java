/*
 * Receives Firebase push messages and, for a logged-in user, turns them into notifications and
 * local updates. A data payload is read either as flat keys (pro UI) or as a JSON string under
 * "data". A new-episode action can post a tap-through notification, bumps a per-podcast unread
 * counter, refreshes the podcast and fetches the episode. A notification payload in the same
 * message is shown separately as a simple notification that opens the launch screen. New tokens
 * are stored together with a changed flag.
 */
package com.elrinix.app.podcast.bgservice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.database.PodcastUpdateDao;
import com.elrinix.app.podcast.helper.EpisodeActionHelper;
import com.elrinix.app.podcast.manager.ChannelSyncService;
import com.elrinix.app.podcast.model.json.PushNotificationData;
import com.elrinix.app.podcast.ui.home.DispatchActivity;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.SharedPrefsHelper;
import com.elrinix.app.podcast.utils.IntentUtils;
import com.elrinix.app.podcast.utils.NotificationHelper;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;

import com.orhanobut.logger.Logger;

import java.util.Map;
import com.google.gson.Gson;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private final String logTag = this.getClass().getSimpleName();

    /**
     * The title argument becomes the body text. The heading is picked from the action: a comment
     * string for "new_comment_received", the new-episode string for anything else.
     */
    private void showNewEpisodeNotification(PushNotificationData pushData, String title) {
        String message;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper.createNewEpisodeChannel(notificationManager);
        // Copies the push fields into extras so DispatchActivity can route the tap to the right
        // episode or podcast.
        Intent intent = new Intent(this, DispatchActivity.class);
        intent.putExtra("action",pushData.getAction());
        intent.putExtra("title",pushData.getTitle());
        intent.putExtra("episode_id",pushData.getEpisodeId());
        intent.putExtra("episode_id_tag",pushData.getEpisodeIdTag());
        intent.putExtra("podcast_id",pushData.getPodcastId());
        intent.putExtra("podcast_id_tag",pushData.getPodcastIdTag());
        // The request code comes from elapsedRealtime so each notification gets its own
        // PendingIntent. With a shared code, FLAG_CANCEL_CURRENT would cancel the intent behind an
        // older notification and leave its tap dead.
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) SystemClock.elapsedRealtime(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if(pushData.getAction().equalsIgnoreCase("new_comment_received")){
            message = getString(R.string.comments_notification);
        }else{
            message = getString(R.string.there_is_a_new_episode_published);
        }
        Uri notifyUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "new_episode_channel_id");
        builder.setSmallIcon(R.mipmap.notification_small_icon)
                .setContentTitle(message)
                .setContentText(title)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.elrinix_color))
                .setSound(notifyUri)
                .setContentIntent(contentIntent);
        // Using the time as the id means each push adds a new notification instead of replacing
        // the last one. Casting the long keeps only its low 32 bits, so ids wrap after long
        // uptimes but stay distinct from one millisecond to the next.
        notificationManager.notify((int) SystemClock.elapsedRealtime(), builder.build());
    }

    private void showSimpleNotification(String title, String body) {
        Logger.t(logTag).e("show simple notification: %s, %s", title, body);

        // A notification payload missing either its title or its body is dropped without showing
        // anything.
        if (title == null || body == null) {
            return;
        }
        Intent intent = IntentUtils.getLaunchIntent(this, false);
        // The new and clear task flags make a tap start the app fresh rather than on top of an
        // existing back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) SystemClock.elapsedRealtime(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper.createDefaultChannel(notificationManager);
        Uri notifyUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default_notification_id");
        builder.setSmallIcon(R.mipmap.notification_small_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.elrinix_color))
                .setSound(notifyUri)
                .setContentIntent(contentIntent);
        notificationManager.notify((int) SystemClock.elapsedRealtime(), builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        PushNotificationData pushData = null;

        // The login check runs before anything else, so a logged-out user gets neither the data
        // handling nor the notification payload.
        if (TextUtils.isEmpty(PreferenceUtils.getUserId(this))) {
            Logger.t(logTag).e("receive one data msg but not logged in, just return");
            return;
        }

        Map<String, String> payload = remoteMessage.getData();
        if (payload != null && payload.size() > 0) {
            Logger.t(logTag).e("receive one data msg: payload = %s, size = %d", payload, payload.size());
            Logger.t(logTag).e("Message data payload: %s", remoteMessage.getData());
            String action = null;
            // In the pro UI, fields arrive as separate top-level keys. Any missing key simply
            // leaves its field null.
            if(AppUtils.isProUi()){
                pushData =  new PushNotificationData();
                pushData.setAction(payload.get("action"));
                pushData.setTitle(payload.get("title"));
                pushData.setEpisodeId(payload.get("episode_id"));
                pushData.setEpisodeIdTag(payload.get("episode_id_tag"));
                pushData.setPodcastId(payload.get("podcast_id"));
                pushData.setPodcastIdTag(payload.get("podcast_id_tag"));

                action = payload.get("action");
            }else{
                // Gson returns null for a null string, which covers a missing "data" key and ends
                // handling through the null check below.
                String text = remoteMessage.getData().get("data");
                final Gson gson = new Gson();
                pushData = gson.fromJson(text, PushNotificationData.class);
                if (pushData == null) {
                    Logger.e("receive one data msg data is null");
                    return;
                }
                action = pushData.getAction();
            }

            Logger.t(logTag).e("receive one data msg is pro ui = %b, action = %s", AppUtils.isProUi(), action);

            if ("newEpisode".equalsIgnoreCase(action)) {
                //  对每个频道的通知做开关，需要增加对这个开关的判断
                boolean whetherNotify = PreferenceUtils.getBoolean(getApplicationContext(), "new_episode_notification_switch_" + pushData.getPodcastId(), true);
                boolean isFollow = true;
                Logger.t(logTag).e("whetherNotify = %b, isFollow = %b", whetherNotify, isFollow);
                if (whetherNotify && isFollow) {
                    showNewEpisodeNotification(pushData, pushData.getTitle());
                }
                // the home list shows this count until the podcast's page is opened
                String countKey = "count_new_episode_of_" + pushData.getPodcastId();
                // The count rises by one for each push, so three pushes for the same podcast leave
                // 3 stored under count_new_episode_of_ plus its id.
                PreferenceUtils.putInt(this, countKey, PreferenceUtils.getInt(this, countKey) + 1);
                EpisodeActionHelper.refreshPodcast(this, pushData.getPodcastId(), pushData.getPodcastIdTag());
                LocalDataStore dataStore = LocalDataStore.getInstance();
                String podcastId = pushData.getPodcastId();
                String podcastIdTag = pushData.getPodcastIdTag();
                String episodeId = pushData.getEpisodeId();
                String episodeIdTag = pushData.getEpisodeIdTag();
                try {
                    // Both calls sit inside one try, so if savePodcast throws, the episode fetch
                    // and the timestamp reset below are skipped for this push.
                    new PodcastUpdateDao().savePodcast(podcastId);
                    new ChannelSyncService().fetchEpisode(podcastId, podcastIdTag, episodeId, episodeIdTag);
                    // 本地没有这个频道时，清除更新时间以刷新频道列表
                    boolean notInLocalStore = (dataStore.getPodcast(pushData.getPodcastId()) == null);
                    if (notInLocalStore) {
                        SharedPrefsHelper.getDefault(MyFirebaseMessagingService.this).remove("company_channels_update_time");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if ("new_comment_received".equalsIgnoreCase(action)) {
                Logger.i("received one new comment notification");
            }
        }

        // Checked even after a data payload has been handled, so a message carrying both payloads
        // produces two notifications.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Check if message contains a notification payload.
        if (notification != null) {
            Logger.t(logTag).e("Message Notification Body: %s", notification.getBody());
            showSimpleNotification(notification.getTitle(), notification.getBody());
        }

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger.t(logTag).e("on new token: %s", token);
        PreferenceUtils.saveFcmToken(token);
        // Sets a flag alongside the saved token so other code can tell the token changed since it
        // was last read.
        PreferenceUtils.putBoolean(this, "fcmtoken_changed_key", true);
    }
}
