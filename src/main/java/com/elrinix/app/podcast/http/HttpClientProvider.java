package com.elrinix.app.podcast.http;

import android.text.TextUtils;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.model.PodcastCommentsResult;
import com.elrinix.app.podcast.model.json.LoginResult;
import com.elrinix.app.podcast.model.json.SendCommentResult;
import com.elrinix.app.podcast.utils.PreferenceUtils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;

/**
 * Builds the backend client on PbConf.BASE_URL. The base url is read on each call, so a base url
 * replaced by App at startup is used from then on. Every request carries the user agent and, once
 * a user is signed in, the access token as the "access_token" query parameter.
 */
public class HttpClientProvider {
    /**
     * The instance methods only forward to the static api, so this single instance holds no state
     * of its own.
     */
    private static final HttpClientProvider INSTANCE = new HttpClientProvider();
    private static ApiService api;
    private static String apiBaseUrl;

    public static HttpClientProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two threads never build clients at once or read api and apiBaseUrl while
     * only one of them is updated.
     */
    public static synchronized ApiService getApi() {
        String baseUrl = PbConf.BASE_URL;
        // Rebuilds whenever PbConf.BASE_URL differs from the url the cached api was built with.
        if (api == null || !baseUrl.equals(apiBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        // header replaces any User-Agent the request already had.
                        Request.Builder builder = request.newBuilder().header("User-Agent", UserAgent.getUserAgent());
                        // Read on every request, so a token saved after the client was built is
                        // still sent.
                        String token = PreferenceUtils.getAccessToken(App.appContext);
                        // A request that already has access_token keeps its own. A null or empty
                        // token means signed out, and nothing is added.
                        if (!TextUtils.isEmpty(token) && request.url().queryParameter("access_token") == null) {
                            HttpUrl url = request.url().newBuilder().addQueryParameter("access_token", token).build();
                            builder.url(url);
                        }
                        return chain.proceed(builder.build());
                    })
                    .build();
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            // Recorded only after a successful build, so if the build throws, the next call tries
            // again.
            apiBaseUrl = baseUrl;
        }
        return api;
    }

    /**
     * Signs in with the app's client key and secret.
     */
    public Observable<LoginResult> login(String userName, String password) {
        return getApi().login(userName, password, PbConf.API_KEY, PbConf.API_PWD, PbConf.API_SCOPE);
    }

    public Observable<PodcastCommentsResult> requestCommentsOfPodcast(int offset, int limit, String podcastId, String idTag) {
        return getApi().requestCommentsOfPodcast(podcastId, idTag, offset, limit);
    }

    /**
     * commentId is the comment replied to, or null for a new comment.
     */
    public Observable<SendCommentResult> sendOnePdcComment(String podcastId, String idTag, String content, String commentId) {
        return getApi().sendOnePdcComment(podcastId, idTag, content, commentId);
    }

    public Observable<PodcastCommentsResult> requestCommentsOfEpisode(int offset, int limit, String episodeId, String idTag) {
        return getApi().requestCommentsOfEpisode(episodeId, idTag, offset, limit);
    }

    /**
     * commentId is the comment replied to, or null for a new comment.
     */
    public Observable<SendCommentResult> sendOneEpisodeComment(String episodeId, String idTag, String content, String commentId) {
        return getApi().sendOneEpisodeComment(episodeId, idTag, content, commentId);
    }
}
