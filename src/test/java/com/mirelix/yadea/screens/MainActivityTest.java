/*
 * Robolectric tests of MainActivity's bottom tabs, back-key exit, Bluetooth and location prompts,
 * push registration, and the screens its settings and service center tabs open. Before each test a
 * fresh backend replacement runs, account 1001 is signed in with its first vehicle selected, and
 * its simulated controller is connected; then MainActivity is built through setup. tearDown
 * destroys the activity and writes back the static flags a test may change, because they outlive
 * every activity and would otherwise carry into the next test. Screens that MainActivity starts
 * are read from its started intents and built by hand.
 */
package com.mirelix.yadea.screens;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelix.yadea.R;
import com.mirelix.yadea.TestSupport;
import com.mirelix.yadea.event.BlueToothOpenEvent;
import com.mirelix.yadea.login.LoginActivity;
import com.mirelix.yadea.my.EmotionLightActivity;
import com.mirelix.yadea.my.SmartLightActivity;
import com.mirelix.yadea.shouye.BluetoothSwitchDialog;
import com.mirelix.yadea.ui.activity.MainActivity;
import com.mirelix.yadea.ui.activity.SettingActivity;
import com.mirelix.yadea.ui.activity.WebActivity;
import com.mirelix.yadea.utils.RikyInfoBtUtils;
import com.mirelix.yadea.utils.SessionUtils;
import com.mirelix.yadea.utils.VehicleUtils;
import com.rokyinfo.ble.toolbox.protocol.custom.SimulatedVehicle;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity and its settings and service center tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit builds a new test instance for each test, so these static flags are read before every
     * setUp and restored in tearDown.
     */
    private final boolean[] saved = {MainActivity.isShowBluetooth, RikyInfoBtUtils.mIsBtOpen, VehicleUtils.mLocked,
            VehicleUtils.mKeyInSide, VehicleUtils.mEngineStart, VehicleUtils.mCanLocked};
    private final int mode = VehicleUtils.mPreviousMode;
    private ActivityController<MainActivity> main;
    private MainActivity activity;

    /**
     * The greenrobot EventBus used here finds subscriber methods by the public name onEvent, so
     * the method must stay public and keep that name for count to rise.
     */
    public static class BtOpenCatcher {
        int count;

        public void onEvent(BlueToothOpenEvent event) {
            count++;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The order matters: signIn fetches the bound vehicles from the backend just started, and
        // installVehicle reads the vehicle that signIn selected.
        TestSupport.startBackend();
        TestSupport.signIn();
        TestSupport.installVehicle();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
    }

    @After
    public void tearDown() {
        // Idling first lets runnables the test posted run while the activity still exists, before
        // it is paused, stopped and destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        main.pause().stop().destroy();
        MainActivity.isShowBluetooth = saved[0];
        RikyInfoBtUtils.mIsBtOpen = saved[1];
        VehicleUtils.mLocked = saved[2];
        VehicleUtils.mKeyInSide = saved[3];
        VehicleUtils.mEngineStart = saved[4];
        VehicleUtils.mCanLocked = saved[5];
        VehicleUtils.mPreviousMode = mode;
        // Cleared as SessionUtils.logout clears it, so the next test's connect starts from the
        // same state.
        VehicleUtils.setHasInitRikySDK(false);
    }

    /** Clicks; idling lets ButterKnife's debouncing take the next click. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls onKeyDown directly, so the activity's own back handling runs without key dispatch.
     */
    private void back(Activity screen) {
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next start not
     * yet read, or null when none is left.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * For the tabs in the order 1, 2, 3, 0, only the clicked button is selected and only the
     * fragment tagged with its index is visible; fragments of earlier tabs are hidden and
     * never-shown ones are absent, so both count as not visible.
     */
    @Test
    public void fourTabsSwitch() {
        int[] buttons = {R.id.btn_home, R.id.btn_drive, R.id.btn_interact, R.id.btn_mine};
        for (int tab : new int[]{1, 2, 3, 0}) {
            click(buttons[tab]);
            for (int i = 0; i < 4; i++) {
                assertEquals(i == tab, activity.findViewById(buttons[i]).isSelected());
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("" + i);
                assertEquals(i == tab, fragment != null && fragment.isVisible());
            }
        }
    }

    @Test
    public void backOnceShowsToastTwiceWithinASecondExits() {
        // Trace: the first back shows the toast; after 1.1 seconds the second back counts as a
        // first press again, so it shows a second toast and does not finish; the third, within a
        // second of the second, finishes the activity.
        back(activity);
        assertEquals(activity.getString(R.string.again_to_exit_app), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        back(activity);
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        back(activity);
        assertTrue(activity.isFinishing());
        // Lets what the back presses posted run before tearDown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /**
     * With Bluetooth taken as off, each round opens BluetoothSwitchDialog, confirms and answers
     * request code 1, first with RESULT_OK, then RESULT_CANCELED. Only the OK answer may post
     * BlueToothOpenEvent, mIsBtOpen must stay true after the canceled one, and isShowBluetooth
     * must end false.
     */
    @Test
    public void bluetoothSwitchAsksWithCodeOneAndFollowsTheAnswer() {
        BtOpenCatcher catcher = new BtOpenCatcher();
        EventBus.getDefault().register(catcher);
        RikyInfoBtUtils.mIsBtOpen = false;
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            click(R.id.switch_bluetooth);
            BluetoothSwitchDialog dialog = (BluetoothSwitchDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.bluetooth_switch_confirm).performClick();
            // The dialog starts the request through MainActivity, so MainActivity's shadow records
            // it.
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.intent.getAction());
            assertEquals(1, asked.requestCode);
            // Delivers the answer to MainActivity.onActivityResult.
            shadowOf(activity).receiveResult(asked.intent, result, null);
        }
        EventBus.getDefault().unregister(catcher);
        assertEquals(1, catcher.count);
        assertTrue(RikyInfoBtUtils.mIsBtOpen);
        assertFalse(MainActivity.isShowBluetooth);
    }

    @Test
    public void locationOffPromptsForTheServiceThenAsksPermission() {
        LocationManager manager = activity.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Pausing and resuming runs onResume again with both location providers off.
        main.pause().resume();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.getAction());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The network provider is on before the answer arrives, so the activity goes on to ask for
        // coarse then fine location permission.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void pushIsRegisteredUnderTheAccountId() {
        String[] token = new String[1];
        // The check runs right after registerPush without idling; if onSuccess has not run,
        // token[0] is null and the match looks for "token:null".
        XGPushManager.registerPush(activity, TestSupport.ACCOUNT, new XGIOperateCallback() {
            public void onSuccess(Object data, int flag) {
                token[0] = (String) data;
            }

            public void onFail(Object data, int errCode, String msg) {
            }
        });
        assertTrue(ShadowLog.getLogsForTag("TPush").stream()
                .anyMatch(item -> item.type == Log.WARN && item.msg.endsWith("token:" + token[0])));
    }

    /**
     * The emotion and smart light animations run only while the settings tab shows and the
     * activity is resumed: pausing stops them, resuming restarts them, and switching tabs away and
     * back stops and restarts them.
     */
    @Test
    public void settingsTabLightsRunOnlyWhileItShows() {
        click(R.id.btn_mine);
        assertLightsRunning(true);
        main.pause();
        assertLightsRunning(false);
        main.resume();
        assertLightsRunning(true);
        click(R.id.btn_home);
        assertLightsRunning(false);
        click(R.id.btn_mine);
        assertLightsRunning(true);
    }

    private void assertLightsRunning(boolean running) {
        for (int id : new int[]{R.id.light_emotion, R.id.light_smart}) {
            ImageView light = (ImageView) activity.findViewById(id);
            // Each light must hold an AnimationDrawable, or the cast throws ClassCastException.
            assertEquals(running, ((AnimationDrawable) light.getDrawable()).isRunning());
        }
    }

    @Test
    public void settingsTabEntriesOpenTheirScreens() {
        click(R.id.btn_mine);
        int[] entries = {R.id.emotion_light_layout, R.id.smart_light_layout, R.id.other_layout};
        Class<?>[] screens = {EmotionLightActivity.class, SmartLightActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // started() takes each intent off the queue, so each round checks only the screen its
            // own entry opened.
            click(entries[i]);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
    }

    /**
     * Signing out finishes SettingActivity and MainActivity, clears the session and starts
     * LoginActivity. Account 1002 then signs in, and its main screen must show "33%", a value only
     * its own simulated controller gives; that holds only if logout dropped account 1001's vehicle
     * selection and controller connection.
     */
    @Test
    public void settingsThirdEntrySignsOutAndTheNextAccountReadsItsOwnVehicle() {
        click(R.id.btn_mine);
        click(R.id.other_layout);
        ActivityController<SettingActivity> setting =
                Robolectric.buildActivity(SettingActivity.class, started()).setup();
        setting.get().findViewById(R.id.setting_logout).performClick();
        assertTrue(setting.get().isFinishing());
        setting.pause().stop().destroy();
        assertFalse(SessionUtils.isLoggedIn());
        assertTrue(activity.isFinishing());
        Intent next = started();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Account 1002's vehicle, at its own address and key, reports a battery the cloud does not hold.
        SimulatedVehicle.install("C0:11:22:33:44:88", "8877665544332211");
        SimulatedVehicle.setBattery(33, 16);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next).setup();
        ((EditText) login.get().findViewById(R.id.login_account)).setText("1002");
        login.get().findViewById(R.id.login_btn).performClick();
        // Login finishes only after its backend round trip; idleUntil polls for up to five
        // seconds.
        TestSupport.idleUntil(() -> login.get().isFinishing());
        ActivityController<MainActivity> second =
                Robolectric.buildActivity(MainActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup();
        TextView battery = (TextView) second.get().findViewById(R.id.home_battery_value);
        // The battery arrives later over the simulated Bluetooth link, so the text is polled
        // rather than read once.
        TestSupport.idleUntil(() -> battery.getText().toString().equals("33%"));
        login.pause().stop().destroy();
        second.pause().stop().destroy();
    }

    @Test
    public void serviceCenterDotsFollowTheCarousel() {
        click(R.id.btn_interact);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        ViewGroup dots = (ViewGroup) activity.findViewById(R.id.viewGroup);
        // Steps 0, 1 and 4 move the carousel past its three dots, so the dot index wraps: from
        // item 1, a step of 4 lands on item 5, and 5 % 3 = 2 lights dot 2.
        for (int step : new int[]{0, 1, 4}) {
            pager.setCurrentItem(pager.getCurrentItem() + step);
            for (int i = 0; i < 3; i++) {
                // Each dot's background is a GradientDrawable whose color state list's default
                // color gives white for the current dot and grey for the others.
                int color = ((GradientDrawable) dots.getChildAt(i).getBackground()).getColor().getDefaultColor();
                assertEquals(i == pager.getCurrentItem() % 3 ? 0xFFFFFFFF : 0xFF757575, color);
            }
        }
    }

    /**
     * Each of the six links must open WebActivity with its matching title and load exactly the
     * intent's "url" extra. JavaScript must be on for every page except the market page.
     */
    @Test
    public void serviceCenterLinksOpenTheirPagesTheMarketWithoutJavaScript() {
        click(R.id.btn_interact);
        int[] links = {R.id.check_real_area, R.id.yadea_home_area, R.id.yadea_market_area,
                R.id.yadea_contact_us_area, R.id.yadea_ack_area, R.id.yadea_service_area};
        String[] titles = {"正品防伪", "品牌官网", "品牌商城", "联系我们", "FAQ", "品牌售后"};
        for (int i = 0; i < links.length; i++) {
            click(links[i]);
            Intent next = started();
            ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, next).setup();
            assertEquals(titles[i], ((TextView) web.get().findViewById(R.id.toolbar_title)).getText().toString());
            WebView view = (WebView) web.get().findViewById(R.id.webview);
            assertEquals(links[i] != R.id.yadea_market_area, view.getSettings().getJavaScriptEnabled());
            assertEquals(next.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
            web.pause().stop().destroy();
        }
    }

    @Test
    public void webPageBackWalksItsHistoryThenCloses() {
        click(R.id.btn_interact);
        click(R.id.yadea_ack_area);
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, started()).setup();
        WebView view = (WebView) web.get().findViewById(R.id.webview);
        // Pushing the loaded URL and then a second page gives the WebView history to go back
        // through.
        shadowOf(view).pushEntryToHistory(shadowOf(view).getLastLoadedUrl());
        shadowOf(view).pushEntryToHistory("http://m.brand.example/next");
        // The first back must call goBack once and leave the screen open; the second must close
        // it.
        back(web.get());
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.get().isFinishing());
        back(web.get());
        assertTrue(web.get().isFinishing());
        web.pause().stop().destroy();
    }
}
