package com.elrinix.app.podcast.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.model.Episode;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide helpers: the answers this build (the slalom flavor) gives to flavor questions, time and
 * size formatting, download paths, network checks, toasts and the confirm dialog.
 */
public class AppUtils {

    // ---- flavor questions, answered for the slalom build ----

    /**
     * The slalom build lets a stored base url replace the native default at startup.
     */
    public static boolean isBaseUrlConfigurable() {
        return true;
    }

    /**
     * The slalom build is a customer build: its home page lists a customer's own podcasts.
     */
    public static boolean isCustomer() {
        return true;
    }

    /**
     * Only the Pro flavor uses the Pro player layout and flat push payloads.
     */
    public static boolean isProUi() {
        return false;
    }

    public static boolean isClassicLayout() {
        return !isProUi();
    }

    public static boolean isFcmEnabled() {
        return true;
    }

    public static boolean isLanguageSwitchEnabled() {
        return false;
    }

    public static boolean isPrivacyNoticeEnabled() {
        return true;
    }

    /**
     * A user without a stored user name is shown as a guest.
     */
    public static boolean isGuest() {
        return TextUtils.isEmpty(PreferenceUtils.getUserName());
    }

    /**
     * Follows the system's night mode.
     */
    public static boolean isNightMode() {
        int uiMode = App.appContext.getResources().getConfiguration().uiMode;
        // Only the night bits of uiMode count. Both "undefined" and "no" give false.
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Notification and link intents are handled by the launcher screen only, which is the screen
     * IntentUtils.handleNotification expects.
     */
    public static boolean shouldHandleIntent(String className) {
        // This compares the simple class name, so the string must change if that activity is
        // renamed.
        return "DispatchActivity".equals(className);
    }

    // ---- formatting ----

    /**
     * Drops script and style blocks and images from server html so Html.fromHtml shows only text
     * and links; null becomes "".
     */
    public static String cleanHtml(String html) {
        if (html == null) {
            return "";
        }
        // (?is) makes the match case-insensitive and lets . cross newlines, so blocks spread over
        // several lines still go. \1 makes the closing tag match the opening one. The lazy .*?
        // stops at the first closing tag, so "<p>a</p><script>x</script><p>b</p>" keeps
        // "<p>a</p><p>b</p>".
        return html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
                .replaceAll("(?i)<img[^>]*>", "")
                .trim();
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /**
     * publish time in seconds since the epoch, shown as a date in the device's locale.
     */
    public static String formatDate(long seconds) {
        // Date takes milliseconds, so the seconds are multiplied by 1000.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(seconds * 1000L));
    }

    /**
     * Seconds as "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatTime(long seconds) {
        // 3725 gives 1, 2 and 5, shown as "1:02:05". 125 gives "2:05", with the minutes unpadded
        // when under an hour. Locale.US keeps ASCII digits whatever the device locale.
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }

    /**
     * An episode's duration in seconds, formatted as formatTime does.
     */
    public static String formatDuration(Long seconds) {
        // A null duration throws NullPointerException when the Long is unboxed.
        return formatTime(seconds);
    }

    // ---- episodes and downloads ----

    public static boolean isAudio(Episode episode) {
        return PbConf.MEDIA_TYPE_AUDIO.equals(episode.getMedia_type());
    }

    public static boolean isPdf(Episode episode) {
        return PbConf.MEDIA_TYPE_PDF.equals(episode.getMedia_type());
    }

    /**
     * The extension of the url's last path segment, without the dot ("mp3"), or
     * PbConf.DEFAULT_EXT when it has none.
     */
    public static String getFileExtension(String url) {
        // A null url, or one with no path, gives the default. A url ending in /ep.mp3?x=1 gives
        // "mp3", since the query is not part of the segment. "a.tar.gz" gives "gz". "ep." gives
        // the default.
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (name == null || name.lastIndexOf('.') < 0 || name.endsWith(".")) {
            return PbConf.DEFAULT_EXT;
        }
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static File downloadDir(String podcastId) {
        // Both the folder and the file path are built here, so the two always point to the same
        // place: external storage, then PbConf.ELRINIX_DIR, then podcastId.
        return new File(new File(Environment.getExternalStorageDirectory(), PbConf.ELRINIX_DIR), podcastId);
    }

    /**
     * The podcast's download folder, made when missing; null when storage cannot hold it.
     */
    public static String getDownloadFolder(Context context, Episode episode, String podcastId) {
        File dir = downloadDir(podcastId);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists. mkdirs also makes missing parents.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /**
     * Where an episode's media is saved: the podcast's download folder, file named
     * "episode id.extension of the media url".
     */
    public static String getDownloadPath(Context context, Episode episode, String podcastId) {
        // This does not create the folder. Episode id 42 with media ending in "ep.mp3" gives
        // "42.mp3".
        String name = episode.getId() + "." + getFileExtension(episode.getMedia_url());
        return new File(downloadDir(podcastId), name).getAbsolutePath();
    }

    // ---- network ----

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the active network is checked. Wi-Fi that is connected but not active gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager is treated as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    // ---- toasts and dialogs ----

    /**
     * gravity 0 keeps the toast's default place.
     */
    private static void toast(Context context, CharSequence text, int duration, int yOffset, int gravity) {
        Toast toast = Toast.makeText(context, text, duration);
        // yOffset only applies together with a gravity, so it is dropped when gravity is 0.
        if (gravity != 0) {
            toast.setGravity(gravity, 0, yOffset);
        }
        toast.show();
    }

    public static void showToast(String text, Context context) {
        toast(context, text, Toast.LENGTH_SHORT, 0, 0);
    }

    public static void showToast(int resId, Context context) {
        toast(context, context.getString(resId), Toast.LENGTH_SHORT, 0, 0);
    }

    public static void showToast(int resId, Context context, int duration) {
        toast(context, context.getString(resId), duration, 0, 0);
    }

    public static void showToastRes(int resId, Context context) {
        showToast(resId, context);
    }

    public static void showToastRes(int resId, Context context, int gravity) {
        toast(context, context.getString(resId), Toast.LENGTH_SHORT, 0, gravity);
    }

    public static void showToastText(String text, Context context, int gravity) {
        toast(context, text, Toast.LENGTH_SHORT, 0, gravity);
    }

    public static void showToastAt(String text, Context context, int gravity) {
        toast(context, text, Toast.LENGTH_SHORT, 0, gravity);
    }

    public static void showToastAt(String text, Context context, int yOffset, int gravity) {
        toast(context, text, Toast.LENGTH_SHORT, yOffset, gravity);
    }

    public static void showToastWithGravity(String text, Context context, int yOffset, int gravity) {
        toast(context, text, Toast.LENGTH_SHORT, yOffset, gravity);
    }

    public static void showMessage(String message, Context context) {
        toast(context, message, Toast.LENGTH_LONG, 0, 0);
    }

    /**
     * Asks the user to go on. Only OK reaches the listener; Cancel just closes the dialog.
     * cancelable also lets Back close it.
     */
    public static void showConfirmDialog(Context context, String message, boolean cancelable,
                                         DialogInterface.OnClickListener listener) {
        showChoiceDialog(context, message, cancelable, listener, null);
    }

    /**
     * OK reports button 0 to onOk; Cancel reports button 1 to onCancel when one is given.
     */
    static void showChoiceDialog(Context context, String message, boolean cancelable,
                                 DialogInterface.OnClickListener onOk,
                                 DialogInterface.OnClickListener onCancel) {
        // Listeners get the fixed values 0 and 1, not AlertDialog's BUTTON_POSITIVE and
        // BUTTON_NEGATIVE. onOk is called without a null check.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onOk.onClick(dialog, 0))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (onCancel != null) {
                        onCancel.onClick(dialog, 1);
                    }
                })
                .show();
    }
}
