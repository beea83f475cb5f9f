/*
 * Full-screen audio player that resolves an episode and its podcast from intent extras. It then
 * either hands playback to a Cast receiver, opens a PDF or video screen for non-audio episodes, or
 * drives the local AudioPlayerService. Local playback runs in the service: this activity sends it
 * actions (play, playlist, seek, toggle) and redraws itself from EventBus events for progress,
 * buffering, download state and playback state, which arrive only between onStart and onStop. Cast
 * work goes through VideoCastManager, with a consumer registered between onResume and onPause;
 * playOnRemote either reattaches to media already on the receiver or loads a queue built from the
 * episode id queue. The pager adapter and the more menu exist only after initPlayerViews, so
 * refreshViews and the menu handlers must run after it.
 */
package com.elrinix.app.podcast.ui.player;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.utils.Utils;
import com.lidroid.xutils.http.HttpHandler;
import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.base.BaseTitleActivity;
import com.elrinix.app.podcast.cast.CastPlaybackManager;
import com.elrinix.app.podcast.cast.MediaCastHelper;
import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.download.DownloaderService;
import com.elrinix.app.podcast.event.BufferingEvent;
import com.elrinix.app.podcast.event.DownloadStateEvent;
import com.elrinix.app.podcast.event.EpisodeLikedEvent;
import com.elrinix.app.podcast.event.PlaybackEvent;
import com.elrinix.app.podcast.event.PlaybackProgressEvent;
import com.elrinix.app.podcast.event.PlaybackStateEvent;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.player.AudioPlayer;
import com.elrinix.app.podcast.player.AudioPlayerService;
import com.elrinix.app.podcast.player.PlaybackHelper;
import com.elrinix.app.podcast.helper.AppStateHelper;
import com.elrinix.app.podcast.helper.EpisodeActionHelper;
import com.elrinix.app.podcast.helper.PodcastOwnership;
import com.elrinix.app.podcast.ui.adapter.APlayerTopPagerAdapter;
import com.elrinix.app.podcast.ui.comments.CommentsActivity;
import com.elrinix.app.podcast.ui.customized.ListItemMenu;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.podcast.ui.pdf.PdfReaderActivity;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.podcast.utils.ShareUtils;
import com.elrinix.app.slalom.R;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import jp.wasabeef.glide.transformations.BlurTransformation;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Relies on members not declared here, inherited from BaseTitleActivity: addSubscription, the
 * progress dialog pair, hideTitleBar and className. Fields bound by ButterKnife are usable only
 * after bind in onCreate.
 */
public class AudioPlayerActivity extends BaseTitleActivity {
    @BindView(R.id.vp_top)
    ViewPager vpTop;
    @BindView(R.id.tv_cur_time)
    TextView tvCurTime;
    @BindView(R.id.tv_left_time)
    TextView tvLeftTime;
    @BindView(R.id.group)
    Group mGroup;
    @BindView(R.id.pb_progress)
    SeekBar skBar;
    @BindView(R.id.bt_more_menu)
    ImageView btnMoreBtn;
    @BindView(R.id.bt_pdcinfo)
    Button btPdcInfo;
    @BindView(R.id.iv_download_menu)
    ImageView ivDownloadMenu;
    @BindView(R.id.iv_like_menu)
    ImageView ivLikeMenu;
    @BindView(R.id.iv_share_menu)
    ImageView ivShareMenu;
    @BindView(R.id.sleep_alarm)
    ImageView ivAlarm;
    @BindView(R.id.iv_aplayer_blur_epi_bg)
    ImageView ivPlayerBg;
    @BindView(R.id.iv_aplayer_blur_pdc_bg)
    ImageView ivPlayerPdcBg;
    @BindView(R.id.iv_indicator1)
    ImageView ivIndi1;
    @BindView(R.id.iv_indicator2)
    ImageView ivIndi2;
    @BindView(R.id.bt_forward_step)
    Button btForward;
    @BindView(R.id.bt_back_step)
    Button btBack;
    @BindView(R.id.bt_play_pause)
    ImageView btPlayPause;
    @BindView(R.id.bt_speed)
    Button btSpeed;
    @BindView(R.id.ll_aplayer_root)
    ConstraintLayout llRoot;
    @BindView(R.id.pdc_title_tv)
    TextView pdcTitle;
    @BindView(R.id.left_btn)
    ImageView leftBtn;
    @BindView(R.id.buffering_view)
    ProgressBar bufView;
    @BindView(R.id.rl_tool_bar)
    ConstraintLayout mCommentContainer;
    @BindView(R.id.layout_comment)
    ConstraintLayout layoutComment;
    @BindView(R.id.layout_comment_pro)
    ConstraintLayout layoutCommentPro;
    @BindView(R.id.bt_media_router)
    MediaRouteButton routeButton;

    /**
     * The popup, its content view and the menu rows below are built by initMoreMenu and stay null
     * until then, which is why updateLikeButton and updateDownloadButton check the rows for null.
     */
    private View moreMenuView;
    private PopupWindow speedPopupWindow;
    private PopupWindow moreMenuWindow;

    private ListItemMenu downloadMenu;
    private ListItemMenu likeMenu;
    private ListItemMenu chromecastMenu;

    /**
     * Created in initPlayerViews; refreshViews calls setEpisode on it, so refreshViews must never
     * run first.
     */
    private APlayerTopPagerAdapter topPagerAdapter;

    private volatile boolean userSeeking = false; //to prevent tracking bar slipped by user from refreshing.
    private volatile boolean playerLoading = false;  //is player is loading audio source.

