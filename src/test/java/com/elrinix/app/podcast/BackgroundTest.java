/*
 * Exercises the app's background entry points by calling them directly. The scheduled sync task is
 * run through GcmNetworkManager, push messages are handed to a built messaging service, and topic
 * subscription runs the subscribe service on the intent its companion creates. Links are opened
 * through DispatchActivity. Each check reads the outcome from what Robolectric records (started
 * services or activities, posted notifications), from the stub server's request log, from stored
 * preferences or from the local store. Two tests run the same input before and after signIn to
 * show the difference that signing in makes.
 */
package com.elrinix.app.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.elrinix.app.podcast.bgservice.FcmSubscribeService;
import com.elrinix.app.podcast.bgservice.FollowingSyncService;
import com.elrinix.app.podcast.bgservice.MyFirebaseMessagingService;
import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.download.DownloaderService;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.ui.home.DispatchActivity;
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** Jobs 14, 15 and 16: the scheduled sync, push messages and topics, and links into the player. */
public class BackgroundTest extends AppTest {

    /**
     * The tag under which scheduleRepeat registers the sync task; runTask runs it by this tag at
     * once instead of waiting for its schedule.
     */
    private static final String SYNC_TAG = "com.elrinix.app.slalom.FOLLOWING_SYNC_TASK_TAG";

    /**
     * A stored user with a token this server accepts, plus the logged-in flag, is what the
     * background code treats as signed in.
     */
    private void signIn() {
        PreferenceUtils.saveUserInfo(app, "u1", "demo", server.issueToken("demo"));
        PreferenceUtils.setLoggedIn(true);
    }

    @Test
    public void scheduledSyncResumesDownloadsOnlyForASignedInUser() throws Exception {
        ShadowApplication shadowApp = shadowOf(app);
        FollowingSyncService.scheduleRepeat(app);
        // Clearing the queue leaves only what the task run starts, whatever scheduling itself
        // started.
        shadowApp.clearStartedServices();
        GcmNetworkManager.getInstance(app).runTask(SYNC_TAG);
        // Signed out, the task starts no service.
        assertNull(shadowApp.getNextStartedService());

        signIn();
        GcmNetworkManager.getInstance(app).runTask(SYNC_TAG);
        Intent started = shadowApp.getNextStartedService();
        assertEquals(DownloaderService.class.getName(), started.getComponent().getClassName());
        // Signed in, it starts the downloader with its resume-all action.
        assertEquals("com.elrinix.com.app.podcast.DOWNLOAD_ACTION_RESUMEALL", started.getAction());
    }

    @Test
    public void newEpisodeMessageNotifiesAndStoresTheEpisodeOnlyWhenSignedIn() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The payload is a JSON string under the data key; the empty tags still let the message
        // through.
        RemoteMessage message = new RemoteMessage(Collections.singletonMap("data",
                "{\"action\":\"newEpisode\",\"title\":\"Monday Briefing\",\"podcast_id\":\"p1\","
                        + "\"podcast_id_tag\":\"\",\"episode_id\":\"e1\",\"episode_id_tag\":\"\"}"));

        service.onMessageReceived(message);
        // Signed out, the message is dropped whole: no notification, no server request and nothing
        // stored.
        assertEquals(0, shadowOf(manager).size());
        assertTrue(server.getRequests().isEmpty());
        assertNull(LocalDataStore.getInstance().getEpisode("e1"));

        signIn();
        service.onMessageReceived(message);
        assertEquals(1, shadowOf(manager).size());
        // Signed in, it posts one notification on the new-episode channel, stores the podcast, and
        // stores the episode it fetched from the server's episodes/e1 path.
        assertEquals("new_episode_channel_id", shadowOf(manager).getAllNotifications().get(0).getChannelId());
        assertNotNull(LocalDataStore.getInstance().getPodcast("p1"));
        assertEquals(1, PreferenceUtils.getInt(app, "count_new_episode_of_p1")); // the first push was not counted
        assertEquals("Monday Briefing", LocalDataStore.getInstance().getEpisode("e1").getTitle());
        assertTrue(server.getRequests().stream().anyMatch(r -> r.path.equals("episodes/e1")));

        // A new push token is kept in preferences under fcm_token.
        service.onNewToken("tok");
        assertEquals("tok", PreferenceUtils.getString(app, "fcm_token", null));
    }

    /**
     * The companion only builds and starts the service intent; the service is then created and
     * given that intent, so that its work runs here.
     */
    private void subscribe(String... ids) {
        FcmSubscribeService.Companion.startSubscribe(ids, app);
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(FcmSubscribeService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void topicsFollowTheIdListAndAreStored() {
        subscribe("p1", "p2");
        // The stored ids each end in a comma, and each id becomes a topic with the ent- prefix.
        await(() -> "p1,p2,".equals(PreferenceUtils.getString(app, "subscribed_podcast_ids", "")));
        assertEquals(new HashSet<>(Arrays.asList("ent-p1", "ent-p2")),
                FirebaseMessaging.getInstance().getSubscribedTopics());

        // A second list replaces the first: p1 is unsubscribed, p3 is added and p2 is kept, both
        // in the topics and in the stored ids.
        subscribe("p2", "p3");
        await(() -> "p2,p3,".equals(PreferenceUtils.getString(app, "subscribed_podcast_ids", "")));
        assertEquals(new HashSet<>(Arrays.asList("ent-p2", "ent-p3")),
                FirebaseMessaging.getInstance().getSubscribedTopics());
    }

    /**
     * Returns the player intent for a link that opens one, or null when nothing was started; a
     * link that opens the player must start exactly two activities.
     */
    private Intent openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        DispatchActivity activity = Robolectric.buildActivity(DispatchActivity.class, view).setup().get();
        // Idling runs any work the dispatcher posted before the starts are read.
        shadowOf(Looper.getMainLooper()).idle();
        // the last started is on top: the player over the channels screen
        Intent player = shadowOf(activity).getNextStartedActivity();
        if (player == null) {
            return null;
        }
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        Intent channels = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelsActivity.class.getName(), channels.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        return player;
    }

    @Test
    public void appLinkAndDynamicShareLinkOpenThePlayerForTheParsedEpisode() {
        // An app link carries the episode id and tag as query parameters, passed on unchanged.
        Intent player = openLink("https://links.elrinix.example/?action=openEpisode&episodeId=e1&episodeIdTag=t1");
        assertEquals("e1", player.getStringExtra("episode_id"));
        assertEquals("t1", player.getStringExtra("episode_id_tag"));

        // share links end in <id>-<tag>-<hex number appended to the id>
        player = openLink("https://share.elrinix.example/episode/e-t-1");
        assertEquals("e1", player.getStringExtra("episode_id"));
        assertEquals("t", player.getStringExtra("episode_id_tag"));
        // a share link without dashes names no episode: the player gets none and closes
        player = openLink("https://share.elrinix.example/episode/e1");
        assertNull(player.getStringExtra("episode_id"));

        // an app link needs both the episode id and its tag
        assertNull(openLink("https://links.elrinix.example/?action=openEpisode&episodeId=e1"));
    }
}
