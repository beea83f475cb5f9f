package com.elrinix.app.podcast.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/**
 * Notification channels; the ids are the ones the notification builders use. Below API 26 there
 * are no channels and these do nothing.
 */
public class NotificationHelper {

    /**
     * The player's ongoing notification: low importance and silent.
     */
    public static void createNotificationChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id must match the one the player notification uses. Creating a channel again
            // with an existing id leaves its importance and sound as they are.
            NotificationChannel channel = new NotificationChannel("audio_player_channel_id", "Player",
                    NotificationManager.IMPORTANCE_LOW);
            // No sound and no vibration, so updates to the ongoing notification stay silent.
            channel.setSound(null, null);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void createDefaultChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("default_notification_id",
                    "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static void createNewEpisodeChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("new_episode_channel_id",
                    "New episodes", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
