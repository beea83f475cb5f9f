/*
 * Base activity without a title bar. Its context is wrapped by ViewPump before anything else, and
 * each instance is added to App on create and removed on destroy. Rx subscriptions gathered
 * through addSubscription are cancelled on destroy, and the single reusable progress dialog is
 * dismissed then too. Each setContentView(int) call re-reads the window's full-screen flag and
 * tints the status bar with the title bar colour unless that flag is set.
 */
package com.elrinix.app.podcast.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.IntentUtils;
import com.elrinix.app.podcast.utils.StatUtils;
import com.elrinix.app.podcast.utils.ScreenUtils;
import com.elrinix.app.slalom.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.orhanobut.logger.Logger;
import com.jaeger.library.StatusBarUtil;

public class CommonBaseActivity extends AppCompatActivity {
  private ProgressDialog progressDialog;
  protected CompositeSubscription subscriptions = new CompositeSubscription();
  /**
   * Only updated inside setContentView(int); it stays false before the first layout is set, or
   * when a View is passed to setContentView instead.
   */
  protected boolean fullScreen;
  /**
   * Read in onCreate after super.onCreate, so a subclass must set it before then, for example in
   * its constructor.
   */
  protected boolean portrait = false;
  protected String className = getClass().getSimpleName();

  /**
   * Shows the cancel toast, then forwards the stored progressDialog to the listener. A back-press
   * cancel skips this method and calls the listener directly.
   */
  private void onProgressCancel(DialogInterface.OnCancelListener listener, DialogInterface dialog,
      int which) {
    AppUtils.showToast(R.string.request_cancel, this);
    if (listener != null) {
      listener.onCancel(progressDialog);
    }
  }

  /**
   * Public here, so code outside the activity can also tie subscriptions to its lifetime.
   */
  public void addSubscription(Subscription subscription) {
    subscriptions.add(subscription);
  }

  public void dismissProgressDialog() {
    try {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Every context this activity uses, resources included, comes from ViewPumpContextWrapper.wrap.
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  protected void setStatusBarColor() {
    if (!fullScreen) {
      StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.title_bar_bg), 0);
    }
  }

  public void showProgressDialog(int resId) {
    showProgressDialog(getResources().getString(resId), null);
  }

  /**
   * The dialog is reused across calls, so cancelling is switched off on each call and only turned
   * back on when a listener is given. Nothing happens while the activity is finishing.
   */
  public void showProgressDialog(String msg, @Nullable DialogInterface.OnCancelListener listener) {
    try {
      if (!isFinishing()) {
        if (progressDialog == null) {
          progressDialog = new ProgressDialog(this);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        if (listener != null) {
          progressDialog.setCancelable(true);
          progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> {
            onProgressCancel(listener, dialog, which);
          });
          progressDialog.setOnCancelListener(listener);
        }
        progressDialog.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Unlike BaseTitleActivity, this class requests orientation after super.onCreate.
    super.onCreate(savedInstanceState);
    StatUtils.instance.onActivityCreated(this);
    if (portrait) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      ScreenUtils.applyOrientation(this);
    }
    App.addActivity(this);
  }

  @Override
  protected void onDestroy() {
    // The progress dialog is dismissed here so its window does not outlive the activity.
    if (!subscriptions.isUnsubscribed()) {
      subscriptions.unsubscribe();
    }
    dismissProgressDialog();
    App.removeActivity(this);
    super.onDestroy();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Repeats on every start while AppUtils allows it for this class name, handing IntentUtils the
    // same getIntent() each time.
    if (AppUtils.shouldHandleIntent(getClass().getSimpleName())) {
      IntentUtils.handleIntent(this, getIntent());
    }
  }

  @Override
  public void setContentView(@LayoutRes int layoutResID) {
    super.setContentView(layoutResID);
    // Re-read on every layout change. Only this int overload is overridden, so
    // setContentView(View) leaves fullScreen and the status bar untouched.
    fullScreen = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    Logger.d("common base activity:is full screen = %b", fullScreen);
    setStatusBarColor();
  }
}
