/*
 * Pages are built in code, with no layout file, and each one reads the episode field at the moment
 * it is built, so a page changes only by being rebuilt. The context and the podcast are fixed for
 * the adapter's life, and the podcast is used only for its logo as a fallback.
 */
package com.elrinix.app.podcast.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.ImageLoader;
import com.elrinix.app.slalom.R;

/**
 * The two pages at the top of the audio player: page 0 shows the episode's notes, page 1 its
 * artwork (the podcast logo when the episode has none) and title. setEpisode redraws both.
 */
public class APlayerTopPagerAdapter extends PagerAdapter {
    private final Context context;
    private final Podcast podcast;
    /**
     * Not final so that setEpisode can swap it. It may be null, and then both pages show no text
     * and no image.
     */
    private Episode episode;

    public APlayerTopPagerAdapter(Context context, Episode episode, Podcast podcast) {
        this.context = context;
        this.episode = episode;
        this.podcast = podcast;
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Fixed at two: instantiateItem makes position 0 the notes and every other position the
        // cover.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check matches a
        // page to its key.
        return view == object;
    }

    /**
     * Pages are built again on every data change, so a new episode is always shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = position == 0 ? createNotesPage() : createCoverPage();
        // The page must be in the container before it is returned; destroyItem later removes this
        // same view.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View createNotesPage() {
        int padding = AppUtils.dp2px(context, 16);
        TextView notes = new TextView(context);
        notes.setPadding(padding, padding, padding, padding);
        notes.setTextColor(ContextCompat.getColor(context, R.color.white));
        // Lets taps on links in the HTML notes open them; without it the links show but do
        // nothing.
        notes.setMovementMethod(LinkMovementMethod.getInstance());
        if (episode != null) {
            notes.setText(Html.fromHtml(AppUtils.cleanHtml(episode.getContent())));
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(notes);
        return scrollView;
    }

    private View createCoverPage() {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);

        int size = AppUtils.dp2px(context, 240);
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is a 240 dp square; CENTER_CROP fills it and cuts off the overflow of a
        // non-square image.
        page.addView(cover, new LinearLayout.LayoutParams(size, size));

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(ContextCompat.getColor(context, R.color.white));
        title.setTextSize(16);
        int padding = AppUtils.dp2px(context, 16);
        title.setPadding(padding, padding, padding, 0);
        page.addView(title);

        if (episode != null) {
            title.setText(episode.getTitle());
            // The episode's own logo comes first. If it is null the podcast logo is used, and if
            // the podcast is also null, null is passed to ImageLoader.
            String logo = episode.getLogo() != null ? episode.getLogo() : (podcast != null ? podcast.getLogo() : null);
            ImageLoader.load(context, logo, cover);
        }
        return page;
    }
}
