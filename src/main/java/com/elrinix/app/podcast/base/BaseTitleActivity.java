/*
 * Base activity that puts a title bar above a content area. onCreate sets a shared frame layout,
 * and subclasses add their own views to its container through inflateContent or setContentLayout.
 * Each instance is registered with App on create and removed on destroy; at that point it also
 * cancels the Rx subscriptions gathered through addSubscription and dismisses its dialogs. A
 * single progress dialog is created lazily and reused by every showProgressDialog call. A press
 * outside the focused EditText hides the soft keyboard, and the status bar is tinted with the
 * title bar colour unless the window is full screen.
 */
package com.elrinix.app.podcast.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.IntentUtils;
import com.elrinix.app.podcast.utils.StatUtils;
import com.elrinix.app.podcast.utils.ScreenUtils;
import com.elrinix.app.podcast.widget.TitleBar;
import com.elrinix.app.slalom.R;

import com.jaeger.library.StatusBarUtil;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseTitleActivity extends AppCompatActivity {
  /**
   * Set in onCreate from the window's FLAG_FULLSCREEN bit and false until then; while it is true,
   * setStatusBarColor does no tinting.
   */
  protected boolean fullScreen;
  protected TitleBar titleBar;
  protected ImageView emptyImage;
  /**
   * Holds the view from the latest inflateContent call; each call replaces this reference, but
   * views added earlier stay in the container.
   */
  private View contentView;
  /**
   * Looked up in onCreate and null before that, so inflateContent and setContentLayout attach
   * nothing if called earlier.
   */
  private LinearLayout contentContainer;

  /**
   * Read at the very start of onCreate, so a subclass must set it in its constructor or a field
   * initializer. True locks the activity to portrait; false leaves orientation to
   * ScreenUtils.applyOrientation.
   */
  protected boolean portrait = false;
  /**
   * Evaluated at construction through getClass, so it holds the runtime subclass's simple name,
   * not this base class's.
   */
  protected String className = getClass().getSimpleName();

  /**
   * Created by the first showProgressDialog call and reused afterwards, so a later call overwrites
   * the message and cancel setup of the earlier one.
   */
  private ProgressDialog progressDialog;
  /**
   * Cancelled in onDestroy; after that, RxJava 1 unsubscribes anything added to it at once instead
   * of keeping it.
   */
  protected CompositeSubscription subscriptions = new CompositeSubscription();

  private AlertDialog alertDialog;

  /**
   * Runs when the dialog's Cancel button is pressed. It shows the cancel toast, then passes the
   * stored progressDialog, not the dialog argument, to the caller's listener. A back-press cancel
   * reaches the listener directly through setOnCancelListener and shows no toast.
   */
  private void onProgressCancel(DialogInterface.OnCancelListener listener, DialogInterface dialog, int which) {
    AppUtils.showToast(R.string.request_cancel, this);
    if (listener != null) {
      listener.onCancel(progressDialog);
    }
  }

  protected void addSubscription(Subscription subscription) {
    subscriptions.add(subscription);
  }

  public void dismissProgressDialog() {
    // Any failure while dismissing is printed and swallowed, so onDestroy carries on with its
    // remaining steps.
    try {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void dismissAlertDialog() {
    try {
      if (alertDialog != null && alertDialog.isShowing()) {
        alertDialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public TitleBar getTitleBar() {
    return titleBar;
  }

  protected void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      // With no focused view there is no window token to pass, so the call is skipped.
      if (getCurrentFocus() != null) {
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
      }
    }
  }

  protected void hideTitleBar() {
    // titleBar is only assigned in onCreate, so this throws if called before it.
    titleBar.setVisibility(View.GONE);
  }

  /**
   * @param v The EditText
   * @param ev MotionEvent
   * @return whether Touch Outside EditText
   */
  public boolean isTouchOutsideEditText(View v, MotionEvent ev) {
    // if is EditText?
    if ((v != null) && (v instanceof EditText)) {
      //if touch outside the EditText
      int[] leftTop = {0, 0};
      // These are window-relative coordinates, which matches what ev carries when it arrives
      // through this activity's dispatchTouchEvent.
      v.getLocationInWindow(leftTop);
      int left = leftTop[0];
      int top = leftTop[1];
      int bottom = top + v.getHeight();
      int right = left + v.getWidth();
      // The bounds are strict, so a touch exactly on an edge counts as outside. For a view at left
      // 100, top 200, 300 wide and 50 high, x = 100 or y = 250 returns true, while (101, 201)
      // returns false.
      return !((ev.getX() > left) && (ev.getX() < right) && (ev.getY() > top)
          && (ev.getY() < bottom));
    }
    // A null focus, or a focused view that is not an EditText, never counts as outside, so the
    // keyboard is left alone.
    return false;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only the initial press is checked, so a drag that leaves the field does not close the
    // keyboard.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (isTouchOutsideEditText(v, ev)) {
        //hide
        InputMethodManager imm =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          // v is non-null here because isTouchOutsideEditText returns true only for an EditText.
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
      }
      return super.dispatchTouchEvent(ev);
    }
    // call super if this was not our type of event
    if (getWindow().superDispatchTouchEvent(ev)) {
      return true;
    }
    return onTouchEvent(ev);
  }

  protected void shutdownApp() {
    ((App) getApplication()).shutdownApp();
  }

  public void inflateContent(int resId) {
    LayoutInflater inflater =
        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent, so layout params from the XML root are dropped. The next lines
    // replace them with MATCH_PARENT in both directions and clear the root's background.
    contentView = inflater.inflate(resId, null);
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    contentView.setLayoutParams(layoutParams);
    contentView.setBackgroundDrawable(null);
    if (contentContainer != null) {
      contentContainer.addView(contentView);
    }
  }

  protected void setStatusBarColor() {
    if (!fullScreen) {
      StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.title_bar_bg), 0);
    }
  }

  /**
   * Passes no listener, so the user cannot cancel this dialog and it stays until
   * dismissProgressDialog is called.
   */
  public void showProgressDialog(int resId) {
    showProgressDialog(getResources().getString(resId), null);
  }

  public void showProgressDialog(String msg, @Nullable final DialogInterface.OnCancelListener listener) {
    try {
      // While the activity is finishing, nothing is created, changed or shown.
      if (!isFinishing()) {
        if (progressDialog == null) {
          progressDialog = new ProgressDialog(this);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(msg);
        // Reset on every call because the dialog is reused; passing a listener turns cancelling
        // back on.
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

  public void applyTransitionAnimation() {
    overridePendingTransition(R.anim.fade_forward, R.anim.slide_out_right);
  }

  public void showToast(String msg) {
    AppUtils.showToastAt(msg, this, 0, Gravity.CENTER);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Orientation is requested before super.onCreate and before any layout is set.
    if (portrait) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      ScreenUtils.applyOrientation(this);
    }
    super.onCreate(savedInstanceState);
    StatUtils.instance.onActivityCreated(this);
    // The shared frame must define the title bar, content container and empty-image ids, because
    // all three are looked up below.
    setContentView(R.layout.base_activity);
    // Checked after setContentView so flags set by the theme or earlier code are seen;
    // setStatusBarColor needs this value.
    fullScreen = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    setStatusBarColor();
    titleBar = findViewById(R.id.base_title_bar);
    contentContainer = findViewById(R.id.ll_root_container);
    emptyImage = findViewById(R.id.empty);
    // Throws if the layout has no empty view, since the lookup result is used without a null
    // check.
    emptyImage.setImageResource(R.mipmap.no_playlist);
    App.addActivity(this);
  }

  @Override
  protected void onDestroy() {
    if (!subscriptions.isUnsubscribed()) {
      subscriptions.unsubscribe();
    }
    dismissProgressDialog();
    dismissAlertDialog();
    App.removeActivity(this);
    super.onDestroy();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // This runs on every start, not only the first, so a returning activity hands the same
    // getIntent() to IntentUtils again whenever AppUtils allows it for this class name.
    if (AppUtils.shouldHandleIntent(getClass().getSimpleName())) {
      IntentUtils.handleIntent(this, getIntent());
    }
  }

  /**
   * Adds the view with its own layout params, unlike inflateContent, which forces MATCH_PARENT.
   */
  public void setContentLayout(View view) {
    if (contentContainer != null) {
      contentContainer.addView(view);
    }
  }
}
