/*
 * Tests LocalDataStore against App's database, the upgrade of a version-3 database, and
 * SharedPrefsHelper's file caches. The store tests write through the shared store singleton and
 * read back through it or through App.getDbUtils directly. They pin down which columns each save
 * touches, how replaceEpisodes treats tags, and how the play-position and queue tables are kept.
 * The cache test checks expiry, values that look like headers, least-recently-used eviction by
 * size, and that the size and count bookkeeping stays right across removes, overwrites and clear.
 */
package com.elrinix.app.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.EpisodeIdV2WithTag;
import com.elrinix.app.podcast.model.PlayingQueue;
import com.elrinix.app.podcast.model.json.EpisodeIdV2Result;
import com.elrinix.app.podcast.utils.SharedPrefsHelper;
import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.HttpHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Jobs 2 and 3: the local store over App's own database, its upgrade, and the file caches. */
public class StoreTest extends AppTest {

    /**
     * The same singleton the app uses; it is fetched once for each test instance.
     */
    private final LocalDataStore store = LocalDataStore.getInstance();

    private static Episode episode(String id, String podcastId, String title) {
        Episode episode = new Episode();
        episode.setId(id);
        episode.setPodcast_id(podcastId);
        episode.setTitle(title);
        return episode;
    }

    @Test
    public void episodesAndPodcastsAreSavedUpdatedAndFound() throws Exception {
        store.saveOneEpisode(episode("e1", "p1", "First"));
        Episode changed = episode("e1", "p1", "First, edited");
        changed.setState(HttpHandler.State.SUCCESS);
        store.saveOneEpisode(changed);
        // saveOneEpisode updates only its named columns: the title changes, the state does not
        Episode found = store.getEpisode("e1");
        assertEquals("First, edited", found.getTitle());
        assertEquals(HttpHandler.State.NULL, found.getState());

        // updateDownloadState is the call that writes the state column.
        store.updateDownloadState(changed);
        assertEquals(HttpHandler.State.SUCCESS, store.getEpisode("e1").getState());
        store.saveOneEpisode(episode("e2", "p1", "Second"));
        // Only e1 has SUCCESS; e2 keeps the default state, so the count for p1 is 1.
        assertEquals(1, store.getSuccessfulDownloadCount("p1"));

        store.savePodcasts(Arrays.asList(new Gson().fromJson(
                "{\"id\":\"p1\",\"title\":\"News\",\"is_follow\":1,\"default_order\":\"a\"}",
                com.elrinix.app.podcast.model.Podcast.class)), "c1");
        assertEquals("News", store.getPodcast("p1").getTitle());
        assertTrue(store.isPodcastFollowed("p1"));
        store.savePodcasts(null, "c1"); // a category without podcasts saves nothing
        store.saveOnePodcast(new Gson().fromJson("{\"id\":\"p1\",\"title\":\"World\",\"is_follow\":0}",
                com.elrinix.app.podcast.model.Podcast.class));
        // is_follow is not among saveOnePodcast's columns
        assertEquals("World", store.getPodcast("p1").getTitle());
        assertTrue(store.isPodcastFollowed("p1"));
        // Called with null, deletePodcasts leaves no row for p1.
        store.deletePodcasts(null);
        assertNull(store.getPodcast("p1"));
    }

    @Test
    public void playPositionsQueueAndDownloadProgress() {
        // A position of 0 is not kept; reading it back gives -1, the same value as when nothing
        // was saved.
        store.savePlayPosition("e1", "p1", 0);
        assertEquals(-1, store.getPlayPosition("e1"));
        store.savePlayPosition("e1", "p1", 4200);
        // The second save overwrites the first, so one position is kept per episode.
        store.savePlayPosition("e1", "p1", 5300);
        assertEquals(5300, store.getPlayPosition("e1"));
        store.deletePlayPosition("e1");
        assertEquals(-1, store.getPlayPosition("e1"));

        // Saving a queue replaces the previous one: three rows e3, e4, e5 in the given order, with
        // only e4, the episode named as playing, flagged.
        store.savePlayingQueue("e2", Arrays.asList("e1", "e2"));
        store.savePlayingQueue("e4", Arrays.asList("e3", "e4", "e5"));
        List<PlayingQueue> queue = store.getPlayingQueues();
        assertEquals(3, queue.size());
        assertEquals("e3", queue.get(0).getId());
        assertTrue(queue.get(1).isPlaying());
        assertFalse(queue.get(2).isPlaying());

        store.saveDownloadProgress("e1", 2048);
        assertEquals(2048, store.getDownloadedProgress("e1"));
        // An episode with no saved progress reads as 0.
        assertEquals(0, store.getDownloadedProgress("e9"));
    }

    @Test
    public void replaceEpisodesWithAndWithoutTag() throws Exception {
        // Worked counts: untagged e1 and e2 plus e3 under t1 give 3; replacing t1 with e4 and e5
        // gives 2 + 2 = 4; an untagged replace with e6 clears every row and leaves 1; an empty
        // result returns false and leaves that row in place.
        store.replaceEpisodes("p1", "", result("p1", "", "e1", "e2"));
        store.replaceEpisodes("p1", "t1", result("p1", "t1", "e3"));
        assertEquals(3, count("p1"));
        // with a tag only that tag's rows are replaced
        store.replaceEpisodes("p1", "t1", result("p1", "t1", "e4", "e5"));
        assertEquals(4, count("p1"));
        // without a tag every row of the podcast goes
        store.replaceEpisodes("p1", "", result("p1", "", "e6"));
        assertEquals(1, count("p1"));
        assertFalse(store.replaceEpisodes("p1", "", result("p1", "")));
        assertEquals(1, count("p1"));
    }

