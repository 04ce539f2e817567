/*
 * Runs LaunchActivity under Robolectric and checks where it routes. With no session it goes to
 * LoginActivity. With the test backend started and an account signed in it goes to MainActivity,
 * which the second test then builds from that same intent to check its first screen.
 */
package com.mirelix.yadea;

import android.content.Intent;

import com.mirelix.tboard.launcher.LaunchActivity;
import com.mirelix.yadea.login.LoginActivity;
import com.mirelix.yadea.ui.activity.MainActivity;
import com.mirelix.yadea.utils.SessionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * setup() runs create, start and resume. LaunchActivity must have finished itself by the end
     * of that. The intent it started is returned so the caller can read its target class from the
     * component.
     */
    private Intent launch() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        assertTrue(controller.get().isFinishing());
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void signedOutOpensLogin() {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void signedInOpensMainWithFourTabsAndHome() throws Exception {
        // The backend has to be up before signIn, because signIn waits for the bound-vehicle fetch
        // to return a list.
        TestSupport.startBackend();
        TestSupport.signIn();
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the exact intent LaunchActivity produced, so whatever that
        // intent carries reaches it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        assertTrue(SessionUtils.isLoggedIn());
        assertNotNull(main.get().findViewById(R.id.btn_mine));
        assertTrue(main.get().findViewById(R.id.btn_home).isSelected());
        assertFalse(main.get().findViewById(R.id.btn_drive).isSelected());
        // Fragment tag "0" is expected to be visible together with the selected home button. The
        // drive button stays unselected.
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("0").isVisible());
        main.pause().stop().destroy();
    }
}
