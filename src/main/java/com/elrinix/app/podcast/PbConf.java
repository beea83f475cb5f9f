/*
 * Holds app-wide constants: server paths relative to BASE_URL (with {name} placeholders for ids),
 * storage directories, database and preference names, broadcast actions, cache-key formats,
 * user-agent strings, limits, timeouts and database version numbers. BASE_URL, API_KEY and API_PWD
 * come from native functions in the pbconfig library, called while the class initialises. A few
 * fields are non-final statics, so other code can change them at runtime, as App.initBaseUrl does
 * with BASE_URL.
 */
package com.elrinix.app.podcast;

import android.os.Build;

/**
 * Constants used in app.
 */
public class PbConf {
    // Loads the native library that provides the base url and api credentials
    static {
        System.loadLibrary("pbconfig");
    }

    /**
     * Static initialisers run in textual order, so the loadLibrary block above must stay before
     * the first field that calls these native functions; otherwise that call fails with
     * UnsatisfiedLinkError.
     */
    public static native String baseUrl(int index);
    public static native String apiKey(int index);
    public static native String apiSec(int index);

    /**
     * Not final: App.initBaseUrl can replace this initial native lookup at index 0 with a stored
     * value.
     */
    public static String BASE_URL = baseUrl(0);
    public static final String ELRINIX_DIR = "Android/data/com.elrinix.app.slalom/media_files";
    public static final String MY_PDC_DIR  = "Android/data/com.elrinix.app.slalom/mypodcast";
    public static final String API_SCOPE = "mobile_app";
    public static final String DB_NAME   = "podcast.db";
    public static final String SP_NAME   = "com_elrinix_app_singlepodcast";
    /**
     * Read once at index 0, together with API_PWD, and fixed for the life of the process.
     */
    public static final String API_KEY = apiKey(0);
    public static final String API_PWD = apiSec(0);
    public static final int SIGNUP_MIN_PWD_LEN = 8;

    public static final String URL_GUEST_SIGNUP = "users/guestSignup";
    public static final String URL_TOKEN     = "oauth/token";
    public static final String URL_REFRESH_TOKEN = "oauth/refresh";;
    public static final String URL_LOGIN     = "users/login";
    public static final String URL_FORGET_PASSWORD = "users/retrieve";
    public static final String URL_SIGN_UP   = "users/signup";
    public static final String URL_HOMEPAGE  = "company/categories";

    public static final String URL_HOMEPAGE_V2  = "company/categoriesV2";
    /**
     * The {podcast_id} placeholder is part of the string; nothing here fills it in.
     */
    public static final String URL_PODCASTS_TAGS  = "podcasts/{podcast_id}/tags";

    public static final String URL_PODCASTS_CATES = "company/categoryPodcasts";
    public static final String URL_PODCASTIDS = "users/checkfollowing";
    public static final String URL_PODCAST_INFO = "podcasts/{podcast_id}";
    public static final String URL_PODCAST_EPISODE = "podcasts/{podcast_id}/episodes";
    public static final String URL_PODCASTS_UPDATE = "podcasts/update";
    public static final String URL_EPISODES_ID_LIST  = "podcasts/{podcast_id}/episodeIdListV2";
    public static final String URL_EPISODE_INFO  = "episodes/{episode_id}";
    public static final String URL_EPISODE_IDS  = "podcasts/{podcast_id}/episodeIdList";
    public static final String URL_CHANGE_LANGUAGE  = "users/changeLanguage";
    public static final String URL_UPDATE_DEVICE_TOKEN = "users/companyDevice";
    public static final String URL_COMPANY_PODCASTS = "podcast/myCompanyPodcasts";
    public static final String URL_COMPANY_CATES = "company/categories";
    public static final String URL_LIKE = "episodes/{epiId}/{like}";
    public static final String URL_FOLLOW = "podcasts/{pdcId}/follow";
    public static final String URL_UNFOLLOW = "podcasts/{pdcId}/unfollow";
    public static final String URL_EPISODE_SEARCH = "episode/companysearch";
    public static final String URL_CREATE_COMMENT = "episodeComments/create";
    /**
     * Holds the same path as URL_CREATE_COMMENT, so both constants name one endpoint.
     */
    public static final String URL_CREATE_PDC_COMMENT = "episodeComments/create";
    public static final String URL_REQ_PDC_COMMENT = "episodeComments";

    public static final String URL_EPI_COMMENTS = "episodeComments";
    public static final String URL_DELETE_COMMENT = "episodeComments/{comment_id}/delete";
    public static final String URL_LIKE_COMMENT = "episodeComments/{comment_id}/like";
    public static final String URL_BLOCK_COMMENT = "episodeComments/{comment_id}/block";;
    public static final String URL_UNLIKE_COMMENT = "episodeComments/{comment_id}/unlike";
    public static final String URL_EPISODES_LIST_BY_IDS = "episode/list";
    /**
     * Unlike the other paths, this one is absolute; it is concatenated once when the class
     * initialises, so it keeps the BASE_URL value of that moment even if BASE_URL is reassigned
     * later.
     */
    public static final String URL_ORGNIZATIONS = BASE_URL + "users/SSOAutoComplete";
    public static final String URL_STATS_V2 = "users/androidEpisodeStatsV2";

