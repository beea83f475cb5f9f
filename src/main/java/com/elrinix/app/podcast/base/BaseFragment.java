package com.elrinix.app.podcast.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import reactive.subscriptions.SubscriptionGroup;

/**
 * Fragment base that cancels subscriptions in s0. The field is never set here, so the null check
 * is what keeps s0 from throwing.
 */
public class BaseFragment extends Fragment {

  private SubscriptionGroup subscriptions;

  public BaseFragment() {
    final String tag = this.getClass().getSimpleName();
  }

  @Override
  public void l0(Bundle savedInstanceState) {
    super.l0(savedInstanceState);
  }

  @Override
  public void s0() {
    if (subscriptions != null && !subscriptions.isUnsubscribed()) {
      subscriptions.unsubscribe();
    }
    super.s0();
  }
}
