package com.google.firebase.dynamiclinks;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import d.c.b.c_2;

/**
 * Both accessors are static synchronized, so they lock on this class; calls from different threads
 * take turns.
 */
public abstract class FirebaseDynamicLinks {

  /**
   * Gets the instance for the app returned by {@link c_2#h()}.
   */
  @NonNull
  public static synchronized FirebaseDynamicLinks getInstance() {
    return c(c_2.h());
  }

  /**
   * Gets the instance registered with the given app.
   */
  @NonNull
  public static synchronized FirebaseDynamicLinks c(
      @NonNull c_2 app) {
    return app.f(FirebaseDynamicLinks.class);
  }

  @NonNull
  public abstract Task<PendingDynamicLinkData> getDynamicLink(
      @NonNull Intent intent);
}
