/*
 * Uploads one playback statistics record to the engagement URL as signed query parameters, on an
 * IO thread. sendStats wraps the work in an RxJava pipeline. sendStatsSafely turns any exception
 * into status code 0, so the pipeline normally sees a code rather than an error.
 */
package com.elrinix.app.podcast.bgservice;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.http.HttpClientProvider;
import com.elrinix.app.podcast.model.PlayingStats;
import com.elrinix.app.podcast.utils.Md5Utils;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;

import com.orhanobut.logger.Logger;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import rx.schedulers.Schedulers;
import rx.functions.Action1;

public class PlayingStatsUploader {
    /**
     * Zero doubles as the result for a null record, a failed request and any thrown exception, so
     * callers cannot tell these apart from the code alone.
     */
    private Integer sendStatsSafely(PlayingStats playingStats) {
        int code = 0;
        try {
            code = uploadStats(playingStats);
        } catch (Exception e) {
            Logger.e("error: %s", e);
        }
        return code;
    }

    private int uploadStats(PlayingStats playingStats) throws IOException {
        int code = 0;
        if (playingStats != null) {
            final String userId = PreferenceUtils.getUserId(App.appContext);
            Map<String, String> queryMap = new HashMap<>();
            // Sends the user id as it is stored. An empty id is still sent and signed.
            queryMap.put("a", userId);
            queryMap.put("ep", playingStats.getEpisode_id());
            queryMap.put("et", playingStats.getEpisode_id_tag());
            queryMap.put("s", "" + playingStats.getStart_at());
            queryMap.put("e", "" + playingStats.getEnd_at());
            queryMap.put("t", "" + playingStats.getPlay_time());
            queryMap.put("d", "" + playingStats.getDuration());
            // The %d slots need integral start, end and play time values. A non-integral value
            // would throw here and surface as code 0. Duration is sent but not signed.
            String signatureFormat = "%s_%s_%s_%s_%d_%d_%d";
            String signature = String.format(signatureFormat, "ENGAGEMENT_STATS_SALT_PLACEHOLDER", userId, playingStats.getEpisode_id(), playingStats.getEpisode_id_tag(), playingStats.getStart_at(), playingStats.getEnd_at(), playingStats.getPlay_time());
            Logger.i("signature(1) is = %s", signature);
            // For example, user "u1", episode "e9", tag "x", start 100, end 160 and play time 60
            // give a string ending in "_u1_e9_x_100_160_60", which is then replaced by its MD5
            // hash and sent as "v".
            signature = Md5Utils.md5(signature);
            Logger.i("signature(2) is = %s", signature);
            queryMap.put("v", signature);
            String engagementUrl = App.appContext.getString(R.string.engagement_url);
            // The call blocks until the server answers, which is why it must run on the IO
            // scheduler. Only the HTTP status code is kept, and the response body is discarded.
            code = HttpClientProvider.getApi().uploadsStats(engagementUrl, queryMap).execute().code();
            Logger.i("status code = %d", code);
        } else {
            Logger.i("no playing stats");
        }
        return code;
    }

    /**
     * The map step runs on the IO scheduler and the result is logged on the main thread. The
     * returned Subscription lets the caller cancel an upload that has not finished yet.
     */
    public Subscription sendStats(final PlayingStats playingStats) {
        return Observable.just(playingStats)
                .map(stats -> sendStatsSafely(stats))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(code -> {
                    Logger.i("sendOnePlayingStats:%d", code);
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.e("sendOnePlayingStats:%s", throwable);
                    }
                }, () -> Logger.i("sendOnePlayingStats:completed"));
    }
}
