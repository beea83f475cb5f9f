package com.elrinix.app.podcast.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.elrinix.app.slalom.R;

/**
 * Binding of layout channels_item_layout: a category header row of the home grid.
 */
public class ChannelsItemLayoutBinding extends ViewDataBinding {

    public final TextView tvCategoryName;

    /**
     * Looked up under this row's root, so each recycled header row holds its own text view.
     */
    public ChannelsItemLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        tvCategoryName = root.findViewById(R.id.tv_category_name);
    }
}
