/*
 * Tests the podcast page end to end against the stub server. open runs PodcastActivity.start from
 * a plain host activity and builds the page from the intent it captured. awaitRows waits for the
 * adapter to hold the expected rows and then lays the list out. row, title and tap read the
 * laid-out rows, so they depend on awaitRows having run first. Each test then clicks rows, dialogs
 * and menus, and checks the activity intent, the dialog or the server state that follows.
 */
package com.elrinix.app.podcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.podcast.ui.pdf.PdfReaderActivity;
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity;
import com.elrinix.app.podcast.ui.player.VPlayerActivity;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: the podcast page opened by PodcastActivity.start, its dialogs and its episode taps. */
public class PodcastPageTest extends AppTest {

    /**
     * Builds the page from exactly the intent start produced, so the page sees the extras start
     * puts on it and no hand-made ones.
     */
    private PodcastActivity open(String podcastId, String idTag) {
        // the screens that open the page are activities
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start is given an ordinary Activity as its context; the intent it launches is only
        // recorded by Robolectric, not run.
        PodcastActivity.start(host, podcastId, idTag);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PodcastActivity.class, intent).setup().get();
    }

    private static RecyclerView list(PodcastActivity activity) {
        return activity.findViewById(R.id.rv_episodes);
    }

    /**
     * A RecyclerView creates view holders only during layout, so after the count is reached the
     * list is measured and laid out at a fixed 1080 by 1920. Without this, row() finds no holder.
     * Calling it again after the data changes rebinds the rows that are already shown.
     */
    private static void awaitRows(PodcastActivity activity, int count) {
        await(() -> list(activity).getAdapter().getItemCount() == count);
        RecyclerView list = list(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static View row(PodcastActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so this throws a NullPointerException if awaitRows was skipped or the row is off screen.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(PodcastActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.tv_episode_title)).getText().toString();
    }

    /**
     * Returns the next intent the page started, or null when the click opened no activity, for
     * example when it showed a dialog.
     */
    private static Intent tap(PodcastActivity activity, int position) {
        row(activity, position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageListsEpisodesAndTapsOpenThePlayerOfTheirType() {
        PodcastActivity page = open("p1", "pt1");
        awaitRows(page, 2);
        assertEquals("Tuesday Briefing", title(page, 0));
        assertEquals("Monday Briefing", title(page, 1));
        assertEquals("Morning Briefing", ((TextView) page.findViewById(R.id.tv_podcast_title)).getText().toString());

        // streaming off wifi asks first, and the answer opens the player
        network(ConnectivityManager.TYPE_MOBILE);
        // On a mobile network the first tap starts nothing; it shows a confirmation dialog
        // instead.
        assertNull(tap(page, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click handler posts its work to the main looper, so the looper is drained
        // before the started player is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioPlayerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        network(ConnectivityManager.TYPE_WIFI);
        Intent audio = tap(page, 0);
        assertEquals(AudioPlayerActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals("e2", audio.getStringExtra("episode_id"));
        // The queue carries the episode ids in list order, newest first, with the tapped episode
        // e2 at its head.
        assertArrayEquals(new String[]{"e2", "e1"}, audio.getStringArrayExtra("episode_id_queue"));

        // Podcast p3 holds a video episode in row 0 and a PDF episode in row 1; each opens its own
        // screen and receives the whole Episode as a serializable extra.
        PodcastActivity reading = open("p3", "pt3");
        awaitRows(reading, 2);
        Intent video = tap(reading, 0);
        assertEquals(VPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("e5", ((Episode) video.getSerializableExtra("episode")).getId());
        Intent pdf = tap(reading, 1);
        assertEquals(PdfReaderActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("e4", ((Episode) pdf.getSerializableExtra("episode")).getId());
        // not downloaded: the PDF screen shows the episode's link
        PdfReaderActivity reader = Robolectric.buildActivity(PdfReaderActivity.class, pdf).setup().get();
        TextView link = reader.findViewById(R.id.tv_pdf_link);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertTrue(link.getText().toString().endsWith("media/e4.pdf"));
    }

    @Test
    public void unknownAndEmptyPodcastsShowTheNoEpisodeState() throws Exception {
        // An id unknown to the stub data, with an empty tag, still ends with the list empty and
        // the no-episode view visible.
        PodcastActivity unknown = open("p9", "");
        await(() -> unknown.findViewById(R.id.tv_no_episode).getVisibility() == View.VISIBLE);
        assertEquals(0, list(unknown).getAdapter().getItemCount());

        // a podcast the server knows, with no episodes: the id list is fetched and is empty
        JsonObject data = stubData();
        // p4 is added to the stub data with no episodes, and serve publishes the changed data
        // before the page opens.
        data.getAsJsonArray("podcasts").add(JsonParser.parseString(
                "{\"id\":\"p4\",\"id_tag\":\"pt4\",\"title\":\"Quiet Hour\",\"enable_download\":true}"));
        serve(data);

        PodcastActivity empty = open("p4", "pt4");
        await(() -> empty.findViewById(R.id.tv_no_episode).getVisibility() == View.VISIBLE);
        // The request log shows the id list was answered with status 200, so the empty state comes
        // from an empty list rather than a failed request.
        assertTrue(server.getRequests().stream().anyMatch(r -> r.path.equals("podcasts/p4/episodeIdListV2")
                && r.status == 200));
        assertEquals("Quiet Hour", ((TextView) empty.findViewById(R.id.tv_podcast_title)).getText().toString());
    }

    /**
     * Matches whole paths, so counting "podcasts/p1" does not include requests for
     * "podcasts/p1/episodeIdListV2".
     */
    private long calls(String path) {
        return server.getRequests().stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void infoDialogRefreshFetchesThePodcastAgain() {
        PodcastActivity page = open("p1", "pt1");
        awaitRows(page, 2);
        // Counts are taken after the first load, so the later await only passes on requests made
        // by the refresh.
        long infoCalls = calls("podcasts/p1");
        long idCalls = calls("podcasts/p1/episodeIdListV2");

        page.findViewById(R.id.iv_podcast_info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Morning Briefing",
                ((TextView) dialog.findViewById(R.id.tv_podcast_title)).getText().toString());
        dialog.findViewById(R.id.refresh_menu).performClick();
        await(() -> calls("podcasts/p1") > infoCalls && calls("podcasts/p1/episodeIdListV2") > idCalls);
        // Refreshing also closes the info dialog.
        assertFalse(dialog.isShowing());
        awaitRows(page, 2);
    }

    @Test
    public void episodeMenuLikeReachesTheServerAndMarksTheRow() {
        // The user is saved with a token issued by the stub server, so the like is recorded for
        // u1.
        PreferenceUtils.saveUserInfo(app, "u1", "demo", server.issueToken("demo"));
        PodcastActivity page = open("p1", "pt1");
        awaitRows(page, 2);
        assertFalse(server.isLiked("u1", "e2"));
        assertEquals(View.GONE, row(page, 0).findViewById(R.id.iv_episode_liked).getVisibility());

        row(page, 0).findViewById(R.id.iv_episode_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("Tuesday Briefing",
                ((TextView) menu.findViewById(R.id.tv_episode_title)).getText().toString());
        menu.findViewById(R.id.favorite_menu).performClick();
        await(() -> server.isLiked("u1", "e2"));
        // Laying the list out again rebinds row 0, which is what makes the liked icon show.
        awaitRows(page, 2);
        assertEquals(View.VISIBLE, row(page, 0).findViewById(R.id.iv_episode_liked).getVisibility());
    }
}
