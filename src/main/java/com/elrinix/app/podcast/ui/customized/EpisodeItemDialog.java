/*
 * Shows an episode's title, HTML description and a menu of download, like, share and cancel
 * actions in a bottom sheet. show builds a fresh BottomSheetDialog and layout on each call.
 * ButterKnife then fills the @BindView fields and click handlers through
 * EpisodeItemDialog_ViewBinding, and each menu item is set from the episode and from the podcast
 * given earlier through setPodcast. The description is capped at five lines with a toggle button,
 * and the sheet is pushed back to fully expanded whenever its content height changes. Each menu
 * handler acts on the stored episode, posts an EventBus event where other views must update, and
 * closes the dialog.
 */
package com.elrinix.app.podcast.ui.customized;

import android.content.Context;
import android.os.Build;
import android.text.Html;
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
import com.lidroid.xutils.http.HttpHandler;
import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.download.DownloaderService;
import com.elrinix.app.podcast.event.EpisodeDownloadedEvent;
import com.elrinix.app.podcast.event.EpisodeLikedEvent;
import com.elrinix.app.podcast.helper.EpisodeActionHelper;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.ShareUtils;
import com.elrinix.app.slalom.R;

import org.greenrobot.eventbus.EventBus;

import com.orhanobut.logger.Logger;

public class EpisodeItemDialog {

    /**
     * Replaced by every show call; dismiss and onCance act on the latest one.
     */
    private BottomSheetDialog dialog;
    @BindView(R.id.download_menu)
    ListItemMenu mDownloadMenu;
    @BindView(R.id.line_download)
    View mLineDownload;
    @BindView(R.id.favorite_menu)
    ListItemMenu mLikeMenu;
    @BindView(R.id.share_menu)
    ListItemMenu mShareMenu;
    @BindView(R.id.cancel_menu)
    ListItemMenu mCancelMenu;
    @BindView(R.id.view_share_divider)
    View mShareDivider;
    @BindView(R.id.tv_episode_title)
    TextView tvTitle;
    @BindView(R.id.btn_more)
    TextView tvMore;
    @BindView(R.id.tv_episode_description)
    TextView tvDes;
    private Episode episode;
    /**
     * Set through setPodcast before show, or loaded from LocalDataStore when sharing if it is
     * still null.
     */
    private Podcast podcast;
    private final String tag = EpisodeItemDialog.class.getSimpleName();
    private Context context;

    public EpisodeItemDialog(Context context) {
        this.context = context;
    }

    /**
     * Called through a post so the text has been laid out and getLineCount is real. For example, 8
     * lines are cut to 5 with the more button shown, while 3 lines hide the button. The content
     * view's parent is the sheet container, so its BottomSheetBehavior is expanded to fit the new
     * height.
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

        // getMaxLines only exists from JELLY_BEAN on, so older devices can only collapse to 5
        // lines.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Logger.i("0 max lines = %d", tvDes.getLineCount());
            tvDes.setMaxLines(5);
        } else {
            Logger.i("1 max lines = %d", tvDes.getMaxLines());
            // The current cap tells the state. A cap of 5 means collapsed, so the text opens to
            // 10000 lines and the button gets the less label with an up arrow; any other cap
            // collapses back to 5.
            if (tvDes.getMaxLines() == 5) {
                tvDes.setMaxLines(10000);
                tvMore.setText(R.string.less);
                tvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.less_up_arrow, 0);
            } else {
                tvDes.setMaxLines(5);
                tvMore.setText(R.string.view_more);
                tvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.more_down_arrow, 0);
            }
            // Posted so the sheet is expanded only after the description has been measured at its
            // new height.
            tvDes.post(new Runnable() {
                @Override
                public void run() {
                    BottomSheetBehavior.from((View) parent.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });
        }
    }

    public void dismiss() {
        // Only a showing dialog is closed, and any exception from dismissing is logged instead of
        // thrown.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

        } catch (Exception ex) {
            Logger.e("error:%s", ex);
        }
    }

    /**
     * Needs show to have set episode. A finished download (SUCCESS) is removed and announced with
     * EpisodeDownloadedEvent. A waiting or running download is cancelled by dequeuing. A cancelled
     * or failed download is queued again, and the NULL state is queued.
     */
    @OnClick(R.id.download_menu)
    public void download(View v) {
        HttpHandler.State state = episode.getState();
        if (HttpHandler.State.NULL != state) {
            switch (state) {
                case SUCCESS:
                    DownloaderService.dequeue(context, episode.getId());
                    EventBus.getDefault().post(new EpisodeDownloadedEvent(episode.getPodcast_id(), episode.getId()));
                    break;
                case WAITING:
                case STARTED:
                case LOADING:
                    DownloaderService.dequeue(context, episode.getId());
                    break;
                case CANCELLED:
                case FAILURE:
                    DownloaderService.enqueue(context, episode.getId());
                default:
                    break;
            }
        } else {
            DownloaderService.enqueue(context, episode.getId());
        }
        dismiss();
    }

