/*
 * Sends plain text to an app the user picks from the system chooser.
 */
package com.elrinix.app.podcast.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Shares text through the system share sheet.
 */
public class ShareUtils {

    public static void share(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        // A null title leaves the chooser with its default heading.
        Intent chooser = Intent.createChooser(send, null);
        // An application or service context has no task to start into, so the chooser needs a new
        // one.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void shareText(Context context, String text) {
        share(context, text);
    }
}
