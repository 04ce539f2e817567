package com.mirelix.yadea.screens;

import android.content.Intent;
import android.widget.EditText;

import com.mirelix.yadea.R;
import com.mirelix.yadea.TestSupport;
import com.mirelix.yadea.login.LoginActivity;
import com.mirelix.yadea.ui.activity.MainActivity;
import com.mirelix.yadea.utils.LocalStorage;
import com.mirelix.yadea.utils.SessionUtils;
import com.mirelix.yadea.utils.VehicleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final int mode = VehicleUtils.mPreviousMode;
    private ActivityController<LoginActivity> login;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        login = Robolectric.buildActivity(LoginActivity.class).setup();
    }

    @After
    public void tearDown() {
        login.pause().stop().destroy();
    }

    @Test
    public void emptyAccountIsRefused() {
        login.get().findViewById(R.id.login_btn).performClick();
        assertEquals(login.get().getString(R.string.home_login_account_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login.get()).getNextStartedActivity());
    }

    @Test
    public void accountIsStoredVehiclesFetchedAndMainMarksTheSessionSignedIn() {
        ((EditText) login.get().findViewById(R.id.login_account)).setText(TestSupport.ACCOUNT);
        login.get().findViewById(R.id.login_btn).performClick();
        TestSupport.idleUntil(() -> login.get().isFinishing());
        assertEquals(TestSupport.ACCOUNT, LocalStorage.getAccountId());
        assertEquals(2, VehicleUtils.getBindedVehicles().size());
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SessionUtils.isLoggedIn());
        Robolectric.buildActivity(MainActivity.class, next).setup().pause().stop().destroy();
        assertTrue(SessionUtils.isLoggedIn());
        VehicleUtils.mPreviousMode = mode;
        VehicleUtils.setHasInitRikySDK(false);
    }
}
