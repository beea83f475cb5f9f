/*
 * Drives the start-up screens and the stats upload with Robolectric, against the stub server that
 * the base class starts for each test. Each screen is built with a Robolectric controller, and the
 * activity it starts next is read off the application's started-activity queue. Work done off the
 * main thread is waited for with await, until a screen finishes, a toast appears or the server
 * records a request. Sign-in state is set directly through PreferenceUtils when a test only needs
 * its effect on routing or signing.
 */
package com.elrinix.app.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.elrinix.app.podcast.bgservice.PlayingStatsUploader;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.PlayingStats;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.ui.home.DispatchActivity;
import com.elrinix.app.podcast.ui.home.LoginActivity;
import com.elrinix.app.podcast.ui.home.SlalomPreLoginActivity;
import com.elrinix.app.podcast.utils.Md5Utils;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;
import com.elrinix.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1 (start and routing, sign-in) and job 12 (playing stats) against the stub server. */
public class AppStartTest extends AppTest {

    /**
     * Takes the oldest unread start from the application's queue and removes it, so each call sees
     * the next start; null means nothing was started.
     */
    private String nextActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherLeadsToPreLoginOrHome() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(DispatchActivity.class.getName(), launcher.getComponent().getClassName());
        assertNotNull(App.getDbUtils());
        assertNotNull(App.lifecycleObserver);

        // With no saved user, the dispatcher routes to the pre-login screen.
        Robolectric.buildActivity(DispatchActivity.class, launcher).setup();
        assertEquals(SlalomPreLoginActivity.class.getName(), nextActivity());

        // A stored user holding a token from this server, plus the logged-in flag, make the same
        // launch go to the channels screen instead.
        PreferenceUtils.saveUserInfo(app, "u1", "demo", server.issueToken("demo"));
        PreferenceUtils.setLoggedIn(true);
        Robolectric.buildActivity(DispatchActivity.class, launcher).setup();
        assertEquals(ChannelsActivity.class.getName(), nextActivity());
    }

    @Test
    public void signInFromPreLoginOpensHome() {
        SlalomPreLoginActivity preLogin = Robolectric.buildActivity(SlalomPreLoginActivity.class).setup().get();
        preLogin.findViewById(R.id.btn_login).performClick();
        Intent loginIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        // Building the login screen from the captured intent keeps whatever extras the pre-login
        // screen put on it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText("demo");
        ((EditText) login.findViewById(R.id.et_password)).setText("demo-pass");
        login.findViewById(R.id.btn_login).performClick();
        // The sign-in request answers off the main thread, so await keeps idling the main looper
        // until the reply finishes the screen.
        await(login::isFinishing);

        assertEquals(ChannelsActivity.class.getName(), nextActivity());
        assertEquals("demo", PreferenceUtils.getUserName());
        assertTrue(PreferenceUtils.isLoggedIn());
        // A successful sign-in also finishes the pre-login screen left behind it.
        assertTrue(preLogin.isFinishing());
    }

    @Test
    public void refusedOrFailedSignInStaysOnLogin() {
        // The controller is kept so that the last step can run the screen's lifecycle to its end.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText("demo");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // A refused password is answered with a toast only: the screen stays open and no login is
        // recorded.
        await(() -> ShadowToast.getLatestToast() != null);
        assertFalse(login.isFinishing());
        assertFalse(PreferenceUtils.isLoggedIn());

        server.stop(); // the server is down: the error branch answers
        // Clearing the last toast makes the next await wait for a new one, rather than pass at
        // once on the earlier refusal.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.et_password)).setText("demo-pass");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // leaving while a sign-in is under way takes its progress dialog along
        login.findViewById(R.id.btn_login).performClick();
        // No await here: the progress dialog is checked while its request is still outstanding.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Pausing, stopping and destroying the screen must dismiss the dialog it opened.
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());
    }

    @Test
    public void playingStatsWindowIsSentSigned() {
        PreferenceUtils.saveUserInfo(app, "u1", "demo", server.issueToken("demo"));
        Episode episode = new Episode();
        episode.setId("e1");
        episode.setId_tag("t1");
        PlayingStats stats = new PlayingStats();
        // The episode supplies the user-independent ids; the window covers 10 to 25 of a duration
        // of 300.
        stats.init(episode);
        stats.setStart_at(10);
        stats.setEnd_at(25);
        stats.setDuration(300);
        new PlayingStatsUploader().sendStats(stats);
        await(() -> server.getStats().size() == 1);
        StubServer.StatsRecord record = server.getStats().get(0);
        assertTrue(record.signatureValid);
        // The signature v is the MD5 of the salt string followed by the user id, episode id, tag,
        // start, end and the request's own t parameter, joined by underscores (here
        // u1_e1_t1_10_25_ then t); the duration is sent separately as d.
        assertEquals(Md5Utils.md5("ENGAGEMENT_STATS_SALT_PLACEHOLDER_u1_e1_t1_10_25_" + record.params.get("t")),
                record.params.get("v"));
        assertEquals("300", record.params.get("d"));
    }
}
