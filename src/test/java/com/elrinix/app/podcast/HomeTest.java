/*
 * Checks the home screen: launch through DispatchActivity into ChannelsActivity, its channels tab
 * grouping podcasts under category headers, and its search tab held at index 1 of a ViewPager.
 * Push messages delivered to the messaging service feed the per-podcast new-episode count, which
 * the channels list shows until the podcast's page is opened. The home list starts
 * FcmSubscribeService, which the tests run by hand to check topic subscriptions. Search runs only
 * after typing pauses and only for longer queries, which the tests establish by advancing the main
 * looper in steps and counting requests the stub server received.
 */
package com.elrinix.app.podcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrinix.app.podcast.bgservice.FcmSubscribeService;
import com.elrinix.app.podcast.bgservice.MyFirebaseMessagingService;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.ui.home.DispatchActivity;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;
import com.elrinix.stub.StubServer;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/** Jobs 4 and 6: the home screen's channels page and its search page, against the stub server. */
public class HomeTest extends AppTest {

    /**
     * Kept so a test can take the home screen through pause, stop and destroy.
     */
    private ActivityController<ChannelsActivity> homeController;

    private void signIn() {
        // Saves the user and marks the session as signed in.
        PreferenceUtils.saveUserInfo(app, "u1", "demo", server.issueToken("demo"));
        PreferenceUtils.setLoggedIn(true);
    }

    /** A signed-in user goes from the launcher to the home screen, as the app starts. */
    private ChannelsActivity openHome() {
        signIn();
        // Starts DispatchActivity from the app's launcher intent, as the launcher would, and
        // expects it to start ChannelsActivity for a signed-in user.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(DispatchActivity.class, launcher).setup();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(ChannelsActivity.class.getName(), home.getComponent().getClassName());
        homeController = Robolectric.buildActivity(ChannelsActivity.class, home).setup();
        return homeController.get();
    }

    /** Serves data.json with these categories instead of its own, to a user signed in there. */
    private void serveCategories(String categories) throws Exception {
        // Replaces only the categories in data.json, then signs in again once the new data is
        // served.
        JsonObject data = stubData();
        data.add("categories", JsonParser.parseString(categories));
        serve(data);
        signIn();
    }

