/*
 * Resolves the recycler view, filter group and no-episodes label for EpisodesListPresenter from
 * its root view. The presenter's constructor configures mRecyclerView right after
 * ButterKnife.bind, so these fields must be set here. All three lookups are required, so a missing
 * id fails at bind time.
 */
package com.elrinix.app.podcast.ui.podcast;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrinix.app.slalom.R;

public class EpisodesListPresenter_ViewBinding implements Unbinder {

    @UiThread
    public EpisodesListPresenter_ViewBinding(EpisodesListPresenter target, View source) {
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_episodes, "field 'mRecyclerView'", RecyclerView.class);
        target.mGroupFilters = Utils.findRequiredViewAsType(source, R.id.group_filters, "field 'mGroupFilters'", Group.class);
        target.mTvNoEpisode = Utils.findRequiredViewAsType(source, R.id.tv_no_episode, "field 'mTvNoEpisode'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
