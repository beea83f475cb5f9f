/*
 * loadPodcast passes the refresh flag through readPodcastPage, which fills only a fresh
 * PodcastPage. showPodcastPage then replaces the activity's ids, episode cache, unavailable set
 * and fetch status together, so those fields change only on delivery. A load fetches at most one
 * page of missing episodes; later pages come through loadMoreEpisodes, which fills the same cache
 * and unavailable set. EventBus handlers either patch one row through episodeCache or reload the
 * whole page.
 */
package com.elrinix.app.podcast.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lidroid.xutils.http.HttpHandler;
import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.api.PodcastApi;
import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.event.ChannelUpdateEvent;
import com.elrinix.app.podcast.event.DownloadStateEvent;
import com.elrinix.app.podcast.event.EnterPlayerEvent;
import com.elrinix.app.podcast.event.EpisodeCompletedEvent;
import com.elrinix.app.podcast.event.EpisodeDownloadedEvent;
import com.elrinix.app.podcast.event.EpisodeLikedEvent;
import com.elrinix.app.podcast.event.PlaybackStateEvent;
import com.elrinix.app.podcast.event.PodcastEvent;
import com.elrinix.app.podcast.helper.AppStateHelper;
import com.elrinix.app.podcast.helper.EpisodeActionHelper;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.EpisodeIdV2WithTag;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.model.json.EpisodeIdV2Result;
import com.elrinix.app.podcast.model.json.EpisodeList;
import com.elrinix.app.podcast.ui.adapter.EpisodesAdapter;
import com.elrinix.app.podcast.ui.comments.PodcastCommentActivity;
import com.elrinix.app.podcast.ui.customized.EpisodeItemDialog;
import com.elrinix.app.podcast.ui.customized.PodcastInfoDialog;
import com.elrinix.app.podcast.ui.podcast.EpisodesListPresenter;
import com.elrinix.app.podcast.utils.ImageLoader;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.podcast.utils.RequestUtils;
import com.elrinix.app.podcast.utils.SharedPrefsHelper;
import com.elrinix.app.slalom.R;

import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;

/**
 * The podcast page: the podcast's header (with an entry to its comments when it allows them) and its
 * episodes. The episode ids come from the server (stored with LocalDataStore.replaceEpisodes), or
 * from the store when the server cannot be reached; the episodes come from the store, and those it
 * lacks from the server, a page at a time.
 * Opened with the extras "podcast_id" and "podcast_id_tag"; without a podcast id it closes.
 */
public class PodcastActivity extends CommonBaseActivity {
    /**
     * At most 20 episodes are asked of the server in one request, both during a load and in
     * load-more.
     */
    private static final int PAGE_SIZE = 20;
    /** Fetch status given to EpisodesListPresenter: 0 is a successful fetch. */
    private static final int FETCH_OK = 0;
    /**
     * Set when either the id list or an episode fetch fails. The presenter receives it together
     * with the episodes that could be shown.
     */
    private static final int FETCH_FAILED = 1;

    private String podcastId;
    private String podcastIdTag;
    private Podcast podcast;
    /**
     * The ordered episode ids of the list shown, after sorting.
     */
    private List<EpisodeIdV2WithTag> episodeIds = new ArrayList<>();
    /**
     * Episodes by id. Only episodes in this map are treated as listed by the row handlers below.
     */
    private Map<String, Episode> episodeCache = new HashMap<>();
    /** Ids asked of the server that it did not return; they are not asked again. */
    private Set<String> unavailableIds = new HashSet<>();
    private int fetchStatus = FETCH_OK;
    /**
     * True while a load-more request is running, so a second call returns without asking again.
     */
    private boolean loadingMore;

    private EpisodesListPresenter presenter;
    private PodcastInfoDialog infoDialog;
    private EpisodeItemDialog episodeDialog;
    private ImageView ivLogo;
    private ImageView ivComments;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private TextView tvFilterAll;
    private TextView tvFilterDownloaded;

