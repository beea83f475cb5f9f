package com.google.firebase.dynamiclinks;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.common.util.DefaultClock;

public class PendingDynamicLinkData {

  private final com.google.firebase.dynamiclinks.internal.a a;

  /**
   * Wraps the given link data; a missing timestamp is filled in with the current clock time.
   */
  @KeepForSdk
  @VisibleForTesting
  public PendingDynamicLinkData(
      com.google.firebase.dynamiclinks.internal.a linkData) {
    // A null argument is kept as null, and the link accessor then returns null instead of
    // throwing.
    if (linkData == null) {
      this.a = null;
    } else {
      // A timestamp of zero means "unset" and is replaced with the clock value; any nonzero value
      // is kept.
      if (linkData.o() == 0) {
        linkData.i(DefaultClock.getInstance().currentTimeMillis());
      }
      this.a = linkData;
    }
  }

  /**
   * Returns the link as a Uri, or null if there is no link data or no link.
   */
  @Nullable
  public Uri getLink() {
    if (a == null) {
      return null;
    }
    // Only a non-null link string is parsed; an empty string is still passed to Uri.parse.
    String link = a.p();
    if (link != null) {
      return Uri.parse(link);
    }
    return null;
  }
}
