package com.elrinix.app.podcast.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.http.HttpHandler;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.EpisodeIdV2WithTag;
import com.elrinix.app.podcast.player.PlaybackHelper;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.slalom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Episode rows of the podcast page, in the order of the id list; an id shows once its episode is
 * in the cache. While more episodes are to load, a footer row asks PodcastActivity for them (or,
 * after a failed fetch, offers a retry). Tapping a row plays the episode with the shown audio
 * episodes as the queue; the more button opens the episode menu.
 */
public class EpisodesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Filter values: every episode, or only the downloaded ones. */
    public static final String FILTER_ALL = "all";
    public static final String FILTER_DOWNLOADED = "download";

    private static final int TYPE_EPISODE = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    /**
     * Sets the row order. Ids whose episode is not cached are left out until it is.
     */
    private List<EpisodeIdV2WithTag> episodeIds = new ArrayList<>();
    private Map<String, Episode> episodeCache = new HashMap<>();
    /**
     * What is shown: the ids in order, mapped through the cache and filtered. rebuildRows refills
     * it.
     */
    private final List<Episode> rows = new ArrayList<>();
    private String filter = FILTER_ALL;
    private boolean hasMore;
    /**
     * Starts true, so the first footer loads on its own rather than offering a retry.
     */
    private boolean fetchSucceeded = true;

    public EpisodesAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list and map are copied. fetchStatus is not kept; setFetchSucceeded carries it.
     */
    public void setEpisodes(List<EpisodeIdV2WithTag> episodeIds, Map<String, Episode> episodeCache, int fetchStatus) {
        // Copies, so later edits to the caller's list or map show only after another setEpisodes.
        // A null argument throws NullPointerException.
        this.episodeIds = new ArrayList<>(episodeIds);
        this.episodeCache = new HashMap<>(episodeCache);
        rebuildRows();
    }

    /**
     * Adds or removes the footer row.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public void setFetchSucceeded(boolean fetchSucceeded) {
        this.fetchSucceeded = fetchSucceeded;
        notifyDataSetChanged();
    }

    /**
     * FILTER_DOWNLOADED keeps the episodes whose download succeeded; anything else shows all.
     */
    public void setFilter(String filter) {
        this.filter = filter;
        rebuildRows();
    }

    /**
     * Replaces the cached episode with the same id; an episode not in the list is ignored.
     */
    public void updateEpisode(Episode episode) {
        // Only replaces an id already in the cache, so an episode not yet loaded is dropped here.
        if (episode == null || !episodeCache.containsKey(episode.getId())) {
            return;
        }
        episodeCache.put(episode.getId(), episode);
        rebuildRows();
    }

    private void rebuildRows() {
        rows.clear();
        // Follows the id list's order, so an id listed twice gives two rows.
        for (EpisodeIdV2WithTag id : episodeIds) {
            Episode episode = episodeCache.get(id.getEpisodeId());
            if (episode == null) {
                continue;
            }
            // Only SUCCESS counts as downloaded; episodes still downloading or failed are hidden
            // under this filter.
            if (FILTER_DOWNLOADED.equals(filter) && episode.getState() != HttpHandler.State.SUCCESS) {
                continue;
            }
            rows.add(episode);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One footer after the rows while hasMore, e.g. 20 episodes give 21 items.
        return rows.size() + (hasMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the rows is the footer.
        return position < rows.size() ? TYPE_EPISODE : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.episode_list_footer, parent, false));
        }
        return new EpisodeHolder(inflater.inflate(R.layout.episode_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Decided by the holder class, which follows getItemViewType.
        if (holder instanceof FooterHolder) {
            bindFooter((FooterHolder) holder);
        } else {
            bindEpisode((EpisodeHolder) holder, rows.get(position));
        }
    }

    private void bindFooter(FooterHolder holder) {
        if (fetchSucceeded) {
            holder.tvFooter.setText(R.string.loading);
            // Clears the listener, because a holder reused from the failed state would otherwise
            // still retry on tap.
            holder.itemView.setOnClickListener(null);
            // Reaching the footer loads the next page; it is posted so the list is not changed
            // while it is being laid out.
            holder.itemView.post(this::loadMore);
        } else {
            holder.tvFooter.setText(R.string.load_failed_tap_retry);
            // After a failure nothing loads until the footer is tapped.
            holder.itemView.setOnClickListener(v -> loadMore());
        }
    }

    private void loadMore() {
        // Outside PodcastActivity, neither reaching the footer nor tapping it loads anything.
        if (context instanceof PodcastActivity) {
            ((PodcastActivity) context).loadMoreEpisodes();
        }
    }

    private void bindEpisode(EpisodeHolder holder, Episode episode) {
        holder.tvTitle.setText(episode.getTitle());
        // Played episodes get the dimmer list color.
        holder.tvTitle.setTextColor(ContextCompat.getColor(context,
                episode.isIs_played() ? R.color.list_item_little : R.color.text_primary));
        holder.tvInfo.setText(infoText(episode));
        holder.ivDownloaded.setVisibility(episode.getState() == HttpHandler.State.SUCCESS ? View.VISIBLE : View.GONE);
        holder.ivLiked.setVisibility(episode.getIs_like() == 1 ? View.VISIBLE : View.GONE);
        // The queue is built at tap time from the current rows, so it follows the filter in
        // effect.
        holder.itemView.setOnClickListener(v -> PlaybackHelper.enterPlayerWithQueue(context, episode.getId(), audioQueue()));
        holder.ivMore.setOnClickListener(v -> {
            if (context instanceof PodcastActivity) {
                ((PodcastActivity) context).showEpisodeMenu(episode);
            }
        });
    }

    /**
     * Publish date and, when the duration is a whole number of seconds above 0, the duration.
     */
    private String infoText(Episode episode) {
        StringBuilder info = new StringBuilder();
        try {
            // A null or non-numeric publish_time throws NumberFormatException and leaves the date
            // out.
            info.append(AppUtils.formatDate(Long.parseLong(episode.getPublish_time())));
        } catch (NumberFormatException e) {
            // no date shown
        }
        try {
            long duration = episode.getLongDuration();
            if (duration > 0) {
                // The separator is added only when a date came first, e.g. "date · duration" or
                // just the duration.
                info.append(info.length() > 0 ? " · " : "").append(AppUtils.formatTime(duration));
            }
        } catch (NumberFormatException e) {
            // no duration shown
        }
        return info.toString();
    }

    /**
     * Ids of the shown audio episodes, in list order; PDF and video episodes have no place in the
     * audio player's queue.
     */
    private String[] audioQueue() {
        // Rows are already filtered, so the queue holds only what the list shows.
        List<String> ids = new ArrayList<>();
        for (Episode episode : rows) {
            if (AppUtils.isAudio(episode)) {
                ids.add(episode.getId());
            }
        }
        // Empty when none of the shown episodes is audio.
        return ids.toArray(new String[0]);
    }

    /**
     * Child views are looked up once per holder and reused on every bind.
     */
    static class EpisodeHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvInfo;
        final ImageView ivDownloaded;
        final ImageView ivLiked;
        final ImageView ivMore;

        EpisodeHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_episode_title);
            tvInfo = itemView.findViewById(R.id.tv_episode_info);
            ivDownloaded = itemView.findViewById(R.id.iv_episode_downloaded);
            ivLiked = itemView.findViewById(R.id.iv_episode_liked);
            ivMore = itemView.findViewById(R.id.iv_episode_more);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        final TextView tvFooter;

        FooterHolder(View itemView) {
            super(itemView);
            tvFooter = itemView.findViewById(R.id.tv_episode_footer);
        }
    }
}
