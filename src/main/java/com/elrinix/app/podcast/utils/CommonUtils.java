package com.elrinix.app.podcast.utils;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Flavor checks for the login screens (this build is the slalom flavor) and the few helpers
 * IntentUtils uses; network and toast are AppUtils's.
 */
public class CommonUtils {

    /**
     * Of these five flavor checks, only isSlalomApp answers true.
     */
    public static boolean isSlalomApp() {
        return true;
    }

    public static boolean isProApp() {
        return false;
    }

    public static boolean isOxfordApp() {
        return false;
    }

    public static boolean isGtApp() {
        return false;
    }

    public static boolean isVinCastsApp() {
        return false;
    }

    /**
     * Organization apps ask for the organization before sign-in; the slalom build knows its own.
     */
    public static boolean isOrganizationApp() {
        return false;
    }

    /**
     * A new-episode notification opens the player on top of the podcast screen.
     */
    public static boolean skipPodcastPage() {
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        return AppUtils.isWifiConnected(context);
    }

    public static void showToast(String text, Context context) {
        AppUtils.showToast(text, context);
    }

    /**
     * The listener hears both buttons: 0 for OK, 1 for Cancel.
     */
    public static void showConfirmDialog(Context context, String message, boolean cancelable,
                                         DialogInterface.OnClickListener listener) {
        // The same listener is passed for both buttons, so Cancel reaches it with 1.
        // AppUtils.showConfirmDialog keeps Cancel silent. OK calls the listener unchecked, so it
        // must not be null.
        AppUtils.showChoiceDialog(context, message, cancelable, listener, listener);
    }
}
