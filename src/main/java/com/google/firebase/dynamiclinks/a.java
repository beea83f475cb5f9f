package com.google.firebase.dynamiclinks;

import android.content.Intent;

import androidx.annotation.NonNull;

import d.c.a.a.g.h_2;
import d.c.b.c_2;

/**
 * Both accessors are static synchronized, so they lock on this class; calls from different threads
 * take turns.
 */
public abstract class a {

  /**
   * Gets the instance for the app returned by {@link c_2#h()}.
   */
  @NonNull
  public static synchronized a b() {
    return c(c_2.h());
  }

  /**
   * Gets the instance registered with the given app.
   */
  @NonNull
  public static synchronized a c(
      @NonNull c_2 app) {
    return app.f(a.class);
  }

  @NonNull
  public abstract h_2<b_2> a(
      @NonNull Intent intent);
}
