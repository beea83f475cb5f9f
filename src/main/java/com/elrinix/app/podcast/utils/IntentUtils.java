/*
 * Routes the app to its screens. Flavor checks pick a login or pre-login activity, and
 * handleIntent sorts incoming intents into notification handling or link handling. Both paths end
 * in buildEpisodeIntents or buildPodcastAndEpisodeIntents, which build a back stack with the
 * channels screen at the bottom and the audio player on top, launched in one startActivities call.
 * For notifications, the episode is first resolved inside an Rx map step from the local store,
 * then the podcast info API, then the episode API; download state and network are then checked
 * before launch, and the subscription is handed to the calling DispatchActivity. For dynamic
 * links, the episode id and tag are split out of the link's last path segment by parseEpisodeId
 * and parseEpisodeTag.
 */
package com.elrinix.app.podcast.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elrinix.app.podcast.api.EpisodeApi;
import com.elrinix.app.podcast.api.PodcastApi;
import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.json.EpisodeObject;
import com.elrinix.app.podcast.model.json.PodcastInfo;
import com.elrinix.app.podcast.player.PlaybackHelper;
import com.elrinix.app.podcast.ui.comments.CommentsActivity;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.ui.home.DispatchActivity;
import com.elrinix.app.podcast.ui.home.GTPreLoginActivity;
import com.elrinix.app.podcast.ui.home.InputOrganizationActivity;
import com.elrinix.app.podcast.ui.home.LoginActivity;
import com.elrinix.app.podcast.ui.home.OxfordLoginActivity;
import com.elrinix.app.podcast.ui.home.OxfordPreLoginActivity;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.podcast.ui.home.PreLoginActivity;
import com.elrinix.app.podcast.ui.home.ProLoginActivity;
import com.elrinix.app.podcast.ui.home.ProPreLoginActivity;
import com.elrinix.app.podcast.ui.home.SlalomPreLoginActivity;
import com.elrinix.app.podcast.ui.home.VinCastsPreLoginActivity;
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity;
import com.elrinix.app.slalom.R;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.orhanobut.logger.Logger;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;

import java.util.List;

/**
 * Picks login and pre-login screens from the app flavor flags in CommonUtils, and turns
 * notifications, app links and dynamic links into activity stacks that open the player.
 */
public final class IntentUtils {

    /**
     * Single shared instance. The static helpers reach the instance methods through it, and the
     * private constructor keeps it the only one.
     */
    public static final IntentUtils INSTANCE = new IntentUtils();

    private IntentUtils() {
    }