    /** The row shown at a position once the list has laid it out. */
    private static View row(RecyclerView list, int position) {
        // Binding happens after the load, so this polls until the view holder at the position
        // exists.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the topic service the home list started, as the system would. */
    private void runStartedTopicService() {
        Intent intent;
        // Skips services started before the topic service; if none is found the next intent is
        // null and getComponent throws.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!FcmSubscribeService.class.getName().equals(intent.getComponent().getClassName()));
        // A single start command is enough for the subscriptions the test then awaits.
        Robolectric.buildService(FcmSubscribeService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void channelsShowCategoriesWithCountsAndOpenPodcast() {
        signIn();
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        RemoteMessage newEpisode = new RemoteMessage(Collections.singletonMap("data",
                "{\"action\":\"newEpisode\",\"podcast_id\":\"p1\",\"podcast_id_tag\":\"pt1\","
                        + "\"episode_id\":\"e2\",\"episode_id_tag\":\"et2\"}"));
        // The same newEpisode push for p1 is delivered twice before the home screen opens, giving
        // a count of 2.
        push.onMessageReceived(newEpisode);
        push.onMessageReceived(newEpisode);
        ChannelsActivity home = openHome();
        RecyclerView list = home.findViewById(R.id.rv_categories);
        // 5 rows: the News header, Tech Talk and Morning Briefing, the Learning header, and
        // Reading Room.
        await(() -> list.getAdapter().getItemCount() == 5);
        runStartedTopicService();
        await(() -> FirebaseMessaging.getInstance().getSubscribedTopics()
                .equals(new HashSet<>(Arrays.asList("ent-p1", "ent-p2", "ent-p3"))));

        // News lists p1, p2: the podcasts of a category go newest publish first
        assertEquals("News", text(row(list, 0), R.id.tv_category_name));
        assertEquals("Tech Talk", text(row(list, 1), R.id.tv_podcast_title));
        // A podcast with no new episodes hides its count.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_new_count).getVisibility());
        assertEquals("Morning Briefing", text(row(list, 2), R.id.tv_podcast_title));
        assertEquals("2", text(row(list, 2), R.id.tv_new_count)); // two newEpisode pushes
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.tv_new_count).getVisibility());
        assertEquals("Learning", text(row(list, 3), R.id.tv_category_name));
        assertEquals("Reading Room", text(row(list, 4), R.id.tv_podcast_title));

        row(list, 2).performClick();
        Intent podcast = shadowOf(app).getNextStartedActivity();
        assertEquals(PodcastActivity.class.getName(), podcast.getComponent().getClassName());
        assertEquals("p1", podcast.getStringExtra("podcast_id"));
        assertEquals("pt1", podcast.getStringExtra("podcast_id_tag"));

        // the page was opened: back on the channels page, the count is gone
        Robolectric.buildActivity(PodcastActivity.class, podcast).setup();
        home.findViewById(R.id.tv_tab_search).performClick();
        home.findViewById(R.id.tv_tab_channels).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_new_count).getVisibility());
    }

    @Test
    public void singleNoFolderCategoryListsPodcastsWithoutHeader() throws Exception {
        // With one category named no-folder the list holds only its 2 podcast rows and no header
        // row.
        serveCategories("[{\"id\": \"c9\", \"name\": \"no-folder\", \"podcast_ids\": [\"p3\", \"p1\"]}]");

        RecyclerView list = openHome().findViewById(R.id.rv_categories);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Reading Room", text(row(list, 0), R.id.tv_podcast_title));
        assertEquals("Morning Briefing", text(row(list, 1), R.id.tv_podcast_title));
    }

    @Test
    public void failedEmptyAndPodcastlessLoadsShowWhatThereIs() throws Exception {
        // the server is down: the channels page says so
        server.stop();
        // With the server stopped the load fails and a toast is shown.
        openHome();
        await(() -> ShadowToast.getLatestToast() != null);

        // a category without podcasts is listed by its header alone
        serveCategories("[{\"id\": \"c8\", \"name\": \"Coming Soon\"},"
                + " {\"id\": \"c1\", \"name\": \"News\", \"podcast_ids\": [\"p1\"]}]");
        RecyclerView list = openHome().findViewById(R.id.rv_categories);
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Coming Soon", text(row(list, 0), R.id.tv_category_name));
        assertEquals("News", text(row(list, 1), R.id.tv_category_name));

        // an empty list shows the hint, until a later load brings channels
        serveCategories("[]");
        ChannelsActivity home = openHome();
        View hint = home.findViewById(R.id.tv_empty_hint);
        RecyclerView grid = home.findViewById(R.id.rv_categories);
        await(() -> hint.getVisibility() == View.VISIBLE);
        // With no categories the hint is shown and the list is hidden.
        assertEquals(View.GONE, grid.getVisibility());
        serveCategories("[{\"id\": \"c1\", \"name\": \"News\", \"podcast_ids\": [\"p1\"]}]");
        // The tab round trip reloads from the server now serving one category, which brings back
        // the list and hides the hint.
        home.findViewById(R.id.tv_tab_search).performClick();
        home.findViewById(R.id.tv_tab_channels).performClick();
        await(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, hint.getVisibility());
    }

    private List<StubServer.RecordedRequest> searches() {
        // Search requests are the only ones at PbConf.URL_EPISODE_SEARCH, so the list counts the
        // searches sent.
        return server.getRequests().stream().filter(r -> r.path.equals(PbConf.URL_EPISODE_SEARCH))
                .collect(Collectors.toList());
    }

    private SearchPage openSearch() {
        ChannelsActivity home = openHome();
        home.findViewById(R.id.tv_tab_search).performClick();
        // Runs the tab switch's posted work before checking that the pager is on page 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_pages)).getCurrentItem());
        return new SearchPage(home);
    }

    /**
     * The search tab's views, looked up once from the home activity.
     */
    private static class SearchPage {
        final EditText box;
        final RecyclerView list;
        final View results;
        final View empty;

        SearchPage(ChannelsActivity home) {
            box = home.findViewById(R.id.pb_search_view);
            list = home.findViewById(R.id.listview_search_result);
            results = home.findViewById(R.id.rl_search_result);
            empty = home.findViewById(R.id.tv_empty_results);
        }
    }

    @Test
    public void searchListsMatchesAfterPauseAndOpensPlayer() {
        SearchPage page = openSearch();
        page.box.setText("bri");
        // After 400 ms of quiet no search has gone out, and after 100 ms more (500 in all) one
        // has, so the pause ends after 400 ms and by 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, searches().size()); // still typing

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> page.list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, page.results.getVisibility());
        // The query is sent as parameter q.
        assertEquals("bri", searches().get(0).param("q"));
        assertEquals("Tuesday Briefing", text(row(page.list, 0), R.id.tv_episode_title));
        assertEquals("Monday Briefing", text(row(page.list, 1), R.id.tv_episode_title));

        row(page.list, 1).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("e1", player.getStringExtra("episode_id"));
        // The player's queue holds only the tapped result.
        assertArrayEquals(new String[] {"e1"}, player.getStringArrayExtra("episode_id_queue"));
    }

    @Test
    public void shortQuerySendsNothingAndNoMatchShowsEmptyHint() throws Exception {
        SearchPage page = openSearch();
        // cut back under three characters before the pause ends, the query is not searched
        page.box.setText("bri");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        page.box.setText("br");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A real-time wait, since the request would go out off the main looper, which idleFor does
        // not cover.
        Thread.sleep(300); // time for a request that should not have gone out
        assertEquals(0, searches().size());
        assertEquals(View.INVISIBLE, page.results.getVisibility());

        // A query with no matches shows the empty hint in the visible results area and hides the
        // list.
        page.box.setText("zzz");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(() -> page.empty.getVisibility() == View.VISIBLE);
        assertEquals(1, searches().size());
        assertEquals(View.VISIBLE, page.results.getVisibility());
        assertEquals(View.INVISIBLE, page.list.getVisibility());

        // leaving the screen drops a search still waiting for the pause
        page.box.setText("bri");
        // Destroying the home screen while bri waits out its pause keeps the search count at 1.
        homeController.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        assertEquals(1, searches().size());
    }
}
