/*
 * Shows a podcast's title and description in a bottom sheet with refresh and cancel items, inside
 * a PodcastActivity. show creates a new BottomSheetDialog and layout each time. ButterKnife fills
 * the three text fields and the click handler through PodcastInfoDialog_ViewBinding. A description
 * longer than five lines starts capped at five, with a toggle. Refresh calls back into the
 * activity's refreshPodcast, and both items then dismiss the sheet.
 */
package com.elrinix.app.podcast.ui.customized;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.slalom.R;

import com.orhanobut.logger.Logger;

public class PodcastInfoDialog {

    private BottomSheetDialog dialog;

    public interface DialogListener {
    }

    @BindView(R.id.tv_podcast_title)
    TextView tvTitle;
    @BindView(R.id.btn_more)
    TextView tvMore;
    @BindView(R.id.tv_podcast_description)
    TextView tvDes;

    private Podcast podcast;
    private PodcastActivity activity;

    /**
     * The context must be a PodcastActivity, or the cast throws ClassCastException.
     */
    public PodcastInfoDialog(Context context, DialogListener listener) {
        this.activity = (PodcastActivity) context;
    }

    public PodcastInfoDialog(PodcastActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs after layout through a post so getLineCount is known. More than 5 lines collapses the
     * text to 5 and shows the more button; then the sheet container is expanded to the new height.
     */
    private void adjustDescriptionLines(View parent) {

        Logger.i("tvDes.getLineCount() = %d", tvDes.getLineCount());
        if (tvDes.getLineCount() > 5) {
            tvDes.setMaxLines(5);
            tvMore.setVisibility(View.VISIBLE);
        } else {
            tvMore.setVisibility(View.GONE);
        }
        BottomSheetBehavior.from((View) parent.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void toggleDescription(View parent, View view) {

        // Before JELLY_BEAN getMaxLines is unavailable, so the text can only be collapsed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Logger.i("0 max lines = %d", tvDes.getLineCount());
            tvDes.setMaxLines(5);
        } else {
            Logger.i("1 max lines = %d", tvDes.getMaxLines());
            // A cap of exactly 5 means collapsed, so the text opens to 10000 lines with the less
            // label and up arrow. Any other cap collapses it to 5 with the more label and down
            // arrow.
            if (tvDes.getMaxLines() == 5) {
                tvDes.setMaxLines(10000);
                tvMore.setText(R.string.less);
                tvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.less_up_arrow, 0);
            } else {
                tvDes.setMaxLines(5);
                tvMore.setText(R.string.view_more);
                tvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.more_down_arrow, 0);
            }
            // Expansion waits for the relayout so the sheet fits the new height.
            tvDes.post(new Runnable() {
                @Override
                public void run() {
                    BottomSheetBehavior.from((View) parent.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });
        }
    }

    public void dismiss() {
        try {
            // Skips a dialog that is not showing, and logs rather than throws any dismissal error.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

        } catch (Exception ex) {
            Logger.e("error:%s", ex);
        }
    }

    /**
     * Each call replaces the dialog and rebinds the fields; podcast must not be null.
     */
    public void show(Podcast podcast) {
        this.podcast = podcast;

        dialog = new BottomSheetDialog(this.activity);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        View view = LayoutInflater.from(activity).inflate(R.layout.pdcinfo_menu_pop_layout, null);
        ButterKnife.bind(this, view);

        tvTitle.setText(podcast.getTitle());
        // The subtitle is preferred when it has text; otherwise desc is shown. Either one goes
        // through cleanHtml and is rendered as HTML with tappable links.
        if (!TextUtils.isEmpty(this.podcast.getSubtitle())) {
            tvDes.setText(Html.fromHtml(AppUtils.cleanHtml(this.podcast.getSubtitle())));
        } else {
            tvDes.setText(Html.fromHtml(AppUtils.cleanHtml(podcast.getDesc())));
        }
        tvDes.setMovementMethod(LinkMovementMethod.getInstance());
        tvDes.post(() -> adjustDescriptionLines(view));
        tvMore.setOnClickListener((View v) -> toggleDescription(view, v));

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Opening fully expanded keeps the sheet from stopping at its peek height.
        dialog.setOnShowListener(di -> {
            Logger.i("dialog show");
            BottomSheetBehavior.from((View) view.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        // Night mode recolours only the more/less button.
        if (AppUtils.isNightMode()) {
            tvMore.setTextColor(ContextCompat.getColor(activity, R.color.pb_red));
        }
        dialog.show();
    }

    /**
     * Both ids share this handler, so the view id decides whether to refresh before closing.
     */
    @OnClick({R.id.refresh_menu, R.id.cancel_menu})
    public void onMenuClick(View v) {
        if (v.getId() == R.id.refresh_menu) {
            activity.refreshPodcast();
        }
        dismiss();
    }
}
