/*
 * Holds a grid cell's logo, title and count views, each looked up by id once in the root, so the
 * cell can be filled again without new searches.
 */
package com.elrinix.app.podcast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.elrinix.app.slalom.R;

/**
 * Binding of layout channels_podcast_item: a podcast cell of the home grid.
 */
public class ChannelsPodcastItemBinding extends ViewDataBinding {

    public final ImageView ivPodcastLogo;

    public final TextView tvNewCount;

    public final TextView tvPodcastTitle;

    /**
     * A field is null when the layout has no view with its id.
     */
    public ChannelsPodcastItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        ivPodcastLogo = root.findViewById(R.id.iv_podcast_logo);
        tvNewCount = root.findViewById(R.id.tv_new_count);
        tvPodcastTitle = root.findViewById(R.id.tv_podcast_title);
    }
}
