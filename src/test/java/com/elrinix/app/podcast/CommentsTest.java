/*
 * Drives the podcast comment screen and the episode comment screen through Robolectric against the
 * shared stub server. Each test starts its screen from a plain host activity, builds the activity
 * Robolectric recorded as started with that same intent, and then polls the RecyclerView's adapter
 * until the expected rows arrive. Sends go through the edit box and send button. The stub server's
 * recorded requests and stored comments are then checked, so a test verifies both what the screen
 * shows and what reached the server.
 */
package com.elrinix.app.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.elrinix.app.podcast.ui.comments.CommentsActivity;
import com.elrinix.app.podcast.ui.comments.PodcastCommentActivity;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;
import com.elrinix.stub.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** Job 18: the podcast and episode comment screens against the stub server. */
public class CommentsTest extends AppTest {

    /**
     * A bare activity used only as the starting point for PodcastActivity.start and
     * CommentsActivity.start, whose shadow records the intent those calls start.
     */
    private Activity host;

    @Before
    public void signIn() {
        // Signs in as u1 with a token the stub server issued, so comment requests carry u1, as
        // checked by the userId assert in the send test.
        PreferenceUtils.saveUserInfo(app, "u1", "demo", server.issueToken("demo"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Takes the next intent recorded on the given activity, fails unless it targets the expected
     * class, and builds that activity from the same intent so its extras reach it; a null intent
     * ends in a NullPointerException.
     */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The podcast's page, once it has loaded the podcast. */
    private PodcastActivity podcastPage(String id, String idTag) {
        PodcastActivity.start(host, id, idTag);
        PodcastActivity page = started(host, PodcastActivity.class);
        // A non-empty title marks the end of the podcast load; callers read the comments entry
        // only after it, when its visibility has been set.
        await(() -> ((TextView) page.findViewById(R.id.tv_podcast_title)).length() > 0);
        return page;
    }

    /** The comments of a podcast, opened from its page's comments entry. */
    private PodcastCommentActivity openPodcast(String id, String idTag) {
        PodcastActivity page = podcastPage(id, idTag);
        View entry = page.findViewById(R.id.iv_podcast_comments);
        // Asserting visibility before the click keeps a test from tapping an entry the page hid,
        // as it does for p2.
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        return started(page, PodcastCommentActivity.class);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.swipe_target);
    }

    /**
     * Polls until the adapter holds exactly count rows, so a later page or refresh has been
     * applied before the test reads positions.
     */
    private static void awaitRows(Activity activity, int count) {
        await(() -> list(activity).getAdapter().getItemCount() == count);
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        // Robolectric performs no layout by itself, so the list is scrolled, measured and laid out
        // at a fixed 1080 by 1920; without this findViewHolderForAdapterPosition returns null for
        // the position and the next line throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.tv_comment_content)).getText().toString();
    }

    private static void send(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle(); // the send button takes one tap per frame
        ((EditText) activity.findViewById(R.id.et_comments)).setText(text);
        // Nothing waits for the request here; callers poll for its result with awaitRows or a
        // toast.
        activity.findViewById(R.id.btn_send).performClick();
    }

    private List<StubServer.RecordedRequest> requests(String path) {
        // Keeps every recorded request whose path matches exactly, in the order the server
        // received them, so get(1) is the second call to that path.
        return server.getRequests().stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
    }

    /** Serves data.json with 21 more comments on p1, 23 in all. */
    private void serveManyComments() throws Exception {
        JsonObject data = stubData();
        // Adds comments cx0 to cx20 by u2 on p1, with created_at from 1600000000 up to 1600000020,
        // which with the two comments in data.json makes 23.
        for (int i = 0; i < 21; i++) {
            data.getAsJsonArray("comments").add(JsonParser.parseString("{\"id\":\"cx" + i
                    + "\",\"podcast_id\":\"p1\",\"user_id\":\"u2\",\"content\":\"Note " + i
                    + "\",\"created_at\":" + (1600000000 + i) + "}"));
        }
        serve(data);
        // The token saved by signIn was issued before serve, so a new one is issued and saved
        // after it.
        PreferenceUtils.saveUserInfo(app, "u1", "demo", server.issueToken("demo"));
    }

    @Test
    public void podcastCommentsPageUntilThereAreNoMore() throws Exception {
        serveManyComments();
        PodcastCommentActivity page = openPodcast("p1", "pt1");
        // The first load shows 20 of the 23 comments.
        awaitRows(page, 20);
        assertEquals("Thanks for listening!", text(page, 0));
        SwipeToLoadLayout swipe = page.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true); // the user pulls up at the end of the list
        // The second page brings the remaining 3 (20 + 3 = 23), and its request asks from offset
        // 20, the count already shown.
        awaitRows(page, 23);
        assertEquals("Note 0", text(page, 22));
        assertEquals("20", requests("episodeComments").get(1).param("offset"));

        // A third pull gets the no-more toast and a fourth just ends the loading state; the
        // request count stays 2, so neither pull reached the server.
        swipe.setLoadingMore(true);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.no_more_comments), ShadowToast.getTextOfLatestToast());
        swipe.setLoadingMore(true);
        await(() -> !swipe.isLoadingMore());
        assertEquals(2, requests("episodeComments").size());
        assertEquals(23, list(page).getAdapter().getItemCount());
    }

    @Test
    public void podcastWithoutCommentsShowsTheEmptyView() {
        // p2 does not take comments: its page has no comments entry
        assertEquals(View.GONE, podcastPage("p2", "pt2").findViewById(R.id.iv_podcast_comments).getVisibility());

        // p3 takes comments but has none: the empty view replaces the swipe layout.
        PodcastCommentActivity page = openPodcast("p3", "pt3");
        await(() -> page.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.swipeToLoadLayout).getVisibility());
    }

    @Test
    public void sentCommentAppearsAfterTheRefreshAndBadOnesAreNotSent() {
        PodcastCommentActivity page = openPodcast("p1", "pt1");
        awaitRows(page, 2);

        // A blank comment and one of 2001 characters are both refused; the single create request
        // counted below shows neither was sent.
        send(page, "   ");
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 2001; i++) {
            tooLong.append('a');
        }
        send(page, tooLong.toString());
        assertEquals(app.getString(R.string.comment_too_long), ShadowToast.getTextOfLatestToast());

        send(page, "Heard it twice.");
        // After a good send the list is reloaded to 3 rows with the new comment first, and the box
        // is cleared.
        awaitRows(page, 3);
        assertEquals("Heard it twice.", text(page, 0));
        assertEquals("", ((EditText) page.findViewById(R.id.et_comments)).getText().toString());
        List<StubServer.RecordedRequest> sent = requests("episodeComments/create");
        assertEquals(1, sent.size());
        assertEquals("p1", sent.get(0).param("podcast_id"));
        assertEquals("u1", sent.get(0).userId);

        // a send that fails says so and keeps the text
        server.stop();
        send(page, "Offline thought.");
        await(() -> app.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Offline thought.", ((EditText) page.findViewById(R.id.et_comments)).getText().toString());
    }

    @Test
    public void episodeCommentsListSendAndReply() {
        CommentsActivity.start(host, "e1", "et1", false);
        CommentsActivity screen = started(host, CommentsActivity.class);
        // The episode e1 has one comment, and a signed-in user sees the edit view instead of the
        // login hint.
        awaitRows(screen, 1);
        assertEquals("The weather part was spot on.", text(screen, 0));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_login_hints).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.comments_edit_view).getVisibility());

        // The blank send is refused, so only two create requests are counted below.
        send(screen, " ");
        send(screen, "Sunny again.");
        awaitRows(screen, 2);
        assertEquals("Sunny again.", text(screen, 0));

        // a tap on a row makes the next comment a reply to it
        row(screen, 1).performClick();
        send(screen, "Agreed.");
        awaitRows(screen, 3);
        assertEquals("Agreed.", text(screen, 0));
        List<StubServer.RecordedRequest> sent = requests("episodeComments/create");
        assertEquals(2, sent.size());
        assertEquals("e1", sent.get(0).param("episode_id"));
        // A comment sent with no row tapped has no parent_comment_id parameter at all.
        assertEquals(null, sent.get(0).param("parent_comment_id"));
        assertEquals("cm3", sent.get(1).param("parent_comment_id"));
        // Checks the server's stored comments as well as the request, so the parent id reached
        // storage and not just the wire.
        assertTrue(server.getComments().stream().anyMatch(c -> c.get("content").getAsString().equals("Agreed.")
                && c.get("parent_comment_id").getAsString().equals("cm3")));
    }
}
