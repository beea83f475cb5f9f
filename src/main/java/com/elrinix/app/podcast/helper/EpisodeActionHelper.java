package com.elrinix.app.podcast.helper;

import android.content.Context;
import android.view.View;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.api.PodcastApi;
import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.http.ApiCallback;
import com.elrinix.app.podcast.http.HttpClientProvider;
import com.elrinix.app.podcast.http.SubscriberWrapper;
import com.elrinix.app.podcast.manager.ChannelSyncService;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.json.PodcastInfo;
import com.elrinix.app.podcast.utils.RequestUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;

import okhttp3.ResponseBody;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;

/**
 * What the screens do to an episode or podcast: look an episode up, like or unlike it, refresh a
 * podcast from the server.
 */
public class EpisodeActionHelper {

    public EpisodeActionHelper() {
    }

    /**
     * The context is accepted but not stored.
     */
    public EpisodeActionHelper(Context context) {
    }

    /**
     * Blocking: the stored episode, else the one from the server, which is then stored. Null when
     * neither has it or the lookup fails.
     */
    public Episode getEpisode(String episodeId, String episodeIdTag) {
        // The store read is outside the try; only failures of the server fetch are caught.
        Episode episode = LocalDataStore.getInstance().getEpisode(episodeId);
        if (episode == null) {
            try {
                // No podcast id is known here, so an episode the server sends without one is
                // stored with a null podcast id.
                episode = new ChannelSyncService().fetchEpisode(null, null, episodeId, episodeIdTag);
            } catch (Exception e) {
                Logger.e("get episode %s failed: %s", episodeId, e);
            }
        }
        return episode;
    }

    /**
     * Blocking: fetches the podcast with its episodes and stores them. Failures are logged.
     */
    public static void refreshPodcast(Context context, String podcastId, String podcastIdTag) {
        try {
            PodcastInfo info = PodcastApi.getPodcastInfo(podcastId, podcastIdTag);
            if (info != null && info.getPodcast() != null) {
                LocalDataStore.getInstance().saveOnePodcast(info.getPodcast());
                // The episodes are saved after the podcast. A failure between the two saves leaves
                // the podcast stored without its episodes.
                LocalDataStore.getInstance().saveEpisodes(info.getPodcast().getEpisodes());
            }
        } catch (Exception e) {
            Logger.e("refresh podcast %s failed: %s", podcastId, e);
        }
    }

    /**
     * Stores the episode's like state, which the caller has already flipped (1 liked, 0 not), and
     * sends it to the server. The callback, when given, hears the server's answer.
     */
    public Subscription updateLike(Episode episode, ApiCallback<ResponseBody> callback) {
        // A no-op finish action, since there is no button to enable again.
        return sendLike(episode, callback, () -> { });
    }

    public Subscription likeEpisode(Episode episode, ApiCallback<ResponseBody> callback) {
        return updateLike(episode, callback);
    }

    /**
     * Same as updateLike, but the Subscription is dropped, so the caller cannot cancel the
     * request.
     */
    public void syncLike(Episode episode, ApiCallback<ResponseBody> callback) {
        updateLike(episode, callback);
    }

    /**
     * As updateLike; the button, disabled by the caller, is enabled again once the server has
     * answered.
     */
    public void updateLikeWithButton(Episode episode, ApiCallback<ResponseBody> callback, View button) {
        // The lambda holds the button until the request ends.
        sendLike(episode, callback, () -> button.setEnabled(true));
    }

    private Subscription sendLike(Episode episode, ApiCallback<ResponseBody> callback, Action0 onDone) {
        // The flag is read after the caller flipped it: 1 sends "like", anything else sends
        // "unlike".
        boolean liked = episode.getIs_like() == 1;
        if (liked) {
            // An unlike keeps the old like_timestamp; only is_like changes then.
            episode.setLike_timestamp(System.currentTimeMillis());
        }
        try {
            // Only these two columns are written, so other in-memory changes to this episode stay
            // unsaved.
            App.getDbUtils().update(episode, WhereBuilder.b("id", "=", episode.getId()), "is_like", "like_timestamp");
        } catch (DbException e) {
            // A failed local save is only logged; the request is still sent.
            Logger.e("save like failed: %s", e);
        }
        Subscriber<ResponseBody> subscriber;
        if (callback != null) {
            subscriber = new SubscriberWrapper<>(callback, callback.getContext());
        } else {
            // Without a callback, the server's answer is only logged.
            subscriber = new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e("like episode %s failed: %s", episode.getId(), e);
                }

                @Override
                public void onNext(ResponseBody body) {
                    Logger.d("like episode %s: %b", episode.getId(), liked);
                }
            };
        }
        // doAfterTerminate runs onDone after both success and error, so the button comes back
        // either way. It does not run if the subscription is unsubscribed first.
        return HttpClientProvider.getApi()
                .likeEpisode(episode.getId(), liked ? "like" : "unlike", episode.getId_tag())
                .compose(RequestUtils.threadTransformer())
                .doAfterTerminate(onDone)
                .subscribe(subscriber);
    }
}
