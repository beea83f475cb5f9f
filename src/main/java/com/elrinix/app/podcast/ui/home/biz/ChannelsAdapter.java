/*
 * Drives a RecyclerView over a list of HomePageItem entries that the caller owns and that
 * updateData replaces in place. Each item's type picks one of two holders: type 0 inflates a
 * header showing the category name, and every other type inflates a podcast cell with title, logo
 * and a new-episode badge. Taps on podcast cells go to the optional listener as the adapter
 * position at tap time.
 */
package com.elrinix.app.podcast.ui.home.biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elrinix.app.podcast.databinding.ChannelsItemLayoutBinding;
import com.elrinix.app.podcast.databinding.ChannelsPodcastItemBinding;
import com.elrinix.app.podcast.model.HomePageItem;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.utils.ImageLoader;
import com.elrinix.app.slalom.R;

import java.util.List;

/**
 * The home grid: HomePageItem type 0 is a category header row, type 1 a podcast cell showing its
 * count of new episodes. A tap on a podcast cell reports its position.
 */
public class ChannelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only this value selects a header. Any other value from getType is inflated and bound as a
     * podcast cell, so such an item must carry a non-null podcast.
     */
    private static final int TYPE_HEADER = 0;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<HomePageItem> items;
    private OnItemClickListener onItemClickListener;

    public ChannelsAdapter(Context context, List<HomePageItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Empties the shared list and refills it, so the list must be mutable, and data must not be
     * that same list, which would leave it empty. Each call rebinds every row.
     */
    public void updateData(List<HomePageItem> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            ChannelsItemLayoutBinding binding =
                    DataBindingUtil.inflate(inflater, R.layout.channels_item_layout, parent, false);
            return new HeaderHolder(binding);
        }
        ChannelsPodcastItemBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.channels_podcast_item, parent, false);
        PodcastHolder holder = new PodcastHolder(binding);
        // The listener is set once per holder and reads the position at tap time, so it stays
        // correct after items move. A tap that gets NO_POSITION, as during a pending removal, is
        // dropped.
        binding.getRoot().setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomePageItem item = items.get(position);
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).binding.tvCategoryName.setText(item.getCategory().getName());
            return;
        }
        ChannelsPodcastItemBinding binding = ((PodcastHolder) holder).binding;
        Podcast podcast = item.getPodcast();
        binding.tvPodcastTitle.setText(podcast.getTitle());
        ImageLoader.load(context, podcast.getLogo(), binding.ivPodcastLogo);
        // Both branches are needed because holders are recycled: a cell that showed 3 and is then
        // bound to an item with 0 would otherwise keep the old badge visible.
        if (item.getNewCount() > 0) {
            binding.tvNewCount.setText(String.valueOf(item.getNewCount()));
            binding.tvNewCount.setVisibility(View.VISIBLE);
        } else {
            binding.tvNewCount.setVisibility(View.GONE);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final ChannelsItemLayoutBinding binding;

        HeaderHolder(ChannelsItemLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class PodcastHolder extends RecyclerView.ViewHolder {
        final ChannelsPodcastItemBinding binding;

        PodcastHolder(ChannelsPodcastItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
