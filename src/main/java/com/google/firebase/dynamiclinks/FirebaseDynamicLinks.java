package com.google.firebase.dynamiclinks;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

/**
 * Both accessors are static synchronized, so they lock on this class; calls from different threads
 * take turns.
 */
public abstract class FirebaseDynamicLinks {

  /**
   * Gets the instance for the app returned by {@link FirebaseApp#getInstance()}.
   */
  @NonNull
  public static synchronized FirebaseDynamicLinks getInstance() {
    // FirebaseApp.getInstance() throws IllegalStateException when the default app has not been
    // initialized.
    return getInstance(FirebaseApp.getInstance());
  }

  /**
   * Gets the instance registered with the given app.
   */
  @NonNull
  public static synchronized FirebaseDynamicLinks getInstance(
      @NonNull FirebaseApp app) {
    // The instance is looked up in the app's components; this class never creates one.
    return app.get(FirebaseDynamicLinks.class);
  }

  @NonNull
  public abstract Task<PendingDynamicLinkData> getDynamicLink(
      @NonNull Intent intent);
}
