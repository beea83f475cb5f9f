/*
 * Builds and posts the one foreground notification that DownloaderService shows while downloading.
 * The constructor gets the NotificationManager and, on O and above, registers a silent
 * low-importance channel. getBuilder creates a single builder on first use and returns it on every
 * later call, so settings from one show call carry into the next. showDownloading stores the
 * episode and podcast and posts an indeterminate bar; showNotification reposts from the stored
 * pair; cancel takes the service out of the foreground. Both show methods return at once below O.
 */
package com.elrinix.app.podcast.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.slalom.R;

import com.orhanobut.logger.Logger;

/**
 * Wraps the single download foreground notification, id 10092, on the "Elrinix Downloader"
 * channel. On API levels below O, showing it is a no-op.
 */
public class DownloadNotification {
    private DownloaderService service;
    private Episode episode;
    /**
     * Created lazily by getBuilder and never reset, so a content intent or progress set once stays
     * until a later call overwrites it.
     */
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * Set only by showDownloading; showNotification reads this and episode, and each may be null.
     */
    private Podcast podcast;

    public DownloadNotification(DownloaderService service) {
        this.service = service;
        if (service == null) {
            Logger.d("downloader service is null!!");
        }

        // Fetched on every API level; the O branch fetches it again before registering the
        // channel.
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.d("create notification channel in downloader service");
            notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id must match the id given to the builder in getBuilder, or the
            // notification is posted to a different channel.
            NotificationChannel channel = new NotificationChannel("Elrinix Downloader", "Elrinix Downloader", NotificationManager.IMPORTANCE_LOW);
            // Configure the notification channel.
            channel.enableVibration(false);
            channel.enableLights(false);
            // Null sound and attributes, with IMPORTANCE_LOW and vibration and lights off, keep
            // updates silent.
            channel.setSound(null, null);
            channel.setDescription("Elrinix Downloader");

            // A failure is only logged; construction still finishes.
            try {
                notificationManager.createNotificationChannel(channel);
            } catch (Exception e) {
                Logger.e("createNotificationChannel:%s", e);
            }
        }

    }

    private NotificationCompat.Builder getBuilder() {
        Logger.d("==createNotificationBuilder==");
        // Only the first call configures the builder; the show methods then set title, text, icon
        // and progress on this same instance.
        if (builder == null) {
            builder = new NotificationCompat.Builder(service,
                    "Elrinix Downloader");
            builder.setOngoing(true);
            builder.setAutoCancel(false);
            // Picks the priority and icon by API level; below Jelly Bean neither is set here,
            // though both show methods set the small icon again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setSmallIcon(R.mipmap.notification_small_icon);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setSmallIcon(R.mipmap.podcast_icon);
            }
            builder.setDefaults(64);
        }
        return builder;
    }

    /**
     * Tapping the notification opens ChannelsActivity with PodcastActivity stacked on top for the
     * episode's podcast. Both podcast extras come from the episode; FLAG_UPDATE_CURRENT replaces
     * the extras of an earlier download's PendingIntent.
     */
    private PendingIntent createPendingIntent(Episode epi) {
        Intent jumpIntent = new Intent(service, ChannelsActivity.class);
        Intent podcastIntent = new Intent(service, PodcastActivity.class);
        podcastIntent.putExtra("podcast_id", epi.getPodcast_id());
        podcastIntent.putExtra("podcast_id_tag", epi.getPodcast_id_tag());
        Intent[] intents = new Intent[]{jumpIntent, podcastIntent};
        // Request code 0 means every episode maps to the same PendingIntent, so the latest call
        // decides which podcast opens.
        return PendingIntent.getActivities(service
                .getApplicationContext(), 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void cancel() {
        Logger.d("cancel notification");
        // Passing true also removes the notification, not just the foreground state.
        service.stopForeground(true);
    }

    public void showNotification() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Any exception, including from startForeground, is logged and not rethrown.
        try {
            NotificationCompat.Builder noteBuilder = getBuilder();
            noteBuilder.setSound(null);
            noteBuilder.setSmallIcon(R.mipmap.notification_small_icon);
            // Without a stored episode the title falls back to the channel name.
            noteBuilder.setContentTitle(episode==null?
                    "Elrinix Downloader":episode.getTitle());
            noteBuilder.setContentText(podcast == null ? "":podcast.getTitle());
            noteBuilder.setColor(service.getResources().getColor(
                    R.color.pb_red));

            if (episode != null) {
                noteBuilder.setContentIntent(createPendingIntent(episode));
            } else {
                // Max 0 and not indeterminate, so Android shows no bar; this clears the
                // indeterminate bar left in the shared builder by showDownloading.
                noteBuilder.setProgress(0, 100, false);
            }
            // Both show methods use id 10092, so each call replaces the single notification.
            service.startForeground(10092, noteBuilder.build());
        } catch (Exception e) {
            Logger.e("error:%s", e);
        }
    }

    public void showDownloading(Episode episode, Podcast podcast) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // Stored first so a later showNotification call shows the same episode and podcast.
        this.episode = episode;
        this.podcast = podcast;
        NotificationCompat.Builder noteBuilder = getBuilder();

        noteBuilder.setSound(null);
        noteBuilder.setSmallIcon(R.mipmap.notification_small_icon);
        noteBuilder.setContentTitle(episode==null?
                "Elrinix Downloader":episode.getTitle());
        noteBuilder.setContentText(podcast == null ? "":podcast.getTitle());
        noteBuilder.setContentText(podcast == null ? "":podcast.getTitle());
        noteBuilder.setColor(service.getResources().getColor(
                R.color.pb_red));
        // Max and progress 0 with indeterminate true gives a moving bar with no percentage.
        noteBuilder.setProgress(0, 0, true);

        // Not wrapped in try/catch, unlike showNotification, so an exception here reaches the
        // caller.
        service.startForeground(10092, noteBuilder.build());
    }
}
