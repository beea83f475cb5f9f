/*
 * Runs the app by hand under Robolectric as a test method. It starts the stub server, points
 * PbConf.BASE_URL at it and builds the activity the package manager names as the launcher. show
 * follows each activity a screen starts, builds it, lets it run for a while and prints its visible
 * text. When a start.user property is set and the screen has a login button, it fills in the login
 * screen and waits for the login to finish.
 */
package com.elrinix.app.podcast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrinix.app.slalom.R;
import com.elrinix.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not part of the test suite): starts the stub server, then the app
 * under Robolectric from its launcher activity, and prints what each screen it reaches shows.
 * With -Dstart.user and -Dstart.password it signs in on the login screen as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0).start();
        // BASE_URL is a static field, and it is set before any activity is built so that every
        // request goes to the stub server.
        PbConf.BASE_URL = server.getBaseUrl();
        App app = (App) RuntimeEnvironment.getApplication();
        // The launcher activity is taken from the package's launcher intent and built reflectively
        // by class name, so no activity class is named here.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = show(Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get());
        String user = System.getProperty("start.user");
        // Sign-in is attempted only when a user is given and the first screen has a login button.
        if (user != null && screen.findViewById(R.id.btn_login) != null) {
            screen.findViewById(R.id.btn_login).performClick();
            // show(screen) builds the screen that the login click started and returns it.
            Activity login = show(screen);
            ((EditText) login.findViewById(R.id.et_user_name)).setText(user);
            ((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("start.password", ""));
            login.findViewById(R.id.btn_login).performClick();
            // Polls up to 500 times at 20 ms each, about ten seconds, draining the main looper
            // each time so network callbacks run, until the login screen finishes.
            for (int i = 0; i < 500 && !login.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Prints whatever the login started; if it started nothing, show prints nothing.
            show(login);
        }
        server.stop();
    }

    /** Opens the screen the given one started and prints its visible text. */
    private static Activity show(Activity from) throws Exception {
        // The application's shadow records starts from any activity, and getNextStartedActivity
        // takes the oldest unread one, so each intent is followed only once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // When nothing was started, the given screen is returned as it is and nothing is printed.
        if (next == null) {
            return from;
        }
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Fifty rounds of 20 ms sleep and looper draining, about a second, give background loads
        // time to post their results before the text is read.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder text = new StringBuilder();
        collect(screen.getWindow().getDecorView(), text);
        // Prints a "== Name ==" header followed by each non-empty text on its own indented line.
        System.out.println("== " + screen.getClass().getSimpleName() + " ==" + text);
        return screen;
    }

    /**
     * Walks the view tree depth first. isShown is false for a view that is hidden itself or has a
     * hidden ancestor, so a hidden subtree is skipped whole. Buttons and EditTexts are TextViews,
     * so their text is collected too.
     */
    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