    @OnClick(R.id.favorite_menu)
    public void favorite(View v) {
        if (episode != null) {
            // Flips the like flag: 0 becomes 1 and any other value becomes 0. The change is synced
            // with no callback, and EpisodeLikedEvent lets other views update.
            episode.setIs_like(episode.getIs_like() == 0 ? 1 : 0);
            new EpisodeActionHelper().syncLike(episode, null);
            EventBus.getDefault().post(new EpisodeLikedEvent(episode));
        }
        dismiss();
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    /**
     * Must run before any click handler, since they all read episode. Each call builds a new
     * dialog and rebinds the fields to the new layout.
     */
    public void show(Episode episode) {
        this.episode = episode;
        dialog = new BottomSheetDialog(context);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        View view = LayoutInflater.from(context).inflate(R.layout.episode_item_detail_dialog, null);
        ButterKnife.bind(this, view);

        Logger.t(tag).e("refresh download btn dialog = %b", podcast != null && podcast.isEnableDownload());
        // The download item appears only when a podcast was set and it allows downloads. Its label
        // and icon show whether the episode's state is SUCCESS.
        if (podcast != null && podcast.isEnableDownload()) {
            if (episode.getState() == HttpHandler.State.SUCCESS) {
                mDownloadMenu.setMenuIcon(R.mipmap.player_icon_downloaded);
                mDownloadMenu.setMenuName(R.string.remove_download);
            } else {
                mDownloadMenu.setMenuName(R.string.download);
                mDownloadMenu.setMenuIcon(R.mipmap.player_icon_download);
            }
        } else {
            mDownloadMenu.setVisibility(View.GONE);
            mLineDownload.setVisibility(View.GONE);
        }

        if (episode.getIs_like() == 0) {
            mLikeMenu.setMenuIcon(R.mipmap.pdc_popmenu_like_menu_icon);
        } else {
            mLikeMenu.setMenuIcon(R.mipmap.pdc_popmenu_liked_menu_icon);
        }

        // The share item and its divider are always hidden in this dialog.
        mShareMenu.setVisibility(View.GONE);
        mShareDivider.setVisibility(View.GONE);
        mCancelMenu.setIconPadding(AppUtils.dpToPx(context, 3));

        tvTitle.setText(episode.getTitle());
        // cleanHtml runs before Html.fromHtml, and LinkMovementMethod makes the links in the
        // result tappable.
        tvDes.setText(Html.fromHtml(AppUtils.cleanHtml(episode.getContent())));
        tvDes.setMovementMethod(LinkMovementMethod.getInstance());
        tvDes.post(() -> adjustDescriptionLines(view));
        tvMore.setOnClickListener((View v) -> toggleDescription(view, v));

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Expands fully on first show so the sheet does not open at its collapsed peek height.
        dialog.setOnShowListener(di -> {
            Logger.i("dialog show");
            BottomSheetBehavior.from((View) view.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        if (AppUtils.isNightMode()) {
            tvMore.setTextColor(ContextCompat.getColor(context, R.color.pb_red));
        }
        dialog.show();
    }

    /**
     * Closes without the isShowing check that dismiss uses; exceptions are logged.
     */
    @OnClick(R.id.cancel_menu)
    public void onCance(View v) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            Logger.e("error:%s", ex);
        }
    }

    @OnClick(R.id.share_menu)
    public void shareEpisode(View v) {
        // Needs an episode with a title; otherwise nothing happens and the dialog stays open.
        if (episode != null && episode.getTitle() != null) {
            if (podcast == null) {
                try {
                    // A lookup failure is only logged. With no podcast the share is skipped, but
                    // the dialog still closes.
                    podcast = LocalDataStore.getInstance().getPodcast(episode.getPodcast_id());
                } catch (Exception ex) {
                    Logger.e("error:%s", ex);
                }
            }
            if (podcast != null) {
                Logger.i("episode share link = %s", episode.getShare_link());
                if (episode.getShare_link() != null) {
                    String messageText = String
                            .format("I love %s | %s, let's play it!\n%s", podcast.getTitle(), episode.getTitle(),
                                    episode.getShare_link());
                    ShareUtils.share(context, messageText);
                } else {
                    ShareUtils.share(context, null);
                }
            }
            dismiss();
        }

    }

}
