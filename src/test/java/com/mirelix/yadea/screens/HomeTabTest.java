/*
 * Opens MainActivity's home tab under Robolectric with the backend running, a signed-in account
 * and a simulated vehicle installed, then checks the shown vehicle status, the battery progress
 * bar and the map view. VehicleUtils keeps its lock, key, engine and mode state in static fields,
 * so the field initializers copy them before setUp and tearDown writes them back after the
 * activity is paused, stopped and destroyed. setUp sets mPreviousMode to 0 before building the
 * activity. tearDown also calls setHasInitRikySDK(false).
 */
package com.mirelix.yadea.screens;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.mirelix.tboard.ui.view.GradientProgressBar;
import com.mirelix.tboard.util.LocationUtils;
import com.mirelix.yadea.R;
import com.mirelix.yadea.TestSupport;
import com.mirelix.yadea.ui.activity.MainActivity;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Field initializers run each time JUnit creates an instance for a test, before setUp, so
     * these hold the static flags as they were before the test.
     */
    private final boolean[] saved = {VehicleUtils.mLocked, VehicleUtils.mKeyInSide, VehicleUtils.mEngineStart,
            VehicleUtils.mCanLocked};
    private final int mode = VehicleUtils.mPreviousMode;
    private ActivityController<MainActivity> main;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn();
        TestSupport.installVehicle();
        VehicleUtils.mPreviousMode = 0;
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
    }

    @After
    public void tearDown() {
        // The activity is taken down before the static fields are restored, so the restored values
        // are the last ones written.
        main.pause().stop().destroy();
        VehicleUtils.mLocked = saved[0];
        VehicleUtils.mKeyInSide = saved[1];
        VehicleUtils.mEngineStart = saved[2];
        VehicleUtils.mCanLocked = saved[3];
        VehicleUtils.mPreviousMode = mode;
        VehicleUtils.setHasInitRikySDK(false);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Fragment tagged(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private int image(int id) {
        // Uses the Robolectric shadow to get the resource id the background drawable was created
        // from, so tests compare it with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void vehicleStatusFromTheBleReadIsShownAndRefreshedOnResume() {
        String gear = activity.getString(R.string.home_mode_format, 1);
        // Waiting for gear 1 from the first BLE read shows that the screen has loaded before the
        // simulated values change.
        TestSupport.idleUntil(() -> text(R.id.home_mode_value).equals(gear));
        SimulatedVehicle.setBattery(55, 30);
        SimulatedVehicle.setSpeed(18);
        boolean[] on = new boolean[1];
        // Power-on is sent through the BLE utility and the test waits for its callback before
        // continuing.
        RikyInfoBtUtils.powerOn(result -> on[0] = result);
        TestSupport.idleUntil(() -> on[0]);
        // Pausing and resuming makes the screen read the status again, which picks up the new
        // battery, mileage and speed.
        main.pause().resume();
        TestSupport.idleUntil(() -> text(R.id.home_battery_value).equals("55%"));
        assertEquals("30", text(R.id.home_mileage_value));
        assertEquals(R.drawable.battery_03, image(R.id.home_battery_img));
        assertEquals(R.drawable.mileage_03, image(R.id.home_mileage_img));
        assertEquals(activity.getString(R.string.home_speed_format, 18), text(R.id.home_speed_value));
    }

    @Test
    public void batteryBarGoesOnToAValueSetWhileItAnimates() {
        // Its own threads, not the queue that earlier screens' bars hold.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        GradientProgressBar bar = new GradientProgressBar(activity);
        // 250 degrees in 51 segments: 4 degrees a segment.
        bar.setProgress(0, 8);
        // Set while the first animation is still running, the later value wins: 20 degrees at 4
        // degrees a segment gives 5 segments, where 8 would give 2.
        bar.setProgress(0, 20);
        TestSupport.idleUntil(() -> bar.getDrawCount() == 5);
    }

    @Test
    public void mapEntryShowsTheVehiclePositionAndBackReturnsHome() {
        activity.findViewById(R.id.home_map_entry).performClick();
        // The map opens as a fragment tagged ShouyeMapFragment, while the home fragment, tagged
        // "0", is hidden and the toolbar is gone.
        TestSupport.idleUntil(() -> tagged("ShouyeMapFragment") != null);
        assertTrue(tagged("ShouyeMapFragment").isVisible());
        assertTrue(tagged("0").isHidden());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        // The vehicle's last raw GPS position in the data file.
        LatLng expected = LocationUtils.convert(31.2304, 121.4737);
        String position = activity.getString(R.string.home_map_position, expected.latitude, expected.longitude);
        // The shown position uses the same conversion LocationUtils applies, formatted with the
        // app's string resource.
        TestSupport.idleUntil(() -> text(R.id.map_position).equals(position));

        // Back is sent straight to onKeyDown, which removes the map fragment, shows home and the
        // toolbar again, and shows no toast.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.idleUntil(() -> tagged("ShouyeMapFragment") == null);
        assertTrue(tagged("0").isVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }
}
