package com.google.firebase.dynamiclinks;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.common.util.DefaultClock;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

/**
 * Wraps DynamicLinkData for the link accessor and adds no state of its own.
 */
public class PendingDynamicLinkData {

  private final DynamicLinkData dynamicLinkData;

  /**
   * Wraps the given link data; a missing timestamp is filled in with the current clock time.
   */
  @KeepForSdk
  @VisibleForTesting
  public PendingDynamicLinkData(
      DynamicLinkData linkData) {
    // A null argument is kept as null, and the link accessor then returns null instead of
    // throwing.
    if (linkData == null) {
      this.dynamicLinkData = null;
    } else {
      // A timestamp of zero means "unset" and is replaced with the clock value; any nonzero value
      // is kept.
      if (linkData.getClickTimestamp() == 0) {
        // Written into the passed-in object itself, so the caller's DynamicLinkData carries the
        // new timestamp too.
        linkData.setClickTimestamp(DefaultClock.getInstance().currentTimeMillis());
      }
      this.dynamicLinkData = linkData;
    }
  }

  /**
   * Returns the link as a Uri, or null if there is no link data or no link.
   */
  @Nullable
  public Uri getLink() {
    if (dynamicLinkData == null) {
      return null;
    }
    // Only a non-null link string is parsed; an empty string is still passed to Uri.parse.
    String link = dynamicLinkData.getDeepLink();
    if (link != null) {
      return Uri.parse(link);
    }
    return null;
  }
}