    /** What one load read: the podcast, the ordered ids and the episodes found for them. */
    private static class PodcastPage {
        Podcast podcast;
        final List<EpisodeIdV2WithTag> episodeIds = new ArrayList<>();
        final Map<String, Episode> episodes = new HashMap<>();
        /**
         * Filled during one load only, so each load starts with no ids marked unavailable and may
         * ask for them again.
         */
        final Set<String> unavailableIds = new HashSet<>();
        int fetchStatus = FETCH_OK;
    }

    /**
     * The two extras written here are the ones onCreate reads back.
     */
    public static void start(Context context, String podcastId, String idTag) {
        Intent intent = new Intent(context, PodcastActivity.class);
        intent.putExtra("podcast_id", podcastId);
        intent.putExtra("podcast_id_tag", idTag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        podcastId = getIntent().getStringExtra("podcast_id");
        podcastIdTag = getIntent().getStringExtra("podcast_id_tag");
        if (TextUtils.isEmpty(podcastId)) {
            Logger.e("podcast page opened without a podcast id");
            finish();
            return;
        }
        // the home list's new-episode count of this podcast is seen now
        PreferenceUtils.putInt(this, "count_new_episode_of_" + podcastId, 0);
        setContentView(R.layout.activity_podcast);
        ivLogo = findViewById(R.id.iv_podcast_logo);
        tvTitle = findViewById(R.id.tv_podcast_title);
        tvSubtitle = findViewById(R.id.tv_podcast_subtitle);
        tvFilterAll = findViewById(R.id.tv_filter_all);
        tvFilterDownloaded = findViewById(R.id.tv_filter_downloaded);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_podcast_info).setOnClickListener(v -> showPodcastInfo());
        ivComments = findViewById(R.id.iv_podcast_comments);
        // Passes whatever podcast the last load produced.
        ivComments.setOnClickListener(v -> PodcastCommentActivity.start(this, podcast, podcastIdTag));
        tvFilterAll.setOnClickListener(v -> selectFilter(EpisodesAdapter.FILTER_ALL));
        tvFilterDownloaded.setOnClickListener(v -> selectFilter(EpisodesAdapter.FILTER_DOWNLOADED));
        // The presenter works on the activity's content root, which holds the list views.
        presenter = new EpisodesListPresenter(this, findViewById(android.R.id.content));
        // Registered for the page's whole life, so rows follow the player and downloads while
        // another screen is on top.
        EventBus.getDefault().register(this);
        // The first load uses the server's id list and the store, without refreshing the podcast.
        loadPodcast(false);
    }

    @Override
    protected void onDestroy() {
        // onCreate returns before registering when there is no podcast id, yet onDestroy still
        // runs; the check avoids unregistering a subscriber that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Closes any dialog still showing when the page goes away.
        dismissDialogs();
        super.onDestroy();
    }

    /**
     * Fetches the podcast and its episodes from the server again, then shows them.
     */
    public void refreshPodcast() {
        loadPodcast(true);
    }

    public void showEpisodeMenu(Episode episode) {
        // Each call builds a new dialog, and only the newest is kept for dismissDialogs.
        episodeDialog = new EpisodeItemDialog(this);
        episodeDialog.setPodcast(podcast);
        episodeDialog.show(episode);
    }

    private void showPodcastInfo() {
        // The info dialog cannot open until a load has produced a podcast.
        if (podcast == null) {
            return;
        }
        infoDialog = new PodcastInfoDialog(this);
        infoDialog.show(podcast);
    }

    private void dismissDialogs() {
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
        if (episodeDialog != null) {
            episodeDialog.dismiss();
        }
    }

    private void selectFilter(String filter) {
        // Anything other than FILTER_ALL is shown as the downloaded filter. The presenter does the
        // filtering itself.
        boolean all = EpisodesAdapter.FILTER_ALL.equals(filter);
        tvFilterAll.setTextColor(ContextCompat.getColor(this, all ? R.color.elrinix_color : R.color.list_item_little));
        tvFilterDownloaded.setTextColor(ContextCompat.getColor(this, all ? R.color.list_item_little : R.color.elrinix_color));
        presenter.setFilter(filter);
    }