    /**
     * Identity of the episode on screen; first taken from the intent, then replaced when a
     * PlaybackStateEvent reports a different episode.
     */
    private String episodeId = "";
    private String episodeIdTag = "";
    /**
     * Playlist ids, possibly null; sent to the service in startPlayback and used by
     * buildQueueItems for the Cast queue.
     */
    private String[] episodeIdQueue;
    private Episode currentEpisode;
    private Podcast podcast;
    /**
     * Index into AudioPlayer.SPEEDS and SPEED_LABELS, copied from each PlaybackStateEvent on API
     * 23 and above; it stays 0 before any such event.
     */
    private int speedIndex;

    private VideoCastManager castManager;
    /**
     * Built by tryCastPlayback from the current episode and podcast; playOnRemote does nothing
     * while it is null.
     */
    private MediaInfo mediaInfo;
    private VideoCastConsumer castCallback;
    /**
     * Last remote media description read in onRemoteMediaPlayerMetadataUpdated.
     */
    protected MediaInfo remoteMediaInfo;

    /**
     * On API 21 and above the status bar is made transparent and the layout drawn behind it; on
     * API 19 and 20 it becomes translucent; below that nothing changes. Only the local-audio path
     * calls this.
     */
    protected void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    /**
     * Opens the player for the episode; queue holds the ids played in order, or is null.
     */
    public static void startWithEpisode(Context context, Episode episode, String[] queue) {
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        // These extra keys are the ones resolveIntentData reads back; a null queue is stored as a
        // null extra.
        intent.putExtra("episode_id", episode.getId());
        intent.putExtra("episode_id_tag", episode.getId_tag());
        intent.putExtra("episode_id_queue", queue);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        // Binding comes before the data load because the load callbacks touch bound views.
        ButterKnife.bind(this);
        loadEpisodeData(savedInstanceState);
        Logger.t(className).e("zyy audio player on create");
        // The load in loadEpisodeData is delivered through the main-thread scheduler, so it
        // completes after onCreate returns; castManager is therefore set before playEpisode and
        // startPlayback use it.
        initCastManager();
    }

    private void initCastManager() {
        // CastManager
        castManager = VideoCastManager.getInstance();
        initCastCallback();

        // For MediaRouteButton
        castManager.addMediaRouterButton(routeButton);
    }

    @Override
    protected void onDestroy() {
        Logger.t(className).e("zyy audio player on destroy");
        // Drops the consumer reference; the consumer itself was already removed from the manager
        // in onPause.
        if (castManager != null) {
            castCallback = null;
        }
        super.onDestroy();
    }

