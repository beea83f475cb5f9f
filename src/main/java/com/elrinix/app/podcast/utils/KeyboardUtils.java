/*
 * Hides the soft keyboard of the window that owns the given token.
 */
package com.elrinix.app.podcast.utils;

import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class KeyboardUtils {

    public static void hideKeyboard(IBinder windowToken, InputMethodManager imm) {
        // Flags 0 hides it even when it was opened explicitly, unlike HIDE_IMPLICIT_ONLY.
        imm.hideSoftInputFromWindow(windowToken, 0);
    }
}
