/*
 * Tests VehicleLockActivity and MainActivity's toolbar against the simulated vehicle: lock, engine
 * and alarm commands, click throttling, the key-inside and Bluetooth-error dialogs, and toolbar
 * icons driven by the status poll. setUp resets the static lock, key and engine flags and zeroes
 * the status timestamp, so opening the screen starts a fetch that open waits for. The clock moves
 * in two ways: idleFor runs looper tasks, while later only sets the clock. tearDown destroys the
 * controller field, so every test assigns it.
 */
package com.mirelix.yadea.ble;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.mirelix.yadea.R;
import com.mirelix.yadea.TestSupport;
import com.mirelix.yadea.ui.activity.MainActivity;
import com.mirelix.yadea.ui.activity.VehicleLockActivity;
import com.mirelix.yadea.utils.RikyInfoBtUtils;
import com.mirelix.yadea.utils.VehicleUtils;
import com.rokyinfo.ble.toolbox.protocol.custom.SimulatedVehicle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VehicleLockActivityTest {
    private ActivityController<?> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn();
        TestSupport.installVehicle();
        // A zero timestamp marks the cached state as stale. open depends on this, since it waits
        // for the timestamp to become positive.
        VehicleUtils.mLocked = VehicleUtils.mKeyInSide = VehicleUtils.mEngineStart = false;
        VehicleUtils.vehicleBean.timestamp = 0;
        // A phone has been up for a while: the first click is not throttled.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @After
    public void tearDown() {
        // bluetoothErrorDialogWhenStaleStateCannotBeFetched replaces the controller several times,
        // destroying each earlier one itself, so only the last one is left for this call.
        controller.pause().stop().destroy();
    }

    /** Opens the screen on stale state, which it fetches. */
    private VehicleLockActivity open() {
        controller = Robolectric.buildActivity(VehicleLockActivity.class).setup();
        TestSupport.idleUntil(() -> VehicleUtils.vehicleBean.timestamp > 0);
        return (VehicleLockActivity) controller.get();
    }

    private boolean shown(int id) {
        return controller.get().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks, then lets ButterKnife take clicks again. */
    private void click(int id) {
        controller.get().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Moves the clock on without running the main looper. */
    private static void later(long millis) {
        // The new time is computed from uptimeMillis plus the offset, and no queued looper task,
        // such as the status poll, is run.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + millis);
    }

    /** The views of the showing dialog that contain the text. */
    static ArrayList<View> inDialog(String text) {
        ArrayList<View> views = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list is empty when no dialog has been shown or the latest one is no longer showing,
        // so callers use isEmpty to test whether the text is on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return views;
    }

    private void confirmDialog() {
        // Clicks the first view in the showing dialog whose text contains the ok string. If there
        // is none, get(0) throws.
        inDialog(controller.get().getString(R.string.ok)).get(0).performClick();
    }

    @Test
    public void lockButtonUnlocksAndLocks() {
        open();
        // The fetched state is locked, so the first lock click unlocks. The second click needs
        // later(1500) first to count as a new command.
        assertTrue(VehicleUtils.mLocked);
        click(R.id.vehicle_lock);
        TestSupport.idleUntil(() -> !VehicleUtils.mLocked);
        assertFalse(SimulatedVehicle.isLocked());
        later(1500);
        click(R.id.vehicle_lock);
        TestSupport.idleUntil(() -> VehicleUtils.mLocked);
        assertTrue(SimulatedVehicle.isLocked());
    }

    @Test
    public void engineStartsAndStopsAndLockingIsRefusedWhileItRuns() {
        VehicleLockActivity activity = open();
        click(R.id.vehicle_engine);
        TestSupport.idleUntil(() -> VehicleUtils.mEngineStart);
        assertTrue(SimulatedVehicle.isPowered());
        later(2500);
        // With the engine running, a lock click is refused with the engine_has_started_error
        // dialog. Confirming it keeps the screen open, and after settling the vehicle is still
        // unlocked.
        click(R.id.vehicle_lock);
        assertFalse(inDialog(activity.getString(R.string.engine_has_started_error)).isEmpty());
        confirmDialog();
        assertFalse(activity.isFinishing());
        TestSupport.settle();
        assertFalse(SimulatedVehicle.isLocked());
        click(R.id.vehicle_engine);
        TestSupport.idleUntil(() -> !VehicleUtils.mEngineStart);
        assertFalse(SimulatedVehicle.isPowered());
    }

    @Test
    public void alarmFindsTheVehicle() {
        open();
        click(R.id.vehicle_alarm);
        TestSupport.idleUntil(() -> SimulatedVehicle.getFindCount() == 1);
    }

    @Test
    public void clicksAreThrottledAndWaitForTheLastCommand() {
        open();
        click(R.id.vehicle_alarm);
        TestSupport.idleUntil(() -> SimulatedVehicle.getFindCount() == 1);
        TestSupport.settle();
        // After the first alarm, five more clicks follow: alarm, engine, and three alarms at
        // different clock gaps. The test expects exactly two more finds in total and the engine
        // never powered, and the settle after reaching three confirms that no fourth find arrives.
        click(R.id.vehicle_alarm);
        later(1500);
        click(R.id.vehicle_engine);
        // The clicks in this block are made while the vehicle holds back every answer, so each one
        // meets an earlier command still outstanding.
        synchronized (SimulatedVehicle.class) {
            // the vehicle answers nothing until the block ends
            click(R.id.vehicle_alarm);
            later(1500);
            click(R.id.vehicle_alarm);
            later(5000);
            click(R.id.vehicle_alarm);
        }
        TestSupport.idleUntil(() -> SimulatedVehicle.getFindCount() == 3);
        TestSupport.settle();
        assertEquals(3, SimulatedVehicle.getFindCount());
        assertFalse(SimulatedVehicle.isPowered());
    }

    @Test
    public void pollShowsTheKeyInsideDialogOnce() {
        VehicleLockActivity activity = open();
        SimulatedVehicle.setKeyInside(true);
        // One second of looper time lets the poll see the key inside and show the dialog. After
        // another second the latest dialog must still be that same object, so it was not shown
        // twice.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.idleUntil(() -> !inDialog(activity.getString(R.string.key_inside)).isEmpty());
        Dialog first = ShadowDialog.getLatestDialog();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.settle();
        assertEquals(first, ShadowDialog.getLatestDialog());
        confirmDialog();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bluetoothErrorDialogWhenStaleStateCannotBeFetched() {
        // A successful BLE fetch first gives a fresh timestamp. With the controller then removed,
        // opening the screen on that fresh state shows no dialog.
        assertTrue(VehicleUtilsBleTest.await(VehicleUtils::fetchVehicleStatusByBle));
        SimulatedVehicle.install(null, null);
        controller = Robolectric.buildActivity(VehicleLockActivity.class).setup();
        TestSupport.settle();
        assertNull(ShadowDialog.getLatestDialog());
        controller.pause().stop().destroy();
        // Moving the timestamp 6000 ms back makes the state stale. open then fetches, the fetch
        // fails, and ble_error is shown; confirming it finishes the screen.
        VehicleUtils.vehicleBean.timestamp -= 6000;
        VehicleLockActivity activity = open();
        TestSupport.idleUntil(() -> !inDialog(activity.getString(R.string.ble_error)).isEmpty());
        confirmDialog();
        assertTrue(activity.isFinishing());
        // Left before the fetch fails: no dialog.
        controller.pause().stop().destroy();
        // While this lock is held the fetch cannot fail yet, so the back click leaves the screen
        // first. The earlier finished activity is used only to look up the string.
        synchronized (SimulatedVehicle.class) {
            controller = Robolectric.buildActivity(VehicleLockActivity.class).setup();
            click(R.id.img_back);
        }
        TestSupport.settle();
        assertTrue(inDialog(activity.getString(R.string.ble_error)).isEmpty());
    }

    /** MainActivity as it resumes with the vehicle selected: it hands the address and key on. */
    private void openMain() {
        // Clearing the connection with an empty address and key and marking the SDK as not
        // initialised makes MainActivity's resume hand the vehicle's address and key on again.
        RikyInfoBtUtils.connect("", "");
        VehicleUtils.setHasInitRikySDK(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Drains every started intent, with an empty loop body, so later peeks see only what the
        // toolbar taps start.
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
            // the location settings prompt
        }
    }

    @Test
    public void toolbarIconFollowsThePollWithKeyInsideFirst() {
        openMain();
        TestSupport.settle();
        // The locked icon shows first. With the key inside, the key icon replaces both lock icons
        // while mLocked stays true. After the key is out and a BLE unlock, five seconds of polling
        // bring up the unlock icon.
        assertTrue(shown(R.id.toolbar_vehicle_locked));
        SimulatedVehicle.setKeyInside(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.idleUntil(() -> shown(R.id.toolbar_vehicle_key));
        assertTrue(VehicleUtils.mLocked);
        assertFalse(shown(R.id.toolbar_vehicle_locked) || shown(R.id.toolbar_vehicle_unlock));
        SimulatedVehicle.setKeyInside(false);
        assertTrue(VehicleUtilsBleTest.await(RikyInfoBtUtils::unLock));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestSupport.idleUntil(() -> shown(R.id.toolbar_vehicle_unlock));
    }

    @Test
    public void toolbarTapOpensTheLockScreenOrShowsTheKeyInsideDialog() {
        openMain();
        click(R.id.toolbar_vehicle_unlock);
        // peekNextStartedActivity does not consume the intent, so the next line still reads it.
        TestSupport.idleUntil(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(VehicleLockActivity.class.getName(), next.getComponent().getClassName());
        SimulatedVehicle.setKeyInside(true);
        click(R.id.toolbar_vehicle_locked);
        TestSupport.idleUntil(() -> !inDialog(controller.get().getString(R.string.key_inside)).isEmpty());
        // With the key inside, tapping the locked icon shows the key_inside dialog and starts no
        // activity.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