    /**
     * Builds an id-list result in which every row carries the given podcast id and tag.
     */
    private static EpisodeIdV2Result result(String podcastId, String tag, String... ids) {
        List<EpisodeIdV2WithTag> rows = new ArrayList<>();
        for (String id : ids) {
            EpisodeIdV2WithTag row = new EpisodeIdV2WithTag(id, 1, 0);
            row.setPodcastId(podcastId);
            row.setTagId(tag);
            rows.add(row);
        }
        EpisodeIdV2Result result = new EpisodeIdV2Result();
        result.setEpisodes(rows);
        return result;
    }

    private static long count(String podcastId) throws Exception {
        // Counts rows straight through App's DbUtils, so the result does not depend on any store
        // method.
        return App.getDbUtils().count(Selector.from(EpisodeIdV2WithTag.class).where("podcast_id", "=", podcastId));
    }

    @Test
    public void databaseMadeAtVersion3IsUpgradedStepByStep() throws Exception {
        // The database is deleted and rebuilt by hand with only two bare tables and one episode
        // row, then stamped as version 3.
        File file = app.getDatabasePath(PbConf.DB_NAME);
        app.deleteDatabase(PbConf.DB_NAME);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE Podcast (id TEXT PRIMARY KEY, title TEXT)");
        old.execSQL("CREATE TABLE Episode (id TEXT PRIMARY KEY, title TEXT)");
        old.execSQL("INSERT INTO Episode (id, title) VALUES ('e1', 'kept')");
        old.setVersion(PbConf.DB_VERSION_3);
        old.close();

        // initDatabase opens the file and carries it up through each version in turn.
        app.initDatabase();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // After the upgrade the file reports version 8 and has the later columns, while the row
        // written at version 3 is still there.
        assertEquals(PbConf.DB_VERSION_8, db.getVersion());
        List<String> podcast = columns(db, "Podcast");
        assertTrue(podcast.containsAll(Arrays.asList("company_cate_id", "enable_download", "enable_comments")));
        assertTrue(columns(db, "Episode").containsAll(Arrays.asList("updateAt", "player_url")));
        db.close();
        assertEquals("kept", App.getDbUtils().findById(Episode.class, "e1").getTitle());
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(1));
            }
        }
        return names;
    }

    @Test
    public void fileCacheRoundTripsExpiresAndEvicts() throws Exception {
        SharedPrefsHelper expiring = SharedPrefsHelper.getNamed(RuntimeEnvironment.getApplication(), "ttl");
        expiring.put("kept", "0123456789");
        assertEquals("0123456789", expiring.getAsString("kept"));
        expiring.putWithExpiry("fresh", "y", 60);
        assertEquals("y", expiring.getAsString("fresh"));
        // A negative lifetime makes the entry expired at once, so reading it gives null.
        expiring.putWithExpiry("gone", "x", -1);
        assertNull(expiring.getAsString("gone"));
        expiring.put("lines", "one\ntwo\n");
        assertEquals("one\ntwo\n", expiring.getAsString("lines"));
        expiring.put("plain", "1234567890123-note to self"); // looks like a header, is not one
        assertEquals("1234567890123-note to self", expiring.getAsString("plain"));

        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lru");
        // Limits of 30 bytes and unlimited entries; each value is 10 bytes. Trace: a and b make 20
        // bytes, reading a makes b the least recently used, c brings it to 30, and d would make
        // 40, so b is evicted to make room.
        SharedPrefsHelper cache = SharedPrefsHelper.getInstance(dir, 30, Integer.MAX_VALUE);
        Thread.sleep(50); // the store scans its folder on a thread of its own first
        cache.put("a", "0123456789");
        // The short sleeps keep the use times of successive entries apart, so the eviction order
        // is fixed.
        Thread.sleep(5);
        cache.put("b", "0123456789");
        Thread.sleep(5);
        assertNotNull(cache.getAsString("a")); // a is now more recently used than b
        Thread.sleep(5);
        cache.put("c", "0123456789");
        cache.put("d", "0123456789");
        assertNull(cache.getAsString("b"));
        assertEquals("0123456789", cache.getAsString("a"));
        assertEquals("0123456789", cache.getAsString("d"));

        // reads of missing keys, removals, second puts of a key and clear keep the size and count
        // right: nothing goes early and no put waits forever
        SharedPrefsHelper counted = SharedPrefsHelper.getInstance(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "counted"), 30, 2);
        Thread.sleep(50);
        // The checks run on their own thread with a ten-second limit, so a put that blocks fails
        // the test instead of hanging it. The lambda returns null, which makes it a Callable that
        // may throw the checked exception from Thread.sleep. A failed assertion comes back out of
        // get as an ExecutionException.
        Executors.newSingleThreadExecutor().submit(() -> {
            assertNull(counted.getAsString("none"));
            counted.put("x", "0123456789");
            counted.put("x", "0123456789");
            Thread.sleep(5);
            counted.put("y", "0123456789");
            assertEquals("0123456789", counted.getAsString("x"));
            assertEquals("0123456789", counted.getAsString("y"));
            counted.remove("x");
            Thread.sleep(5);
            counted.put("z", "012345678901234567890"); // 21 bytes: y makes room
            assertNull(counted.getAsString("y"));
            assertEquals("012345678901234567890", counted.getAsString("z"));
            counted.clear();
            counted.put("c", "0123456789");
            Thread.sleep(5);
            counted.put("d", "0123456789");
            assertEquals("0123456789", counted.getAsString("c"));
            assertEquals("0123456789", counted.getAsString("d"));
            return null;
        }).get(10, TimeUnit.SECONDS);
    }
}
