/*
 * Tests the settings tab of ChannelsActivity, which is reached by following the intent
 * DispatchActivity starts for the user signed in before each test. Each click goes through click,
 * which drains the main looper so debounced handlers run. The tests check that the two switches,
 * the seek step and the unplayed-episode count are written through PreferenceUtils and shown again
 * on a fresh page. They also check that logout clears the user and sends both the logout screen
 * and a new launcher to the pre-login screen.
 */
package com.elrinix.app.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.ui.home.DispatchActivity;
import com.elrinix.app.podcast.ui.home.LogoutActivity;
import com.elrinix.app.podcast.ui.home.SlalomPreLoginActivity;
import com.elrinix.app.podcast.ui.personalcenter.ChooseSettingsItemActivity;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.slalom.R;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 7: the settings page, reached from the launcher's home screen by its settings tab. */
public class SettingsTest extends AppTest {

    /**
     * Runs before each test; a saved user plus the logged-in flag is what makes DispatchActivity
     * start ChannelsActivity, as openSettings asserts.
     */
    @Before
    public void signIn() {
        PreferenceUtils.saveUserInfo(app, "u1", "demo", "token-1");
        PreferenceUtils.setLoggedIn(true);
    }

    /** The launcher leads a signed-in user home; the settings tab shows the settings page. */
    private ActivityController<ChannelsActivity> openSettings() {
        // DispatchActivity is only set up; the intent it starts is captured and built by hand.
        Intent home = shadowOf(Robolectric.buildActivity(DispatchActivity.class).setup().get())
                .getNextStartedActivity();
        assertEquals(ChannelsActivity.class.getName(), home.getComponent().getClassName());
        // The controller is returned, not the activity, so a test can drive the page's lifecycle
        // afterwards.
        ActivityController<ChannelsActivity> controller = Robolectric.buildActivity(ChannelsActivity.class, home).setup();
        click(controller.get().findViewById(R.id.tv_tab_settings));
        return controller;
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the bound clicks are debounced until the next turn
    }

    private static String text(ChannelsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void switchesAreStoredAndShownAgainAndSeekStepIsPicked() {
        ActivityController<ChannelsActivity> controller = openSettings();
        ChannelsActivity home = controller.get();
        assertEquals("demo", text(home, R.id.tv_account));
        SwitchButton autoPlay = home.findViewById(R.id.tb_auto_play_next_episode);
        SwitchButton deletePlayed = home.findViewById(R.id.if_delete_played_btn);
        // Both switches start on when nothing has been stored yet.
        assertTrue(autoPlay.isChecked());
        assertTrue(deletePlayed.isChecked());
        click(autoPlay);
        click(deletePlayed);
        // The default passed here is true, so reading false proves a false value was actually
        // written.
        assertFalse(PreferenceUtils.getBoolean(app, "autoplay_next_settings_key", true));
        assertFalse(PreferenceUtils.getBoolean(app, "if_del_played_episode", true));

        // the seek step row shows the stored step (PbConf.SEEK_STEP until one is picked)
        View seekRow = home.findViewById(R.id.lmSeekstep);
        TextView seekInfo = seekRow.findViewById(R.id.tvMenuInfo);
        assertEquals("30 seconds", seekInfo.getText().toString());
        click(seekRow);
        // The seek step row opens its chooser for a result; the intent comes from that
        // started-for-result record.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        ChooseSettingsItemActivity chooser = Robolectric.buildActivity(ChooseSettingsItemActivity.class, pick)
                .setup().get();
        ListView list = chooser.findViewById(android.R.id.list);
        // Position 2 is checked for the current 30-second step; clicking position 4 stores 60000
        // ms and closes the chooser.
        assertEquals(2, list.getCheckedItemPosition());
        shadowOf(list).performItemClick(4);
        assertTrue(chooser.isFinishing());
        assertEquals(60000, PreferenceUtils.getSeekStep(app));
        // The chooser's result is not delivered to the page here; pausing and resuming the page
        // makes the row read the stored step again, so 60000 ms shows as "60 seconds".
        controller.pause().resume();
        assertEquals("60 seconds", seekInfo.getText().toString());
        // The first page is destroyed before a second one opens, so the second page can only show
        // what was stored.
        controller.pause().stop().destroy();

        ChannelsActivity again = openSettings().get();
        assertFalse(((SwitchButton) again.findViewById(R.id.tb_auto_play_next_episode)).isChecked());
        assertFalse(((SwitchButton) again.findViewById(R.id.if_delete_played_btn)).isChecked());
        assertEquals("60 seconds", ((TextView) again.findViewById(R.id.lmSeekstep)
                .findViewById(R.id.tvMenuInfo)).getText().toString());
    }

    @Test
    public void unplayedCountGoesUpAndDownButNeverBelowZero() {
        ChannelsActivity home = openSettings().get();
        // With nothing stored the count starts at 3; each button press changes it by one and
        // stores it under keep_unplayed_count_key.
        assertEquals("Keep 3 unplayed episodes", text(home, R.id.count_unplayed));
        click(home.findViewById(R.id.incre_unplayed_count_btn));
        assertEquals("Keep 4 unplayed episodes", text(home, R.id.count_unplayed));
        assertEquals(4, PreferenceUtils.getInt(app, "keep_unplayed_count_key"));
        View reduce = home.findViewById(R.id.reduce_unplayed_count_btn);
        // Six presses from 4 would reach -2, but the count stops at 0.
        for (int i = 0; i < 6; i++) {
            click(reduce);
        }
        assertEquals("Keep 0 unplayed episodes", text(home, R.id.count_unplayed));
        // The default passed is 3, so reading 0 shows that 0 was stored, not merely that the key
        // is missing.
        assertEquals(0, PreferenceUtils.getInt(app, "keep_unplayed_count_key", 3));
    }

    @Test
    public void logoutClearsTheUserAndTheLauncherLeadsToPreLogin() {
        ChannelsActivity home = openSettings().get();
        click(home.findViewById(R.id.bt_signup_or_logout));
        assertTrue(home.isFinishing());
        // Logout leaves empty strings rather than null for the name and the token.
        assertEquals("", PreferenceUtils.getUserName());
        assertEquals("", PreferenceUtils.getAccessToken(app));
        assertFalse(PreferenceUtils.isLoggedIn());

        Intent logout = shadowOf(home).getNextStartedActivity();
        assertEquals(LogoutActivity.class.getName(), logout.getComponent().getClassName());
        LogoutActivity logoutScreen = Robolectric.buildActivity(LogoutActivity.class, logout).setup().get();
        assertEquals(SlalomPreLoginActivity.class.getName(),
                shadowOf(logoutScreen).getNextStartedActivity().getComponent().getClassName());

        // A new launcher, now with no signed-in user, leads straight to pre-login.
        DispatchActivity launcher = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        assertEquals(SlalomPreLoginActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