    private void loadPodcast(boolean refresh) {
        // Observable.just carries the refresh flag into readPodcastPage. A failure is only logged,
        // and the list already shown stays as it is.
        addSubscription(Observable.just(refresh)
                .map(this::readPodcastPage)
                .compose(RequestUtils.mainThread())
                .subscribe(this::showPodcastPage, e -> Logger.e("load podcast %s failed: %s", podcastId, e)));
    }

    /**
     * Runs off the main thread. With refresh the podcast and its episodes are fetched and stored
     * first.
     */
    private PodcastPage readPodcastPage(boolean refresh) {
        PodcastPage page = new PodcastPage();
        if (refresh) {
            // Fetches and stores the podcast and its episodes before the reads below, so those
            // reads see the new data.
            EpisodeActionHelper.refreshPodcast(this, podcastId, podcastIdTag);
        }
        // When this is null, showPodcastPage keeps the header and podcast it already had.
        page.podcast = new AppStateHelper().getPodcast(podcastId, podcastIdTag);
        try {
            EpisodeIdV2Result result = PodcastApi.getEpisodeIds(podcastId, podcastIdTag);
            // A missing id list is treated like a failed request, so the ids stored earlier are
            // used instead.
            if (result == null || result.getEpisodes() == null) {
                throw new IOException("no episode id list");
            }
            long now = System.currentTimeMillis();
            // Every id gets this podcast, the tag "" and the same time before storing. Tag ""
            // marks the all-episodes list that readStoredEpisodeIds reads back.
            for (EpisodeIdV2WithTag id : result.getEpisodes()) {
                id.setPodcastId(podcastId);
                id.setPodcastIdTag(podcastIdTag);
                id.setTagId("");
                id.setUpdateAt(now);
            }
            LocalDataStore.getInstance().replaceEpisodes(podcastId, "", result);
            page.episodeIds.addAll(result.getEpisodes());
        } catch (Exception e) {
            Logger.e("episode ids of %s not fetched: %s", podcastId, e);
            // Marked failed, but the stored ids are still listed, so the page can be shown without
            // the server.
            page.fetchStatus = FETCH_FAILED;
            page.episodeIds.addAll(readStoredEpisodeIds());
        }
        // Sorted in both branches, so server ids and stored ids follow the same order.
        sortEpisodeIds(page.episodeIds);
        // Episodes already in the store are used without a request.
        for (EpisodeIdV2WithTag id : page.episodeIds) {
            Episode episode = LocalDataStore.getInstance().getEpisode(id.getEpisodeId());
            if (episode != null) {
                page.episodes.put(episode.getId(), episode);
            }
        }
        // Only the first PAGE_SIZE missing ids are fetched now. For example, 50 ids with 10 stored
        // leave 40 missing: the first 20 are fetched here and the other 20 are left for load-more.
        List<String> missing = missingIds(page.episodeIds, page.episodes, page.unavailableIds, PAGE_SIZE);
        if (!missing.isEmpty()) {
            try {
                // On failure the episodes found in the store are still shown, and no id is marked
                // unavailable.
                addFetched(missing, fetchEpisodes(missing), page.episodes, page.unavailableIds);
            } catch (Exception e) {
                Logger.e("episodes of %s not fetched: %s", podcastId, e);
                page.fetchStatus = FETCH_FAILED;
            }
        }
        return page;
    }

    /**
     * The stored id rows of this podcast's list of all episodes (tag "").
     */
    private List<EpisodeIdV2WithTag> readStoredEpisodeIds() {
        List<EpisodeIdV2WithTag> ids = new ArrayList<>();
        try {
            // Reads every stored id row and filters in memory by podcast and empty tag. A read
            // failure gives an empty list.
            List<EpisodeIdV2WithTag> all = App.getDbUtils().findAll(EpisodeIdV2WithTag.class);
            for (EpisodeIdV2WithTag id : all) {
                // Only rows with a null or empty tag belong to the all-episodes list.
                if (podcastId.equals(id.getPodcastId()) && TextUtils.isEmpty(id.getTagId())) {
                    ids.add(id);
                }
            }
        } catch (Exception e) {
            Logger.e("stored episode ids of %s not read: %s", podcastId, e);
        }
        return ids;
    }

