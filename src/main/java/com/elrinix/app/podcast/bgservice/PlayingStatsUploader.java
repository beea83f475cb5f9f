package com.elrinix.app.podcast.bgservice;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.http.HttpClientProvider;
import com.elrinix.app.podcast.model.PlayingStats;
import com.elrinix.app.podcast.utils.Md5Utils;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;

import d.f.a.b_2;

import j.c_2;
import j.j_2;
import j.k.b.a;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PlayingStatsUploader {
    /**
     * Any error gives code 0, the same value as when there were no stats to send.
     */
    private Integer sendStatsSafely(PlayingStats playingStats) {
        int code = 0;
        try {
            code = uploadStats(playingStats);
        } catch (Exception e) {
            b_2.c("error: %s", e);
        }
        return code;
    }

    private int uploadStats(PlayingStats playingStats) throws IOException {
        int code = 0;
        if (playingStats != null) {
            final String userId = PreferenceUtils.getUserId(App.appContext);
            Map<String, String> queryMap = new HashMap<>();
            queryMap.put("a", userId);
            queryMap.put("ep", playingStats.getEpisode_id());
            queryMap.put("et", playingStats.getEpisode_id_tag());
            queryMap.put("s", "" + playingStats.getStart_at());
            queryMap.put("e", "" + playingStats.getEnd_at());
            queryMap.put("t", "" + playingStats.getPlay_time());
            queryMap.put("d", "" + playingStats.getDuration());
            // The signature covers start, end and play time but not duration, so changing duration
            // does not change the signature.
            String signatureFormat = "%s_%s_%s_%s_%d_%d_%d";
            String signatureStrFormat = String.format(signatureFormat, "ENGAGEMENT_STATS_SALT_PLACEHOLDER", userId, playingStats.getEpisode_id(), playingStats.getEpisode_id_tag(), playingStats.getStart_at(), playingStats.getEnd_at(), playingStats.getPlay_time());
            b_2.d("signature(1) is = %s", signatureStrFormat);
            // The formatted string is replaced by its MD5 hash before being sent as "v".
            signatureStrFormat = Md5Utils.md5(signatureStrFormat);
            b_2.d("signature(2) is = %s", signatureStrFormat);
            queryMap.put("v", signatureStrFormat);
            String engagementUrl = App.appContext.getString(R.string.engagement_url);
            code = HttpClientProvider.getApi().uploadsStats(engagementUrl, queryMap).execute().code();
            b_2.d("status code = %d", code);
        } else {
            b_2.d("no playing stats");
        }
        return code;
    }

    /**
     * Uploads on a background scheduler and reports the status code back on the main thread;
     * errors are already turned into code 0 and only logged.
     */
    public j_2 sendStats(final PlayingStats playingStats) {
        return c_2.d(playingStats)
                .f(playingStats1 -> sendStatsSafely(playingStats1))
                .n(j.q.a.c())
                .g(a.b())
                .m(code -> {
                    b_2.d("sendOnePlayingStats:%d", code);
                }, new j.m.b_2<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        b_2.c("sendOnePlayingStats:%s", throwable);
                    }
                }, () -> b_2.d("sendOnePlayingStats:completed"));
    }
}
