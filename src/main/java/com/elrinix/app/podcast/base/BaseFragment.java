package com.elrinix.app.podcast.base;


import androidx.fragment.app.Fragment;

import rx.subscriptions.CompositeSubscription;

/**
 * Fragment base that cancels subscriptions in onDestroy. The field is never set here, so the null
 * check is what keeps onDestroy from throwing.
 */
public class BaseFragment extends Fragment {

  private CompositeSubscription subscriptions;

  public BaseFragment() {
  }

  @Override
  public void onDestroy() {
    if (subscriptions != null && !subscriptions.isUnsubscribed()) {
      subscriptions.unsubscribe();
    }
    super.onDestroy();
  }
}