    /**
     * Newest first, or oldest first when the podcast's order (AppStateHelper.setEpisodeOrder) is 1.
     */
    private void sortEpisodeIds(List<EpisodeIdV2WithTag> ids) {
        // The key is the format filled with the podcast id. A stored "1" means ascending; any
        // other value, or no value, means descending.
        String key = String.format(PbConf.CACHE_PB_TAB_ALL_ASCENDING, podcastId);
        boolean ascending = "1".equals(SharedPrefsHelper.getDefault(this).getAsString(key));
        // With publish times 100 and 200, descending puts 200 first and ascending puts 100 first.
        Collections.sort(ids, (a, b) -> ascending
                ? Long.compare(a.getPublishTime(), b.getPublishTime())
                : Long.compare(b.getPublishTime(), a.getPublishTime()));
    }

    /**
     * Runs off the main thread: fetches the episodes and stores them.
     */
    private List<Episode> fetchEpisodes(List<String> ids) throws Exception {
        EpisodeList list = PodcastApi.getEpisodes(ids);
        if (list == null) {
            throw new IOException("no episode list");
        }
        // A null episode list is read as an empty one, so addFetched marks every requested id
        // unavailable.
        List<Episode> episodes = list.getEpisodes() == null ? new ArrayList<>() : list.getEpisodes();
        // Saved so later loads find these episodes in the store without a request.
        LocalDataStore.getInstance().saveEpisodes(episodes);
        return episodes;
    }

    private static void addFetched(List<String> requested, List<Episode> fetched, Map<String, Episode> cache,
                                   Set<String> unavailable) {
        // Fetched episodes are added first, so the check below sees everything the server
        // returned.
        for (Episode episode : fetched) {
            cache.put(episode.getId(), episode);
        }
        // Asking for a, b and c and getting back a and c marks b unavailable, so missingIds skips
        // it from then on.
        for (String id : requested) {
            if (!cache.containsKey(id)) {
                unavailable.add(id);
            }
        }
    }

    /**
     * Up to max ids, in list order, whose episode is neither loaded nor known to be unavailable.
     */
    private static List<String> missingIds(List<EpisodeIdV2WithTag> ids, Map<String, Episode> cache,
                                           Set<String> unavailable, int max) {
        List<String> missing = new ArrayList<>();
        for (EpisodeIdV2WithTag id : ids) {
            // Stops at max. With max 1 the result only tells whether any id is still missing.
            if (missing.size() >= max) {
                break;
            }
            if (!cache.containsKey(id.getEpisodeId()) && !unavailable.contains(id.getEpisodeId())) {
                missing.add(id.getEpisodeId());
            }
        }
        return missing;
    }

    private void showPodcastPage(PodcastPage page) {
        // The header and the comments entry change only when the load produced a podcast.
        if (page.podcast != null) {
            podcast = page.podcast;
            tvTitle.setText(podcast.getTitle());
            tvSubtitle.setText(podcast.getSubtitle());
            ImageLoader.load(this, podcast.getLogo(), ivLogo);
            ivComments.setVisibility(podcast.isEnableComments() ? View.VISIBLE : View.GONE);
        }
        // All four fields are replaced together, which drops the episodes and unavailable ids that
        // earlier load-more calls added.
        episodeIds = page.episodeIds;
        episodeCache = page.episodes;
        unavailableIds = page.unavailableIds;
        fetchStatus = page.fetchStatus;
        showEpisodes();
    }