    /**
     * Pro is checked before Oxford, so a build where both flags are true gets the pro login
     * screen; any other flavor falls back to LoginActivity.
     */
    public final void startLoginActivity(@NotNull Context context) {
        Intent intent;
        if (CommonUtils.isProApp()) {
            intent = new Intent(context, ProLoginActivity.class);
        } else if (CommonUtils.isOxfordApp()) {
            intent = new Intent(context, OxfordLoginActivity.class);
        } else {
            intent = new Intent(context, LoginActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * The flag is passed unchanged to ChannelsActivity.start, which builds and starts the intent
     * itself.
     */
    public final void startChannelsActivity(@NotNull Context context, boolean isNeedChangeLan) {
        ChannelsActivity.start(context, isNeedChangeLan);
    }

    /**
     * The flavor checks run in a fixed order and the first true one wins: organization, Slalom,
     * Oxford, GT, VinCasts, then Pro, else PreLoginActivity. Reordering them changes which screen
     * a build with several true flags gets.
     */
    public final void startPreLoginActivity(@NotNull Context context) {
        Intent intent;
        if (CommonUtils.isOrganizationApp()) {
            intent = new Intent(context, InputOrganizationActivity.class);
        } else if (CommonUtils.isSlalomApp()) {
            intent = new Intent(context, SlalomPreLoginActivity.class);
        } else if (CommonUtils.isOxfordApp()) {
            intent = new Intent(context, OxfordPreLoginActivity.class);
        } else if (CommonUtils.isGtApp()) {
            intent = new Intent(context, GTPreLoginActivity.class);
        } else if (CommonUtils.isVinCastsApp()) {
            intent = new Intent(context, VinCastsPreLoginActivity.class);
        } else if (CommonUtils.isProApp()) {
            intent = new Intent(context, ProPreLoginActivity.class);
        } else {
            intent = new Intent(context, PreLoginActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Root of the notification and link back stacks; both stack builders below pass false, so
     * pressing back from the player or podcast page lands on the channels screen.
     */
    @NotNull
    public final Intent createChannelsIntent(@NotNull Context context, boolean isNeedChangeLan) {
        Intent intent = new Intent(context, ChannelsActivity.class);
        intent.putExtra("isNeedChangeLan", isNeedChangeLan);
        return intent;
    }

    /**
     * The launcher screen, carrying the same "isNeedChangeLan" extra as the channels intent.
     */
    @NotNull
    public static Intent getLaunchIntent(@NotNull Context context, boolean isNeedChangeLan) {
        Intent intent = new Intent(context, DispatchActivity.class);
        intent.putExtra("isNeedChangeLan", isNeedChangeLan);
        return intent;
    }

    /**
     * After the user is signed out: back to the flavor's pre-login screen.
     */
    public static void logout(@NotNull Context context) {
        INSTANCE.startPreLoginActivity(context);
    }

    /**
     * Link entry always uses the two-screen stack of channels then player, so the podcast page
     * never opens from here. The podcast ids are only logged, since buildEpisodeIntents places
     * just the episode id and tag in its intents.
     */
    private static void startEpisodePlayer(Context context, String podcastId, String podcastIdTag, String episodeId,
                                           String episodeIdTag) {
        Logger.i("zyy enter player = pocId = %s, podIdTad = %s, epiId = %s, epiIdTag = %s", podcastId, podcastIdTag,
                episodeId, episodeIdTag);
        Intent[] intents =
                buildEpisodeIntents(context, podcastId, podcastIdTag, episodeId, episodeIdTag);
        // startActivities launches the array as one stack: the last intent is shown and the
        // earlier ones sit behind it for back navigation.
        context.startActivities(intents);
    }

    /**
     * Both stacks are built up front though at most one is launched. 'newEpisode' opens channels,
     * podcast page and player, unless CommonUtils.skipPodcastPage() is true, which drops the
     * podcast page. 'showEpisode' always opens channels then player. Any other action launches
     * nothing, and action must be non-null because equalsIgnoreCase is called on it.
     */
    private static void handleAction(Context context, String action, String podcastId, String podcastIdTag, String episodeId, String episodeIdTag){
        Logger.i("zyy enter player action = %s, pocId = %s, podIdTad = %s, epiId = %s, epiIdTag = %s",
                action, podcastId, podcastIdTag, episodeId, episodeIdTag);
        Intent[] podcastAndPlayerIntents =buildPodcastAndEpisodeIntents(context, podcastId, podcastIdTag, episodeId, episodeIdTag);
        Intent[] playerIntents = buildEpisodeIntents(context, podcastId, podcastIdTag, episodeId, episodeIdTag);
        if(action.equalsIgnoreCase("newEpisode")){
            if(!CommonUtils.skipPodcastPage()) {
                context.startActivities(podcastAndPlayerIntents);
            }else {
                context.startActivities(playerIntents);
            }
        }else if(action.equalsIgnoreCase("showEpisode")){
            context.startActivities(playerIntents);
        }
    }


    private static Intent[] buildPodcastAndEpisodeIntents(Context context, String podcastId, String podcastIdTag,
                                                          String episodeId, String episodeIdTag) {
        // Array order is back stack order: channels at the bottom, podcast page in the middle,
        // player on top. The podcast page gets an empty 'from' extra.
        Intent[] intents = new Intent[3];
        intents[0] = INSTANCE.createChannelsIntent(context, false);
        intents[1] = new Intent(context, PodcastActivity.class);
        intents[1].putExtra("podcast_id", podcastId);
        intents[1].putExtra("podcast_id_tag", podcastIdTag);
        intents[1].putExtra("from", "");
        intents[2] = new Intent(context, AudioPlayerActivity.class);
        intents[2].putExtra("episode_id", episodeId);
        intents[2].putExtra("episode_id_tag", episodeIdTag);
        return intents;
    }

    private static Intent[] buildEpisodeIntents(Context context, String podcastId, String podcastIdTag,
                                                String episodeId, String episodeIdTag) {
        // The same stack without the podcast page; only the episode id and tag reach the player.
        Intent[] intents = new Intent[2];
        intents[0] = INSTANCE.createChannelsIntent(context, false);
        intents[1] = new Intent(context, AudioPlayerActivity.class);
        intents[1].putExtra("episode_id", episodeId);
        intents[1].putExtra("episode_id_tag", episodeIdTag);
        return intents;
    }

    /**
      * Notification extras (an "action") go to handleNotification; link data goes to handleAppLink
      * and handleDynamicLink, each of which acts only on its own kind of link.
      */
    public static void handleIntent(Activity activity, Intent intent) {
        // A null intent, or one with neither an 'action' extra nor data, does nothing.
        if (intent == null) {
            return;
        }
        // An 'action' extra takes priority, so a notification intent that also carries data is
        // never handled as a link.
        if (intent.getStringExtra("action") != null) {
            handleNotification(activity, intent);
        } else if (intent.getData() != null) {
            handleAppLink(activity, intent);
            handleDynamicLink(activity, intent);
        }
    }

    /**
     * Three actions are handled: 'newEpisode' and 'showEpisode' resolve the episode and open the
     * player, while 'new_comment_received' opens the comments screen directly. Other actions are
     * only logged.
     */
    public static void handleNotification(Activity activity, Intent intent) {
        Logger.i("zyy handle notification");
        final String action = intent.getStringExtra("action");
        if (action == null) {
            Logger.i("action is null!");
            return;
        }
            Logger.i("action is not newEpisode: %s", action);
            if (action.equalsIgnoreCase("newEpisode") || action.equalsIgnoreCase("showEpisode")) {
                final String episodeId = intent.getStringExtra("episode_id");
                final String episodeIdTag = intent.getStringExtra("episode_id_tag");
                final String podcastId = intent.getStringExtra("podcast_id");
                final String podcastIdTag = intent.getStringExtra("podcast_id_tag");

                // Observable.just("") supplies a single emission; the lookups run inside map, and
                // the episode it returns, possibly null, passes through RequestUtils.mainThread()
                // to the subscriber that shows the toast, dialog or screens.
                Subscription request = Observable.just("").map(input -> {
                    Episode episode = null;
                    try {
                        // Lookup order is the local episode first. Only when the podcast is not
                        // stored locally is the podcast's episode list fetched, and a match there
                        // replaces any local episode. If the episode is still null, EpisodeApi is
                        // tried last.
                        episode = LocalDataStore.getInstance().getEpisode(episodeId);
                        if(LocalDataStore.getInstance().getPodcast(podcastId)==null){//podcast not stored locally
                            PodcastInfo podcastInfo = PodcastApi.getPodcastInfo(podcastId,podcastIdTag);
                            // The stored 'company_channels_update_time' entry is removed whenever
                            // the podcast had to be fetched, even when the fetch returns null.
                            SharedPrefsHelper.getDefault(activity).remove("company_channels_update_time");
                            if(podcastInfo!=null){
                                List<Episode> episodes = podcastInfo.getPodcast().getEpisodes();
                                if(episodes!=null) {
                                    for (int i = 0; i < episodes.size(); i++) {
                                        // The loop keeps scanning after a match, so with duplicate
                                        // ids the last matching episode wins.
                                        if(episodes.get(i).getId().equals(episodeId)){
                                            episode = episodes.get(i);
                                        }
                                    }
                                }
                            }
                        }

                        if(episode==null) {
                            EpisodeObject object = new EpisodeApi().getEpisode(episodeId,episodeIdTag);
                            if(object!=null&&object.getEpisode()!=null){
                                episode = object.getEpisode();
                            }

                        }

                    } catch (Exception e) {
                        // Any exception from the store or APIs is logged and swallowed; the
                        // episode found so far, or null, is still emitted to the subscriber.
                        Logger.e("error:%s", e.toString());
                    }

                    return episode;
                })
                        .compose(RequestUtils.mainThread())
                        .subscribe(episode -> {
                            Logger.i("episode = %s", episode);
                            // A null episode ends here without a message and no screen opens.
                            if (episode != null) {
                                // Not downloaded and offline: a toast is shown and nothing is
                                // launched.
                                if (PlaybackHelper.isNotDownloaded(episode, activity) && !CommonUtils.isNetworkAvailable(activity)) {
                                    CommonUtils.showToast(activity.getString(R.string.no_network), activity);
                                } else {
                                    // Not downloaded and not on Wi-Fi: the user is asked first. A
                                    // downloaded episode, or a Wi-Fi connection, skips the dialog
                                    // and launches at once.
                                    if (PlaybackHelper.isNotDownloaded(episode, activity) && !CommonUtils.isWifiConnected(activity)) {
                                        CommonUtils.showConfirmDialog(
                                                activity,
                                                activity.getString(R.string.cellular_warning),
                                                true,
                                                (dialog, which) -> {
                                                    // A which of 0 continues with the action's stack, 1
                                                    // opens the channels screen alone, and any other
                                                    // value does nothing.
                                                    if (which == 0) {
                                                        handleAction(activity, action,podcastId,podcastIdTag,episodeId,episodeIdTag);
                                                    } else if (which == 1) {
                                                        showChannelsFromNotification(activity);
                                                    }
                                                });
                                    } else {
                                        handleAction(activity, action,podcastId,podcastIdTag,episodeId,episodeIdTag);
                                    }
                                }
                            }
                        }, throwable -> Logger.e(" throwable = %s ", throwable));
                ((DispatchActivity) activity).addSubscription(request);
            }else if(action.equalsIgnoreCase("new_comment_received")){
                // Comment notifications skip the episode lookup and network checks; the ids go
                // straight to CommentsActivity.start.
                final String episodeId = intent.getStringExtra("episode_id");
                final String episodeIdTag = intent.getStringExtra("episode_id_tag");
                Logger.i("episode id:%s, episode id tag:%s", episodeId, episodeIdTag);
                CommentsActivity.start(activity, episodeId, episodeIdTag,
                        false);
            }

    }

    private static String parseEpisodeId(String original) {
        if (TextUtils.isEmpty(original)) {
            Logger.e("param is null!");
            return null;
        }
        // For "AB-xyz-ff", id is "AB" and the tag "ff" is hex 255, giving "AB255". Input without '-'
        // gives null, and a bad hex part leaves 0.
        if (original.indexOf("-") < 0) {
            Logger.e("\"-\" is not found");
            return null;
        }
        // Only the text before the first '-' and after the last '-' is used here. For 'AB-ff', the
        // id is 'AB' and the hex part is 'ff', giving 'AB255'.
        String id = original.substring(0, original.indexOf("-"));
        String strHex = original.substring(original.lastIndexOf("-") + 1);
        long idTag = 0;
        if (!TextUtils.isEmpty(strHex)) {
            try {
                // Radix 16 accepts upper- or lower-case digits. A value above Long.MAX_VALUE
                // throws, which leaves idTag at 0.
                idTag = Long.parseLong(strHex, 16);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        Logger.i(" parsed episode id = %s%s", id, idTag);
        return id + idTag;
    }

    private static String parseEpisodeTag(String original) {
        if (TextUtils.isEmpty(original)) {
            Logger.e("param is null!");
            return null;
        }
        // The tag is the text between the first and last '-'. For 'AB-xyz-ff', startIdx is 3 and
        // endIdx is 6, giving 'xyz'. For 'AB-ff', startIdx is 3 and endIdx is 2, so the result is
        // null; adjacent dashes, or no dash at all, also give null.
        int startIdx = original.indexOf("-") + 1;
        int endIdx = original.lastIndexOf("-");
        if (endIdx >= 0 && endIdx > startIdx) {
            return original.substring(original.indexOf("-") + 1, original.lastIndexOf("-"));
        }
        Logger.e("\"-\" is not found");
        return null;
    }

    /**
     * Reached when the user declines the cellular warning: only the channels screen opens, with
     * the flag false.
     */
    private static void showChannelsFromNotification(Activity context) {
        INSTANCE.startChannelsActivity(context,false);
    }

    /**
     * Acts on query parameters action=openEpisode (case ignored), episodeId, episodeIdTag,
     * podcastId and podcastIdTag. Unlike notifications, no download or network check is made
     * before launch.
     */
    public static void handleAppLink(Activity activity, Intent intent) {
        Uri data = intent.getData();
        Logger.i("link data = %s", data);
        if (data != null) {
            String action = data.getQueryParameter("action");
            if ("openEpisode".equalsIgnoreCase(action)) {
                String epiId = data.getQueryParameter("episodeId");
                String epiIdTag = data.getQueryParameter("episodeIdTag");
                String pdcId = data.getQueryParameter("podcastId");
                String pdcIdTag = data.getQueryParameter("podcastIdTag");
                Logger.i(
                        "app link action = %s, epiId = %s, epiIdTag = %s, pdcId= %s, pdcIdTag = %s",
                        action, epiId, epiIdTag, pdcId, pdcIdTag);
                // The episode id and tag are both required. The podcast ids may be missing, since
                // the player stack does not carry them.
                if (!TextUtils.isEmpty(epiId) && !TextUtils.isEmpty(epiIdTag)) {
                    startEpisodePlayer(activity, pdcId, pdcIdTag, epiId, epiIdTag);
                }
            }
        }
    }

    public static void handleDynamicLink(Activity activity, Intent intent) {

        // The link resolves through the returned Task, so the outcome arrives in the success or
        // failure listener rather than as a return value.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(pendingDynamicLinkData -> {
                    // Get deep link from result (may be null if no link is found)
                    Uri deepLink;
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.getLink();
                        Logger.i("deep link = %s", deepLink);
                        if(deepLink!=null) {
                            // Only links that start with one of the two share-episode prefixes
                            // from string resources are acted on; other deep links are logged and
                            // ignored.
                            if(deepLink.toString().startsWith(activity.getString(R.string.deeplink_url_prefix_share_epi))||deepLink.toString().startsWith(activity.getString(R.string.deeplink_eu_url_prefix_share_epi))) {
                                String lastPathSegment = deepLink.getLastPathSegment();
                                Logger.i("last path segment = %s", lastPathSegment);
                                if (lastPathSegment != null) {
                                    String episodeId = parseEpisodeId(lastPathSegment);
                                    String episodeIdTag = parseEpisodeTag(lastPathSegment);
                                    Logger.i("episode id = %s, id tag = %s", episodeId, episodeIdTag);
                                    // Empty podcast ids are passed because the link carries only
                                    // the episode segment. Either parsed value may be null, and
                                    // the player stack is still started.
                                    startEpisodePlayer(activity, "","", episodeId, episodeIdTag);
                                }
                            }
                        } else {
                            Logger.i("deep link = null! 0");
                        }

                    }else {
                        Logger.i("deep link = null! 1");
                    }


                })
                .addOnFailureListener(e -> Logger.e("getDynamicLink:onFailure=%s",e.toString()));

    }
}
