// Stand-in for the cast companion library's utilities: showToast shows a short toast with a string
// resource.
package com.google.android.libraries.cast.companionlibrary.utils;

import android.content.Context;
import android.widget.Toast;

public class Utils {

    public static void showToast(Context context, int resourceId) {
        Toast.makeText(context, context.getString(resourceId), Toast.LENGTH_SHORT).show();
    }
}
