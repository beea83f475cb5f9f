/*
 * Shows a list of episodes inside a given root view. The constructor binds a recycler view, a
 * filter group and a no-episodes label, then attaches a LinearLayoutManager and an EpisodesAdapter
 * it owns. updateEpisodes passes ids, cache and fetch state to that adapter and then picks which
 * views are visible. The other methods forward single changes to the adapter or force the empty
 * state.
 */
package com.elrinix.app.podcast.ui.podcast;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.EpisodeIdV2WithTag;
import com.elrinix.app.podcast.ui.adapter.EpisodesAdapter;
import com.elrinix.app.slalom.R;

import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.Map;

public class EpisodesListPresenter {
    @BindView(R.id.rv_episodes) RecyclerView mRecyclerView;
    @BindView(R.id.group_filters) Group mGroupFilters;
    @BindView(R.id.tv_no_episode) TextView mTvNoEpisode;
    private EpisodesAdapter adapter;
    private View rootView;

    public EpisodesListPresenter(Context context, View rootView) {
        this.rootView = rootView;
        ButterKnife.bind(this, rootView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new EpisodesAdapter(context);
        mRecyclerView.setAdapter(adapter);
    }
    public void showEmptyState() {
        mTvNoEpisode.setVisibility(View.VISIBLE);
        mGroupFilters.setVisibility(View.INVISIBLE);
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    public void setFilter(String filter) {
        adapter.setFilter(filter);
    }

    /**
     * With episodes, the list shows and the filter group hides; without, the reverse. The
     * no-episodes label is removed either way, undoing showEmptyState.
     */
    public void setHasEpisodes(boolean hasEpisodes) {
        mRecyclerView.setVisibility(hasEpisodes ? View.VISIBLE : View.INVISIBLE);
        mGroupFilters.setVisibility(hasEpisodes ? View.INVISIBLE : View.VISIBLE);
        mTvNoEpisode.setVisibility(View.GONE);
    }

    /**
     * A null list leaves the adapter unchanged but still drives visibility. When the list is
     * non-null, episodeCache must be non-null too, since its size is logged. fetchStatus 0 counts
     * as a successful fetch.
     */
    public void updateEpisodes(List<EpisodeIdV2WithTag> episodeIdV2s, Map<String, Episode> episodeCache, boolean hasMore, int fetchStatus) {
        if (episodeIdV2s != null) {
            adapter.setEpisodes(episodeIdV2s, episodeCache, fetchStatus);
            adapter.setHasMore(hasMore);
            adapter.setFetchSucceeded(fetchStatus == 0);
            Logger.d("adapter update: list size = %d, map size = %d, hasMore = %b", episodeIdV2s.size(), episodeCache.size(), hasMore);
        }
        // An empty list with fetchStatus 0 still shows the list view, while a null or empty list
        // with any other status switches to the filter group.
        if ((episodeIdV2s != null && episodeIdV2s.size() > 0) || fetchStatus == 0) {
            setHasEpisodes(true);
        } else {
            setHasEpisodes(false);
        }
    }

    public void refreshEpisode(Episode episode) {
        adapter.updateEpisode(episode);
    }
}
