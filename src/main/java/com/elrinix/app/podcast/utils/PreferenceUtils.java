/*
 * Wraps typed get and put calls around one preference file and stores the signed-in user, the
 * logged-in flag, the FCM token and the seek step on top of them. Members that take no context
 * read the static appContext, so calling them before init throws a NullPointerException. Every
 * write goes through apply(), so it is asynchronous.
 */
package com.elrinix.app.podcast.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.slalom.R;

/**
 * The app's preferences, in one SharedPreferences file (PbConf.SP_NAME). Members without a context
 * use the application context given to init, which App.onCreate calls first.
 */
public class PreferenceUtils {
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    // set by the sign-in screens; unlike the user fields it outlives clearUserInfo
    private static final String KEY_LOGGED_IN = "is_logged_in";
    private static final String KEY_FCM_TOKEN = "fcm_token";
    // seek step in milliseconds, one of R.array.seekby_values
    private static final String KEY_SEEKBY = "seekby_settings_key";

    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so the static field holds no
        // activity.
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE limits the file to this app's user id.
        return context.getSharedPreferences(PbConf.SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates memory at once and writes the disk in the background, so a read right
        // after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // Same as putBoolean.
        putBoolean(context, key, value);
    }

    public static int getInt(Context context, String key) {
        // An unset key reads as 0.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static void saveFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    // ---- the signed-in user ----

    public static String getUserId(Context context) {
        // Unset user fields read as "" rather than null, which is what AppUtils.isGuest's isEmpty
        // check relies on.
        return getString(context, KEY_USER_ID, "");
    }

    public static String getUserName() {
        return getString(appContext, KEY_USER_NAME, "");
    }

    public static String getAccessToken(Context context) {
        return getString(context, KEY_ACCESS_TOKEN, "");
    }

    /**
     * Reads the same key as getAccessToken.
     */
    public static String getToken(Context context) {
        return getAccessToken(context);
    }

    /**
     * Keeps the user a sign-in returned: id, name and access token.
     */
    public static void saveUserInfo(Context context, String userId, String userName, String accessToken) {
        // One editor with one apply, so all three fields are committed together.
        prefs(context).edit().putString(KEY_USER_ID, userId).putString(KEY_USER_NAME, userName)
                .putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    /**
     * Forgets the signed-in user: id, name and access token. The logged-in flag is left for the
     * caller.
     */
    public static void clearUserInfo(Context context) {
        // isLoggedIn keeps answering as before until setLoggedIn changes it.
        prefs(context).edit().remove(KEY_USER_ID).remove(KEY_USER_NAME).remove(KEY_ACCESS_TOKEN).apply();
    }

    public static boolean isLoggedIn() {
        // False on a fresh install or after the file is cleared.
        return getBoolean(appContext, KEY_LOGGED_IN, false);
    }

    public static void setLoggedIn(boolean loggedIn) {
        putBoolean(appContext, KEY_LOGGED_IN, loggedIn);
    }

    public static void saveFcmToken(String token) {
        putString(appContext, KEY_FCM_TOKEN, token);
    }

    public static String getAppName() {
        // Comes from resources, not from the preference file.
        return appContext.getString(R.string.app_name);
    }

    // ---- seek step, in milliseconds (PbConf.SEEK_STEP until one is chosen) ----

    public static int getSeekbyValue(Context context) {
        // The value is read with getInt, so a different type stored under this key makes it throw
        // ClassCastException.
        return getInt(context, KEY_SEEKBY, PbConf.SEEK_STEP);
    }

    public static void setSeekbyValue(Context context, int seekbyValue) {
        putInt(context, KEY_SEEKBY, seekbyValue);
    }

    /**
     * The four getters below return the same stored step, so changing it through setSeekbyValue
     * affects all of them.
     */
    public static int getSeekStep(Context context) {
        return getSeekbyValue(context);
    }

    public static int getSeekStepMillis(Context context) {
        return getSeekbyValue(context);
    }

    public static int getSeekInterval(Context context) {
        return getSeekbyValue(context);
    }

    public static int getSkipInterval(Context context) {
        return getSeekbyValue(context);
    }
}
