/*
 * Declares the backend endpoints for Retrofit, which HttpClientProvider turns into a client with a
 * JSON converter and the RxJava call adapter. Methods returning Observable send their request only
 * when subscribed; those returning Call send it when the caller executes or enqueues the Call.
 */
package com.elrinix.app.podcast.http;

import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.model.HomePageResult;
import com.elrinix.app.podcast.model.PodcastCommentsResult;
import com.elrinix.app.podcast.model.json.EpisodeIdV2Result;
import com.elrinix.app.podcast.model.json.EpisodeList;
import com.elrinix.app.podcast.model.json.EpisodeObject;
import com.elrinix.app.podcast.model.json.LoginResult;
import com.elrinix.app.podcast.model.json.PodcastInfo;
import com.elrinix.app.podcast.model.json.SendCommentResult;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Backend calls, relative to PbConf.BASE_URL. The access token is added by HttpClientProvider.
 */
public interface ApiService {

    /**
     * Posts the credentials as form fields; HttpClientProvider.login fills client id, secret and
     * scope from PbConf.
     */
    @FormUrlEncoded
    @POST(PbConf.URL_LOGIN)
    Observable<LoginResult> login(@Field("username") String userName, @Field("password") String password,
                                  @Field("client_id") String clientId, @Field("client_secret") String clientSecret,
                                  @Field("scope") String scope);

    /**
     * Takes no parameters; the user agent and any access token come from the client's interceptor.
     */
    @GET(PbConf.URL_HOMEPAGE_V2)
    Call<HomePageResult> getHomePage();

    /**
     * The podcast id fills the {podcast_id} placeholder that the URL constant has to contain, or
     * Retrofit refuses the method; a null id tag is left out of the query string.
     */
    @GET(PbConf.URL_PODCAST_INFO)
    Call<PodcastInfo> getPodcastInfo(@Path("podcast_id") String podcastId, @Query("id_tag") String idTag);

    /**
     * As getPodcastInfo, with the episode id in the {episode_id} placeholder.
     */
    @GET(PbConf.URL_EPISODE_INFO)
    Call<EpisodeObject> getEpisode(@Path("episode_id") String episodeId, @Query("id_tag") String idTag);

    /**
     * Uses the same {podcast_id} placeholder and optional id tag as getPodcastInfo.
     */
    @GET(PbConf.URL_EPISODES_ID_LIST)
    Call<EpisodeIdV2Result> getEpisodeIdList(@Path("podcast_id") String podcastId, @Query("id_tag") String idTag);

    /**
     * ids is a comma-separated list of episode ids.
     */
    @GET(PbConf.URL_EPISODES_LIST_BY_IDS)
    Call<EpisodeList> getEpisodesByIds(@Query("ids") String ids);

    /**
     * Pages by offset and limit: offset 20 with limit 20 asks for results 21 to 40.
     */
    @GET(PbConf.URL_EPISODE_SEARCH)
    Observable<EpisodeList> searchEpisodes(@Query("q") String query, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Pages the podcast's comments by offset and limit as searchEpisodes does; a null id tag is
     * left out.
     */
    @GET(PbConf.URL_REQ_PDC_COMMENT)
    Observable<PodcastCommentsResult> requestCommentsOfPodcast(@Query("podcast_id") String podcastId, @Query("id_tag") String idTag,
                                                               @Query("offset") int offset, @Query("limit") int limit);

    /**
     * A null parentCommentId is left out of the form, which makes a top-level comment.
     */
    @FormUrlEncoded
    @POST(PbConf.URL_CREATE_PDC_COMMENT)
    Observable<SendCommentResult> sendOnePdcComment(@Field("podcast_id") String podcastId, @Field("id_tag") String idTag,
                                                    @Field("content") String content, @Field("parent_comment_id") String parentCommentId);

    /**
     * Same paging, for an episode's comments.
     */
    @GET(PbConf.URL_EPI_COMMENTS)
    Observable<PodcastCommentsResult> requestCommentsOfEpisode(@Query("episode_id") String episodeId, @Query("id_tag") String idTag,
                                                               @Query("offset") int offset, @Query("limit") int limit);

    /**
     * A null parentCommentId is left out of the form, which makes a top-level comment.
     */
    @FormUrlEncoded
    @POST(PbConf.URL_CREATE_COMMENT)
    Observable<SendCommentResult> sendOneEpisodeComment(@Field("episode_id") String episodeId, @Field("id_tag") String idTag,
                                                        @Field("content") String content, @Field("parent_comment_id") String parentCommentId);

    /**
     * The url may be absolute or relative to the base url.
     */
    @GET
    Call<ResponseBody> uploadsStats(@Url String url, @QueryMap Map<String, String> queryMap);

    /**
     * like is "like" or "unlike".
     */
    @POST(PbConf.URL_LIKE)
    Observable<ResponseBody> likeEpisode(@Path("epiId") String episodeId, @Path("like") String like, @Query("id_tag") String idTag);
}
