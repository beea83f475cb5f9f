package com.elrinix.app.podcast.utils;

import android.content.Context;
import android.content.Intent;

import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.ui.home.DispatchActivity;
import com.elrinix.app.podcast.ui.home.GTPreLoginActivity;
import com.elrinix.app.podcast.ui.home.InputOrganizationActivity;
import com.elrinix.app.podcast.ui.home.LoginActivity;
import com.elrinix.app.podcast.ui.home.OxfordLoginActivity;
import com.elrinix.app.podcast.ui.home.OxfordPreLoginActivity;
import com.elrinix.app.podcast.ui.home.PreLoginActivity;
import com.elrinix.app.podcast.ui.home.ProLoginActivity;
import com.elrinix.app.podcast.ui.home.ProPreLoginActivity;
import com.elrinix.app.podcast.ui.home.SlalomPreLoginActivity;
import com.elrinix.app.podcast.ui.home.VinCastsPreLoginActivity;

import org.jetbrains.annotations.NotNull;

/**
 * Picks login and pre-login screens from the app flavor flags in CommonUtils.
 */
public final class IntentUtils {

    public static final IntentUtils INSTANCE = new IntentUtils();

    private IntentUtils() {
    }

    // default-argument bridge: bit 2 of the mask selects false for z
    public static void startChannelsActivity$default(IntentUtils intentUtils, Context context, boolean z, int mask, Object marker) {
        intentUtils.startChannelsActivity(context, (mask & 2) != 0 ? false : z);
    }

    public final void startLoginActivity(@NotNull Context context) {
        Intent intent;
        // Pro is checked before Oxford, so an app reporting both gets the Pro login screen.
        if (CommonUtils.isProApp()) {
            intent = new Intent(context, ProLoginActivity.class);
        } else if (CommonUtils.isOxfordApp()) {
            intent = new Intent(context, OxfordLoginActivity.class);
        } else {
            intent = new Intent(context, LoginActivity.class);
        }
        context.startActivity(intent);
    }

    public final void startChannelsActivity(@NotNull Context context, boolean z) {
        ChannelsActivity.start(context, z);
    }

    public final void startPreLoginActivity(@NotNull Context context) {
        Intent intent;
        // Check order decides which screen wins when several flags are true. Here Pro is checked
        // last, unlike in startLoginActivity.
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

    @NotNull
    public final Intent createChannelsIntent(@NotNull Context context, boolean z) {
        Intent intent = new Intent(context, ChannelsActivity.class);
        // This extra name must match the key ChannelsActivity reads.
        intent.putExtra("isNeedChangeLan", z);
        return intent;
    }

    /**
     * The launcher screen, carrying the same "isNeedChangeLan" extra as the channels intent.
     */
    @NotNull
    public static Intent getLaunchIntent(@NotNull Context context, boolean z) {
        Intent intent = new Intent(context, DispatchActivity.class);
        intent.putExtra("isNeedChangeLan", z);
        return intent;
    }

    /**
     * After the user is signed out: back to the flavor's pre-login screen.
     */
    public static void logout(@NotNull Context context) {
        INSTANCE.startPreLoginActivity(context);
    }


}