    /**
     * Routes by media type: audio is cast if a receiver accepts it and played locally otherwise, a
     * PDF opens the reader, and anything else opens the video player. Every branch except local
     * audio finishes this screen.
     */
    private void playEpisode(Bundle savedInstanceState) {
        if (AppUtils.isAudio(currentEpisode)) {
            // tryCastPlayback builds mediaInfo, which playOnRemote needs, so it has to run before
            // startPlayback tries the receiver again.
            if (tryCastPlayback()) {
                Logger.i("play on chrome cast!");
                // With playback moved to the receiver, the local service is closed and this screen
                // leaves.
                AudioPlayerService.actionClose();
                finish();
            } else {
                // initPlayerViews creates the pager adapter and the more menu that refreshViews
                // uses, so the order of these two calls matters.
                initPlayerViews();
                refreshViews();
                startPlayback(savedInstanceState);
                setTransparentStatusBar();
                // Requests the service state; the play icon, speed button and buffering view are
                // only set from a PlaybackStateEvent.
                AudioPlayerService.actionState();
            }
        } else {
            if (AppUtils.isPdf(currentEpisode)) {
                PdfReaderActivity.start(AudioPlayerActivity.this, currentEpisode);
            } else {
                Logger.i("enterPlayer:Video");
                Intent intent = new Intent(AudioPlayerActivity.this, VPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("episode", currentEpisode);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            finish();
        }
    }

    private void loadEpisodeData(final Bundle savedInstanceState) {
        // Dismissed again in both onDataLoaded and onDataLoadFailed, so the dialog never stays up
        // after the load ends.
        showProgressDialog(R.string.loading);

        // Resolves the intent on the main thread, as a posted task, so the fields it sets never
        // change under the event handlers. The subscription is registered so the base activity
        // can manage it.
        addSubscription(Observable.just(getIntent())
                .map(intent -> resolveIntentData(intent))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isValid -> onDataLoaded(savedInstanceState, isValid),
                        e -> onDataLoadFailed(e)));
    }

    /**
     * This assigns the fields that the UI reads later. The result is true only when both the
     * episode and its podcast resolved.
     */
    private Boolean resolveIntentData(Intent intent) {

        if (intent != null) {
            // Reads getIntent(), which is the same intent handed in, because loadEpisodeData wraps
            // getIntent() and onNewIntent calls setIntent before loading.
            episodeId = getIntent().getStringExtra("episode_id");
            episodeIdTag = getIntent().getStringExtra("episode_id_tag");
            episodeIdQueue = getIntent().getStringArrayExtra("episode_id_queue");

            currentEpisode = new EpisodeActionHelper().getEpisode(episodeId, episodeIdTag);
            if (currentEpisode != null) {
                // The podcast is only looked up once the episode has resolved; when the episode is
                // null the result is false whatever podcast holds.
                podcast = new AppStateHelper().getPodcast(currentEpisode.getPodcast_id(), currentEpisode.getPodcast_id_tag());
            }
        }
        return currentEpisode != null && podcast != null;
    }

    private void onDataLoaded(Bundle savedInstanceState, Boolean isValid) {
        dismissProgressDialog();

        // True continues to the network check; false means the episode or the podcast could not be
        // resolved, and the screen closes.
        if (isValid) {
            checkNetworkAndPlay(savedInstanceState);
        } else {
            Logger.e("invalid param!");
            AppUtils.showToast("invalid param!", this);
            finish();
        }
    }

    private void onDataLoadFailed(Throwable e) {
        dismissProgressDialog();
        // A thrown error only shows its message and logs it; the screen stays open without player
        // views.
        AppUtils.showToast(e.getMessage(), this);
        Logger.i("init data failed: %s", e);
    }

    @OnClick(R.id.bt_pdcinfo)
    public void onEnterPdc(View view) {
        // Both must be loaded, since data resolves asynchronously after onCreate.
        if (podcast == null || currentEpisode == null) {
            return;
        }
        PodcastActivity.start(AudioPlayerActivity.this, podcast.getId(), podcast.getId_tag());
    }

    /**
     * Opens the comments list with false as the last argument; onEnterCommentsWithInput differs
     * only by passing true.
     */
    @OnClick({2131296592, 2131296593})
    public void onEnterComments(View view) {
        Logger.i("on comments");
        if (currentEpisode != null) {
            CommentsActivity.start(AudioPlayerActivity.this, episodeId, currentEpisode.getId_tag(), false);
        }
    }

    @OnClick(2131296970)
    public void onEnterCommentsWithInput(View view) {
        Logger.i("on comment edit");
        if (currentEpisode != null) {
            CommentsActivity.start(AudioPlayerActivity.this, episodeId, currentEpisode.getId_tag(), true);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void checkNetworkAndPlay(final Bundle savedInstanceState) {
        Logger.i("get episode and podcast success: episode = %s,\n podcast = %s", currentEpisode, podcast);

        // Network checks apply only when the episode is not downloaded; a downloaded episode goes
        // straight to playEpisode.
        if (PlaybackHelper.isNotDownloaded(currentEpisode, this)) {
            if (!AppUtils.isNetworkAvailable(this)) {
                // With no network the method returns after a toast, leaving the screen open
                // without initialising the player views.
                AppUtils.showToast(getString(R.string.no_network), this);
                return;
            } else if (!AppUtils.isWifiConnected(this)) { //not wifi
                // On a connection that is not Wi-Fi, playback waits for the user: the confirm
                // callback calls playEpisode with the same bundle, and cancelling plays nothing.
                AppUtils.showConfirmDialog(this, getString(R.string.streaming_in_wifi_only), true,
                        (dialogInterface, which) -> onStreamingConfirmed(savedInstanceState, dialogInterface, which) );
                return;
            }
        }

        playEpisode(savedInstanceState);
    }

    private void onStreamingConfirmed(Bundle savedInstanceState, DialogInterface dialogInterface, int which) {
        playEpisode(savedInstanceState);
    }

    /**
     * Result of the last playOnRemote call, also read by the Cast consumer when remote metadata
     * updates.
     */
    boolean playingOnRemote = false;

    private boolean playOnRemote() {
        // Reset first, so a null mediaInfo or a thrown exception leaves the result false.
        playingOnRemote = false;
        Logger.e("playOnRemotePlayback is reached.");
        if (mediaInfo != null) {
            try {
                // Reattaches only when the receiver already holds media whose custom data
                // episode_id equals this episode's id; missing custom data or key throws and goes
                // to handleCastError.
                if (castManager.isRemoteMediaLoaded() && currentEpisode.getId().equals(castManager.getRemoteMediaInformation().getCustomData().getString("episode_id"))) {
                    Logger.e("========isRemoteMediaLoaded true");
                    castManager.onTargetActivityInvoked(this);
                    playingOnRemote = true;
                } else {
                    Logger.e("========isRemoteMediaLoaded false");
                    // Otherwise any remote playback is stopped and the whole queue is loaded,
                    // starting at queueIndex.
                    CastPlaybackManager.getInstance().stop();
                    MediaQueueItem[] mediaQueueItems = buildQueueItems();
                    // A null queue, meaning no entry could be built, leaves playingOnRemote false.
                    if (mediaQueueItems != null) {
                        App app = (App) getApplicationContext();
                        // queueIndex was just set by buildQueueItems, so the receiver starts on
                        // the current episode inside the queue.
                        app.loadCastMedia(mediaQueueItems, queueIndex);

                        playingOnRemote = true;
                    }
                }
            } catch (Exception e) {
                MediaCastHelper.handleCastError(this, e);
            }
        }

        return playingOnRemote;
    }

    /**
     * Position of the current episode in the last built Cast queue. buildQueueItems only writes it
     * when it finds the current episode, so otherwise it keeps its earlier value, 0 on first use.
     */
    private int queueIndex = 0;

    /**
     * Builds a cast queue from episodeIdQueue. An entry that fails to load is skipped, and
     * queueIndex counts positions in the resulting list. For example, if ids [a, b, c] have b
     * failing and c current, queueIndex becomes 1. The method returns null when nothing could be
     * built.
     */
    private MediaQueueItem[] buildQueueItems() {
        List<MediaInfo> medias = new ArrayList<MediaInfo>();
        if (episodeIdQueue != null && episodeIdQueue.length > 0) {
            for (int i = 0; i < episodeIdQueue.length; i++) {
                try {
                    Episode episode = LocalDataStore.getInstance().getEpisode(episodeIdQueue[i]);
                    MediaInfo info = MediaCastHelper.buildMediaInfo(episode, podcast);
                    if (episode.getId().equals(currentEpisode.getId())) {
                        // Read before the add, so it equals the item's final index in medias even
                        // after earlier ids failed.
                        queueIndex = medias.size();
                    }
                    medias.add(info);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        MediaQueueItem[] queue = null;
        if (medias.size() > 0) {
            queue = new MediaQueueItem[medias.size()];
            for (int i = 0; i < medias.size(); i++) {
                MediaQueueItem.Builder itemBuilder = new MediaQueueItem.Builder(medias.get(i));
                // Each item starts automatically after the previous one, and loading of the next
                // item begins 10 seconds before the current one ends.
                itemBuilder.setAutoplay(true);
                itemBuilder.setPreloadTime(10.0);
                queue[i] = itemBuilder.build();
            }

            Logger.e("mediaQueueItems.length = " + queue.length);
        }

        return queue;
    }

    private void startPlayback(Bundle bundle) {
        boolean playingRemotely = false;

        try {
            // checkConnectivity throws when no Cast connection is usable; the catch then leaves
            // playingRemotely false and local playback follows.
            castManager.checkConnectivity();

            playingRemotely = playOnRemote();

            if (playingRemotely) {
                castManager.onTargetActivityInvoked(this);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!playingRemotely) {
            // A restored activity (non-null bundle) sends no new play action; a first start or
            // onNewIntent, which passes null, does.
            if (bundle == null) {
                AudioPlayerService.actionPlay(episodeId);
            }

            // The playlist goes to the service only when a non-empty queue came with the intent.
            if (episodeIdQueue != null && episodeIdQueue.length > 0) {
                AudioPlayerService.actionPlaylist(currentEpisode.getId(), currentEpisode.getPodcast_id(), episodeIdQueue);
            }
        } else {
            // Remote playback took over, so the local service is closed.
            AudioPlayerService.actionClose();
        }
    }

    private void refreshViews() {

        // Falls back to a fixed title when no podcast is set.
        pdcTitle.setText(podcast != null ? podcast.getTitle() : "Audio Player");
        topPagerAdapter.setEpisode(currentEpisode);
        // Comments show only when the podcast enables them: the classic layout shows mGroup, the
        // other layout shows layoutCommentPro. When comments are disabled, only mGroup is hidden.
        if (podcast != null && podcast.isEnableComments()) {
            if (AppUtils.isClassicLayout()) {
                mGroup.setVisibility(View.VISIBLE);
            } else {
                layoutCommentPro.setVisibility(View.VISIBLE);
            }

            updateCommentCount();
        } else {
            mGroup.setVisibility(View.GONE);  //hide comment if couldn't be displayed
        }

        updateSkipButtons();
        initBackground();
        updateLikeButton();
        updateDownloadButton();
    }

    @OnClick(R.id.bt_more_menu)
    public void onMoreAction(View v) {
        // The more menu exists only after initPlayerViews, which runs only on the local-audio
        // path; before that the tap does nothing.
        if (moreMenuWindow == null) {
            return;
        }
        moreMenuWindow.showAtLocation(llRoot, Gravity.BOTTOM, 0, 0);

        // Icons are refreshed every time the menu opens, which picks up state changed by
        // DownloadStateEvent or by a like since the last redraw.
        updateDownloadButton();
        updateLikeButton();
    }

    @OnClick(R.id.sleep_alarm)
    public void onSleepTimer(View view) {
        Intent intent = new Intent();
        intent.setClass(AudioPlayerActivity.this, SleepAlarmActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.iv_share_menu)
    public void onShareMenu(View v) {
        Logger.i("on share menu");
        onShare(null);
    }

    private void updateLikeButton() {
        // is_like 0 means not liked and any other value shows the liked icons. Before
        // initMoreMenu, likeMenu is null and only the toolbar icon changes.
        if (currentEpisode.getIs_like() == 0) {
            if (likeMenu != null) {
                likeMenu.setMenuIcon(R.mipmap.pdc_popmenu_like_menu_icon);
            }
            ivLikeMenu.setImageResource(R.mipmap.episode_like);
        } else {
            if (likeMenu != null) {
                likeMenu.setMenuIcon(R.mipmap.pdc_popmenu_liked_menu_icon);
            }
            ivLikeMenu.setImageResource(R.mipmap.episode_like_pressed);
        }
    }

    public void toggleLike() {
        // The flag flips and the icons update before the request is sent, so the UI does not wait
        // for it; for example is_like 0 becomes 1 and the pressed icon shows at once.
        currentEpisode.setIs_like(currentEpisode.getIs_like() == 0 ? 1 : 0);

        updateLikeButton();

        if (episodeActionHelper == null) {
            episodeActionHelper = new EpisodeActionHelper();
        }
        Subscription likeSubscription = episodeActionHelper.likeEpisode(currentEpisode, null);
        if (likeSubscription != null) {
            // Handing the subscription to the base activity lets it be managed along with the
            // screen's other subscriptions.
            addSubscription(likeSubscription);
        }

        // Other subscribers learn of the new like state through this event.
        EventBus.getDefault().post(new EpisodeLikedEvent(currentEpisode));
    }

    private void initBackground() {
        if (currentEpisode == null) {
            Logger.e("the aplayer data is null, initBackground");
            return;
        }

        // Two blurred backgrounds: the podcast logo into ivPlayerPdcBg, with the source image kept
        // in the disk cache, and the episode logo into ivPlayerBg. Both use blur radius 25 with
        // downsampling 2, and thumbnail(0.1f) shows a tenth-size load first.
        DrawableTypeRequest blurBuilder = Glide.with(this).load(podcast.getLogo());
        blurBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        blurBuilder.thumbnail(0.1f);
        blurBuilder.bitmapTransform(new BlurTransformation(AudioPlayerActivity.this, 25, 2));
        blurBuilder.into(ivPlayerPdcBg);

        blurBuilder = Glide.with(this).load(currentEpisode.getLogo());
        blurBuilder.thumbnail(0.1f);
        blurBuilder.bitmapTransform(new BlurTransformation(AudioPlayerActivity.this, 25, 2));
        blurBuilder.into(ivPlayerBg);
    }

    public void onShare(View view) {
        Logger.e("in audio player:onShare" + currentEpisode);
        if (podcast == null || currentEpisode == null || currentEpisode.getTitle() == null) {
            return;
        }

        String shareText = null;
        if (currentEpisode.getShare_link() != null) {
            // Owners of the podcast get a message announcing their new episode; everyone else gets
            // one naming the podcast and the episode. Both end with the share link.
            if (PodcastOwnership.isOwnPodcast(this, currentEpisode.getPodcast_id())) {
                shareText = String.format("I published my new episode %s, please check it out.\n%s", currentEpisode.getTitle(), currentEpisode.getShare_link());
            } else {
                shareText = String.format("I love %s | %s, let's play it!\n%s", podcast.getTitle(), currentEpisode.getTitle(), currentEpisode.getShare_link());
            }
        }

        ShareUtils.shareText(AudioPlayerActivity.this, shareText);
    }

    private void initPlayerViews() {
        hideTitleBar();
        leftBtn.setOnClickListener(backClickListener);

        topPagerAdapter = new APlayerTopPagerAdapter(this, currentEpisode, podcast);
        vpTop.setAdapter(topPagerAdapter);
        vpTop.addOnPageChangeListener(pageChangeListener);

        // In the classic layout the page indicators are hidden, and with two or more pages the
        // second page is shown first.
        if (AppUtils.isClassicLayout()) {
            ivIndi1.setVisibility(View.GONE);
            ivIndi2.setVisibility(View.GONE);
            if (topPagerAdapter.getCount() > 1) vpTop.setCurrentItem(1);
        }
        // The bar runs from 0 to 100, so the progress set from events and the value sent on
        // release share that scale.
        skBar.setMax(100);
        skBar.setOnSeekBarChangeListener(seekBarListener);

        int sdkVersion = Build.VERSION.SDK_INT;
        Logger.i("sdk version = " + sdkVersion);
        // On API 23 and above the speed button replaces the podcast-info button; below that it is
        // the reverse. The speed views are likewise only updated on API 23 and above.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            Logger.i("sdk version 0");
            btSpeed.setVisibility(View.VISIBLE);
            btPdcInfo.setVisibility(View.GONE);
        } else {
            Logger.i("sdk version 1");
            btSpeed.setVisibility(View.GONE);
            btPdcInfo.setVisibility(View.VISIBLE);
        }

        initMoreMenu();
    }

    /**
     * A field initialiser, so it exists before initPlayerViews attaches it to the back button.
     */
    private View.OnClickListener backClickListener = v -> onBackClick(v);

    private void updateCommentCount() {
        if (currentEpisode != null) {
            Logger.i("episode comments count=" + currentEpisode.getComments_count());
            // Counts of 0 or less hide the counter and use the plain icon; 1 to 999 show the
            // number, so 42 shows "42"; 1000 or more shows "999+". The classic layout writes into
            // layoutComment, the other layout into layoutCommentPro.
            if (currentEpisode.getComments_count() <= 0) {
                if (AppUtils.isClassicLayout()) {
                    layoutComment.findViewById(R.id.tv_comment_count).setVisibility(View.GONE);
                    ((ImageView) layoutComment.findViewById(R.id.iv_comments)).setImageResource(R.mipmap.player_commen_without_counter);
                } else {
                    layoutCommentPro.findViewById(R.id.tv_comment_count).setVisibility(View.GONE);
                    ((ImageView) layoutCommentPro.findViewById(R.id.iv_comments)).setImageResource(R.mipmap.player_commen_without_counter);
                }
            } else {
                if (AppUtils.isClassicLayout()) {
                    layoutComment.findViewById(R.id.tv_comment_count).setVisibility(View.VISIBLE);
                    ((ImageView) layoutComment.findViewById(R.id.iv_comments)).setImageResource(R.mipmap.player_comment_with_counter);
                    if (currentEpisode.getComments_count() < 1000) {
                        ((TextView) layoutComment.findViewById(R.id.tv_comment_count)).setText(Integer.toString(currentEpisode.getComments_count()));
                    } else {
                        ((TextView) layoutComment.findViewById(R.id.tv_comment_count)).setText("999+");
                    }
                } else {
                    layoutCommentPro.findViewById(R.id.tv_comment_count).setVisibility(View.VISIBLE);
                    ((ImageView) layoutCommentPro.findViewById(R.id.iv_comments)).setImageResource(R.mipmap.player_comment_with_counter);
                    if (currentEpisode.getComments_count() < 1000) {
                        ((TextView) layoutCommentPro.findViewById(R.id.tv_comment_count)).setText(Integer.toString(currentEpisode.getComments_count()));
                    } else {
                        ((TextView) layoutCommentPro.findViewById(R.id.tv_comment_count)).setText("999+");
                    }
                }
            }
        }
    }

    @OnClick(R.id.bt_speed)
    public void onSpeed(View view) {
        showSpeedDialog();
    }

    /**
     * Display audio speed
     */
    private void showSpeedDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.player_speed_dialog, null);
        final SpeedDialogHolder holder = new SpeedDialogHolder(this, contentView, true, null);
        // A new popup is built on every tap, with its holder set to the current speed.
        speedPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        speedPopupWindow.setContentView(contentView);
        // speedIndex comes from the last PlaybackStateEvent and is 0 if none has arrived.
        holder.updateProgress(AudioPlayer.SPEEDS[speedIndex]);
        speedPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        speedPopupWindow.setAnimationStyle(R.style.popwin_menu_anim);
        speedPopupWindow.setOutsideTouchable(true);
        // Anchored at the bottom of the root and raised by 140 dp.
        speedPopupWindow.showAtLocation(llRoot, Gravity.BOTTOM, 0, AppUtils.dp2px(this, 140));
    }

    private void updateSkipButtons() {
        if (btBack == null || btForward == null) return;
        // Integer division: a step of 15000 ms shows 15 on both buttons, and 1500 ms shows 1.
        int seekSeconds = PreferenceUtils.getSeekStepMillis(this) / 1000;
        btBack.setText(seekSeconds + "");
        btForward.setText(seekSeconds + "");
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only pages 0 and 1 move the indicator highlight; other positions leave it as it is.
            if (position == 0) {
                ivIndi1.setImageResource(R.mipmap.indicator_point_pressed);
                ivIndi2.setImageResource(R.mipmap.indicator_point_normal);
            } else if (1 == position) {
                ivIndi1.setImageResource(R.mipmap.indicator_point_normal);
                ivIndi2.setImageResource(R.mipmap.indicator_point_pressed);
            }
        }
    };

    private void tryEnqueueDownload(Episode episode, Context context) {
        String url = episode.getMedia_url();
        String ext = AppUtils.getFileExtension(url);

        // filename and folder are only checked and logged here; the service receives only the
        // episode id.
        String filename = episode.getId() + ext;
        String folder = AppUtils.getDownloadFolder(context, episode, episode.getPodcast_id());
        // A null folder means no download location could be obtained; a storage error is shown and
        // nothing is queued.
        if (folder == null) {
            AppUtils.showToastRes(R.string.storage_error, context);
            return;
        }

        Logger.e(">>>>enqueueDownload:" + filename + "|" + folder + "|url=" + url);
        DownloaderService.enqueue(this, episodeId);
    }

    public void onDownload(View view) {
        if (currentEpisode != null) {
            HttpHandler.State state = currentEpisode.getState();
            Logger.e("State state = " + state);
            int prompt = 0;
            // SUCCESS and the in-progress states only show a toast; every other state queues the
            // download. For example LOADING shows added_to_downloading_list, while a state outside
            // these four reaches tryEnqueueDownload.
            switch (state) {
                case SUCCESS:
                    prompt = R.string.already_downloaded;
                    break;
                case LOADING:
                case STARTED:
                case WAITING:
                    prompt = R.string.added_to_downloading_list;
                    break;
            }
            if (prompt != 0) {
                AppUtils.showToastAt(getString(prompt), this, Gravity.CENTER);
            } else {
                // The application context is passed for the folder lookup and toast, while the
                // service is enqueued with this activity.
                tryEnqueueDownload(currentEpisode, App.appContext);
            }
        }
    }

    @OnClick(R.id.iv_download_menu)
    public void onDownloadMenu(View view) {
        Logger.i("on download menu");
        onDownload(null);
    }

    private void updateDownloadButton() {
        Logger.t(className).e("refresh download btn audio player = %b", podcast != null && podcast.isEnableDownload());
        // Without download enabled on the podcast the toolbar icon is hidden, and the menu row
        // keeps whatever icon it had.
        if (podcast != null && podcast.isEnableDownload()) {
            // Only SUCCESS counts as downloaded; every in-progress state shows the download icon.
            if (currentEpisode.getState() == HttpHandler.State.SUCCESS) {
                if (downloadMenu != null) {
                    downloadMenu.setMenuIcon(R.mipmap.player_icon_downloaded);
                }
                ivDownloadMenu.setImageResource(R.mipmap.ic_epi_downloaded);
            } else {
                if (downloadMenu != null) {
                    downloadMenu.setMenuIcon(R.mipmap.player_icon_download);
                }
                ivDownloadMenu.setImageResource(R.mipmap.download_icon_pressed);
            }
        } else {
            ivDownloadMenu.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // cancel_menu matches no case, so it only dismisses the popup.
            switch (view.getId()) {
                case R.id.like_menu:
                    if (currentEpisode != null) {
                        toggleLike();
                    }
                    break;
                case R.id.chromecast_menu:
                    // A disabled route button means no cast device is known; otherwise clicking it
                    // opens its route chooser.
                    if (routeButton.isEnabled()) {
                        routeButton.performClick();
                    } else {
                        AppUtils.showToastRes(R.string.no_chrome_cast_device, AudioPlayerActivity.this);
                    }
                    break;
                case R.id.download_menu:
                    onDownload(null);
                    break;
            }

            // Every row closes the menu after its action.
            if (moreMenuWindow.isShowing()) {
                moreMenuWindow.dismiss();
            }
        }
    };

    private void initMoreMenu() {
        moreMenuView = LayoutInflater.from(this).inflate(R.layout.more_pop_win_view, null);
        downloadMenu = moreMenuView.findViewById(R.id.download_menu);
        downloadMenu.setOnClickListener(menuClickListener);
        likeMenu = moreMenuView.findViewById(R.id.like_menu);
        likeMenu.setOnClickListener(menuClickListener);
        chromecastMenu = moreMenuView.findViewById(R.id.chromecast_menu);
        // The Cast row starts enabled; onCastAvailabilityChanged also enables it when availability
        // returns.
        chromecastMenu.setEnabled(true);
        chromecastMenu.setOnClickListener(menuClickListener);

        moreMenuView.findViewById(R.id.cancel_menu).setOnClickListener(menuClickListener);

        moreMenuWindow = new PopupWindow(moreMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreMenuWindow.setFocusable(true);
        moreMenuWindow.setBackgroundDrawable(new BitmapDrawable());
        moreMenuWindow.setAnimationStyle(R.style.popwin_menu_anim);
        ListItemMenu cancelMenu = moreMenuView.findViewById(R.id.cancel_menu);
        // The cancel row gets a 3 dp icon padding.
        cancelMenu.setIconPadding(AppUtils.dp2px(AudioPlayerActivity.this, 3));
    }

    private void showBuffering() {
        // Swaps the spinner for the play button; playerLoading is kept separately by the
        // BufferingEvent handler.
        if (bufView != null) {
            bufView.setVisibility(View.VISIBLE);
            btPlayPause.setVisibility(View.INVISIBLE);
        }
    }

    private void hideBuffering() {

        if (bufView != null) {
            bufView.setVisibility(View.GONE);
            btPlayPause.setVisibility(View.VISIBLE);
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Logger.e("======onStopTrackingTouch====" + seekBar.getProgress());
            // The seek is sent once, on release, not during the drag; while the player is
            // buffering it is dropped, but userSeeking still resets so progress updates resume.
            if (!playerLoading) {
                AudioPlayerService.actionSeek(seekBar.getProgress());
            }
            userSeeking = false;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Logger.e("======onStartTrackingTouch====" + seekBar.getProgress());
            userSeeking = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Starts with progress updates enabled even if a drag was under way when the screen left.
        userSeeking = false;

        castManager = VideoCastManager.getInstance();
        // Registered here and removed in onPause; increment and decrement of the UI counter must
        // stay balanced across the two.
        castManager.addVideoCastConsumer(castCallback);
        castManager.incrementUiCounter();
    }

    @Override
    protected void onPause() {
        if (castManager != null) {
            castManager.removeVideoCastConsumer(castCallback);
            castManager.decrementUiCounter();
        }

        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.i("audio player on start");
        // Events are delivered only between onStart and onStop, so the views are not updated while
        // the screen is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        Logger.i("audio player on stop");
        EventBus.getDefault().unregister(this);
        try {
            // The popup is closed before the window goes away; a failure to dismiss is only
            // logged.
            if (moreMenuWindow != null && moreMenuWindow.isShowing()) {
                moreMenuWindow.dismiss();
            }
        } catch (Exception e) {
            Logger.e("PopupWindow dismiss error = %s", e);
        }
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.t(className).e("zyy audio player on new intent");
        // setIntent must come first because resolveIntentData reads getIntent(); the null bundle
        // makes startPlayback send a play action.
        setIntent(intent);
        loadEpisodeData(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing a value keeps the saved bundle non-null, so the recreated screen skips the play
        // action in startPlayback.
        outState.putBoolean("is_playing", false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackProgressEvent event) {
        Logger.e("==PlayerBufferEvent==" + event.getPercent());
        if (skBar != null) {
            // Secondary progress shows the buffered percent under the played part.
            skBar.setSecondaryProgress(event.getPercent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BufferingEvent event) {
        if (event.isBuffering()) {
            // playerLoading blocks seeks in the seek bar listener until buffering ends.
            playerLoading = true;
            showBuffering();
        } else {
            playerLoading = false;
            hideBuffering();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackEvent event) {
        // Ignored while the user drags, so the thumb stays where the finger put it.
        if (!userSeeking) {
            if (skBar != null) {
                // A position at or past the duration resets the bar to 0.
                if (event.getDuration() > event.getPosition()) {
                    skBar.setProgress(event.getProgress());
                } else {
                    skBar.setProgress(0);
                }

                // A seek limit of 0 or less disables dragging.
                if (event.getSeekLimit() <= 0) {
                    skBar.setEnabled(false);
                } else {
                    skBar.setEnabled(true);
                }
            }

            if (tvCurTime != null) {
                tvCurTime.setText(AppUtils.formatTime(event.getPosition()));
            }

            if (tvLeftTime != null) {
                // Remaining time hides only when the position exceeds the duration; for duration
                // 60000 and position 15000 it shows formatTime(45000).
                if (event.getDuration() < event.getPosition()) {
                    tvLeftTime.setVisibility(View.INVISIBLE);
                } else {
                    tvLeftTime.setVisibility(View.VISIBLE);
                    tvLeftTime.setText(AppUtils.formatTime(event.getDuration() - event.getPosition()));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadStateEvent event) {
        // Only the current episode's state changes; the icons are redrawn later, when the more
        // menu opens or refreshViews runs.
        if (currentEpisode != null && currentEpisode.getId().equals(event.getEpisodeId())) {
            // An unknown state code gives HttpHandler.State.NULL.
            currentEpisode.setState(HttpHandler.State.valueOf(event.getState()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackStateEvent playbackState) {
        // A different episode from the service, such as when a playlist moves on, reloads the
        // episode and, if its podcast id differs, the podcast, then redraws. Lookup errors are
        // caught and leave the previous views.
        if (playbackState.getEpisode() != null && !playbackState.getEpisode().getId().equals(episodeId)) {
            episodeId = playbackState.getEpisode().getId();
            try {
                currentEpisode = LocalDataStore.getInstance().getEpisode(episodeId);
                if (currentEpisode != null && !currentEpisode.getPodcast_id().equals(podcast.getId())) {
                    podcast = LocalDataStore.getInstance().getPodcast(currentEpisode.getPodcast_id());
                }
                if (currentEpisode != null && podcast != null)
                    refreshViews();
            } catch (Exception ex) {
            }
        }
        // The spinner replaces the play button only while preparing.
        if (playbackState.getState() == AudioPlayer.STATE_PREPARING) {
            bufView.setVisibility(View.VISIBLE);
            btPlayPause.setVisibility(View.INVISIBLE);
        } else {
            bufView.setVisibility(View.GONE);
            btPlayPause.setVisibility(View.VISIBLE);
        }

        // Pause icon while playing; the play icon in every other state.
        btPlayPause.setImageResource(
                playbackState.getState() == AudioPlayer.STATE_PLAYING ? R.mipmap.pause : R.mipmap.play);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            speedIndex = playbackState.getSpeedIndex();
            Logger.e("speedIndex = " + speedIndex);
            // A speed within 0.001 of 1.0 gets white text on the normal background; any other
            // speed, for example 1.5, gets black text on the other background.
            if (Math.abs(AudioPlayer.SPEEDS[speedIndex] - 1f) < 0.001) {
                btSpeed.setTextColor(ContextCompat.getColor(this, R.color.white));
                btSpeed.setBackgroundResource(R.mipmap.play_speed_1);
            } else {
                btSpeed.setTextColor(ContextCompat.getColor(this, R.color.black));
                btSpeed.setBackgroundResource(R.mipmap.play_speed);
            }
            btSpeed.setText(AudioPlayer.SPEED_LABELS[speedIndex]);
        }

        // Preparing clears both progress values and both times to 0 before the new source loads.
        if (playbackState.getState() == AudioPlayer.STATE_PREPARING) {
            skBar.setProgress(0);
            skBar.setSecondaryProgress(0);
            tvCurTime.setText(AppUtils.formatTime(0L));
            tvLeftTime.setText(AppUtils.formatTime(0L));
            showBuffering();
        }
        else if (playbackState.getState() == AudioPlayer.STATE_ERROR) {
            // An error shows its message, if there is one, and brings back the play button.
            if (!TextUtils.isEmpty(playbackState.getMessage())) {
                AppUtils.showToastAt(playbackState.getMessage(), this, Gravity.CENTER);
            }
            hideBuffering();
        }

        // A state with no episode closes the screen.
        if (playbackState.getEpisode() == null) {
            finish();
        }
    }

    @OnClick(R.id.bt_play_pause)
    public void onPlayPauseClick(View view) {
        Logger.i("=====onPlayPauseClick====");
        // Only sends the action; the icon changes when the next PlaybackStateEvent arrives.
        AudioPlayerService.actionTogglePlayPause();
    }

    @OnClick(R.id.bt_back_step)
    public void onSeekBack(View view) {
        Logger.i("===onSeekBack====");
        // The step size is the one shown on the buttons by updateSkipButtons.
        AudioPlayerService.actionSeekBack();
    }

    @OnClick(R.id.bt_forward_step)
    public void onSeekForward(View view) {
        Logger.i("===onSeekForward====");
        AudioPlayerService.actionSeekForward();
    }

    @OnClick(R.id.bt_like_placeholder_unused)
    void unusedPlaceholder() {
    }

    private void initCastCallback() {
        // Most callbacks only log or toast; onApplicationConnected retries playOnRemote, and
        // metadata updates finish the screen once playback is remote.
        castCallback = new VideoCastConsumerImpl() {
            @Override
            public void onDisconnected() {
                Logger.e("========onDisconnected===========");
            }

            @Override
            public void onFailed(int errorCode, int applicationConnectionResultCode) {
                Logger.e("========onFailed===========");
            }

            @Override
            public void onConnectivityRecovered() {
                Logger.e("========onConnectivityRecovered===========");
                Utils.showToast(AudioPlayerActivity.this, R.string.connection_recovered);
            }

            @Override
            public void onApplicationDisconnected(int applicationConnectionResultCode) {
                Logger.e("========onApplicationDisconnected===========");
            }

            @Override
            public void onConnectionSuspended(int errorCode) {
                Logger.e("========onConnectionSuspended===========");
                Utils.showToast(AudioPlayerActivity.this, R.string.connection_temp_lost);
            }

            @Override
            public void onApplicationConnected(ApplicationMetadata applicationMetadata, String sessionId, boolean wasLaunched) {
                Logger.e("========onApplicationConnected===========");
                // A newly connected receiver gets the current episode or queue, provided mediaInfo
                // has already been built.
                playOnRemote();
            }

            @Override
            public void onCastAvailabilityChanged(boolean available) {
                Logger.e("========onCastAvailabilityChanged===========");
                if (available) {
                    if (castManager.isAnyRouteAvailable()) {
                        Logger.e("View.VISIBLE");
                    } else {
                        Logger.e("View.INVISIBLE");
                    }
                    // Enables the Cast menu row whenever availability turns on; whether a route
                    // exists only changes the log line.
                    chromecastMenu.setEnabled(true);
                }
            }

            @Override
            public void onRemoteMediaPlayerMetadataUpdated() {
                Logger.e("========onRemoteMediaPlayerMetadataUpdated===========");
                try {
                    remoteMediaInfo = castManager.getRemoteMediaInformation();

                    // A true flag from the last playOnRemote call hands over to the Cast UI,
                    // closes the local service and leaves; errors while reading metadata are
                    // caught and ignored.
                    if (playingOnRemote) {
                        castManager.onTargetActivityInvoked(AudioPlayerActivity.this);
                        AudioPlayerService.actionClose();
                        finish();
                    }
                } catch (Exception ex) {
                }
            }

        };
    }

    private boolean tryCastPlayback() {
        boolean isPlayedOnRemote = false;

        // Rebuilt on every call, because playOnRemote returns false while mediaInfo is null.
        mediaInfo = MediaCastHelper.buildMediaInfo(currentEpisode, podcast);

        try {
            // Without a usable Cast connection this throws, the error is logged and the method
            // returns false.
            castManager.checkConnectivity();

            isPlayedOnRemote = playOnRemote();

            if (isPlayedOnRemote) {
                Logger.i("enter chrome cast player!");
                castManager.onTargetActivityInvoked(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("check connectivity error:%s", e);
        }

        return isPlayedOnRemote;
    }

    /**
     * Created lazily by toggleLike and reused for later likes.
     */
    private EpisodeActionHelper episodeActionHelper = null;
}