    public static final String CACHE_LIKED_COMMENT_ID_LIST_KEY = "com.elrinix.likedcomment.ids.list";

    public static final String OS = "android";
    /**
     * Taken from the device build, at class initialisation.
     */
    public static final String OS_VERSION = Build.VERSION.RELEASE;
    public static final String DEVICE_TYPE = "android";
    public static final String DEVICE_NAME  = Build.MODEL;
    public static final String LOGIN_BROADCAST = "com.elrinix.login.broadcast";
    public static final String EPISODE_DELETED_ACTION = "com.elrinix.app.slalom.episode_delelted_action";

    public static final String DOWNLOADED_EPISODE_DEL = "com.elrinix.pb.deldownloadedepisode";
    /**
     * The %s in this key and the following ones is a slot for a per-item value; with the value 42
     * this key reads 42.dl.progress.
     */
    public static final String DL_PROGRESS_KEY = "%s.dl.progress";
    public static final String RELATED_PDC_KEY = "com.elrinix.related.pdc.%s";
    public static final String CACHE_PB_TAB_ALL_ASCENDING = "com.elrinix.pb.tab.all.ascending.%s";
    public static final String CACHE_PB_TAB_DOWNLOAD_ASCENDING = "com.elrinix.pb.tab.download.ascending.%s";
    public static final String GCM_REGISTRATION_COMPLETE = "com.elrinix.app.slalom.gcm_registration_complete";

    public final static String IMGLOADER_AGENT = "Audiocast/Android client 1.1.4 +  (http://audiocast.example)";
    public final static String PLAYER_AGENT = "Audiocast/Android client 1.1.4 (http://audiocast.example)";

    public static final String MEDIA_TYPE_AUDIO = "audio";
    public static final String MEDIA_TYPE_PDF  = "pdf";

    public static final String AUDIO_FORMAT_SUPPORTED = ".mp3,.m4a";
    public static final String DEFAULT_EXT = "epi";

    public final static int SEEK_STEP = 30000; // 30 seconds

    public final static int DEFAULT_AUTO_DOWNLOADS_COUNT = 3;
    public final static int MAX_UNPLAYED_COUNT = Integer.MAX_VALUE;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; the product is computed in int, where it fits, and is
     * then widened to long.
     */
    public final static long DISK_CACHE_MAX = 20 * 1024 * 1024; //Max size of disk cache, 20M

    // Time units
    public static final long MIN = 1000 * 60;
    /**
     * MIN is 60,000 ms, so HOUR is 3,600,000 ms and DAY is 86,400,000 ms.
     */
    public static final long HOUR = MIN * 60;
    public static final long DAY = HOUR * 24;
    /**
     * 365 days is 31,536,000,000 ms, beyond the int range; because DAY is a long, this
     * multiplication is done in long arithmetic.
     */
    public static final long YEAR  = DAY * 365;

    // background sync every hour
    public static long BG_SYNC_INTERVAL_SEC = 3600;
    // if user want to use cellular streaming
    public static boolean ALLOW_CELLULAR_STREAMING = true;

    // channel list, following list timeouts
    public static int CHANNEL_LIST_TIMEOUT_SEC  = 30 * 60; // s
    /**
     * 7 * 24 * 60 * 60 = 604,800 seconds.
     */
    public static int FOLLOWING_LIST_TIMEOUT_SEC = 7 * 24 * 60 * 60; // 1 week

    public static int COMPANY_CATEGORY_TIMEOUT_SEC  = 30 * 60; // s
    public static int TAGS_TIMEOUT_SEC  = 60 * 60; // s

    // episode comments expired time after 30 mins, same for home page
    public static long EPISODE_COMMENTS_CACHE_TIME_MS = 30 * 60 * 1000;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the same span as the comment cache time and the homepage
     * timeout.
     */
    public static long PODCAST_UPDATE_INTERVAL_MS = 30 * 60 * 1000;

    // period of time after which the homepage needs to be refreshed
    public static long HOMEPAGE_TIMEOUT_MS = 1 * 1000 * 60 * 30; // 30 minutes

    // db versions
    public final static int DB_VERSION_START = 1;
    public final static int DB_VERSION_2 = 2;
    public final static int DB_VERSION_3 = 3;
    public final static int DB_VERSION_4 = 4;
    public final static int DB_VERSION_5 = 5;
    public final static int DB_VERSION_6 = 6;
    /**
     * This is the version App.initDatabase opens the database with.
     */
    public final static int DB_VERSION_8 = 8;
}