    private void showEpisodes() {
        // There is more to load while at least one id is neither loaded nor marked unavailable.
        boolean hasMore = !missingIds(episodeIds, episodeCache, unavailableIds, 1).isEmpty();
        presenter.updateEpisodes(episodeIds, episodeCache, hasMore, fetchStatus);
        // An empty id list also shows the empty state, after the presenter has been given the
        // empty list.
        if (episodeIds.isEmpty()) {
            presenter.showEmptyState();
        }
    }

    /**
     * Loads the next page of episodes the list lacks; the adapter calls it from its footer row.
     */
    public void loadMoreEpisodes() {
        List<String> ids = missingIds(episodeIds, episodeCache, unavailableIds, PAGE_SIZE);
        // Returns without a request while another load-more is running or when nothing is left to
        // fetch.
        if (loadingMore || ids.isEmpty()) {
            return;
        }
        // Set before the request starts, and cleared in both handlers below.
        loadingMore = true;
        addSubscription(Observable.just(ids)
                .map(requested -> {
                    try {
                        return fetchEpisodes(requested);
                    } catch (Exception e) {
                        // map cannot throw a checked exception, so the failure is wrapped and
                        // reaches the error handler below.
                        throw new RuntimeException(e);
                    }
                })
                .compose(RequestUtils.mainThread())
                .subscribe(episodes -> {
                    loadingMore = false;
                    // Uses the ids captured when the request started, so ids the server did not
                    // return are marked unavailable.
                    addFetched(ids, episodes, episodeCache, unavailableIds);
                    // A successful page clears a failure status left by an earlier load.
                    fetchStatus = FETCH_OK;
                    showEpisodes();
                }, e -> {
                    Logger.e("more episodes of %s not fetched: %s", podcastId, e);
                    loadingMore = false;
                    fetchStatus = FETCH_FAILED;
                    showEpisodes();
                }));
    }

    /**
     * Shows the stored state of a listed episode again; episodes of other podcasts are ignored.
     */
    private void refreshEpisodeRow(Episode episode) {
        // Only episodes in the current cache have a row, so any other episode is ignored.
        if (episode == null || !episodeCache.containsKey(episode.getId())) {
            return;
        }
        // The stored copy is used when there is one; otherwise the event's episode is shown.
        Episode stored = LocalDataStore.getInstance().getEpisode(episode.getId());
        updateEpisodeRow(stored != null ? stored : episode);
    }

    private void updateEpisodeRow(Episode episode) {
        // Replaces the cached copy so later reads see the new state.
        episodeCache.put(episode.getId(), episode);
        presenter.refreshEpisode(episode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackStateEvent event) {
        refreshEpisodeRow(event.getEpisode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EpisodeCompletedEvent event) {
        refreshEpisodeRow(event.getEpisode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelUpdateEvent event) {
        // Reloads the page from the server's id list and the store, without refreshing the podcast
        // first.
        loadPodcast(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PodcastEvent event) {
        // Reloads the whole page in the same way as a channel update.
        loadPodcast(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadStateEvent event) {
        Episode episode = episodeCache.get(event.getEpisodeId());
        if (episode != null) {
            // The event's state must be the name of a HttpHandler.State constant, because
            // Enum.valueOf throws on any other text. Only the cached episode is changed; nothing
            // is read from the store.
            episode.setState(HttpHandler.State.valueOf(event.getState()));
            updateEpisodeRow(episode);
        }
    }

    /**
     * A download finished or a finished one was removed: the row shows the stored download state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EpisodeDownloadedEvent event) {
        // get returns null for an episode not in the cache, and refreshEpisodeRow ignores null.
        refreshEpisodeRow(episodeCache.get(event.getEpisodeId()));
    }

    /**
     * A player screen opened over the page: its menus close.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterPlayerEvent(EnterPlayerEvent event) {
        dismissDialogs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEpisodeLiked(EpisodeLikedEvent event) {
        Episode episode = event.getEpisode();
        // The liked event's episode is shown as it arrives and is not read again from the store.
        if (episode != null && episodeCache.containsKey(episode.getId())) {
            updateEpisodeRow(episode);
        }
    }
}
