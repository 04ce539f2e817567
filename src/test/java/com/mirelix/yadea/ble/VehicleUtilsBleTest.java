/*
 * Calls RikyInfoBtUtils and VehicleUtils directly against the simulated vehicle and checks the
 * static fields, the EventBus events and the vehicle state they leave behind. The test registers
 * itself on the default EventBus in setUp, records each delivered event in order, and unregisters
 * in tearDown. await, readLight and readGear turn callback APIs into plain return values. Each
 * stores the callback's value in a one-element array and idles the main looper until it is set;
 * the activity tests share await and readLight.
 */
package com.mirelix.yadea.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import com.mirelix.yadea.TestSupport;
import com.mirelix.yadea.event.FetchVehicleRTStatusEvent;
import com.mirelix.yadea.event.KeyChangedEvent;
import com.mirelix.yadea.event.ModeFetchEvent;
import com.mirelix.yadea.event.SpeedFetchEvent;
import com.mirelix.yadea.model.DeviceFaultModel;
import com.mirelix.yadea.support.GlobalContext;
import com.mirelix.yadea.utils.RikyInfoBtUtils;
import com.mirelix.yadea.utils.VehicleUtils;
import com.rokyinfo.ble.toolbox.protocol.custom.SimulatedVehicle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Vehicle commands through RikyInfoBtUtils and VehicleUtils. */
@RunWith(RobolectricTestRunner.class)
public class VehicleUtilsBleTest {
    /**
     * Filled by onEvent in arrival order, and tests index into it, so the order of posted events
     * matters.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn();
        TestSupport.installVehicle();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(Object event) {
        events.add(event);
    }

    private boolean fetchFault() {
        Boolean[] normal = new Boolean[1];
        // The Boolean starts as null, so the wait ends only after the callback has run. The
        // returned value is the callback's own result.
        VehicleUtils.fetchFault(isNormal -> normal[0] = isNormal);
        TestSupport.idleUntil(() -> normal[0] != null);
        return normal[0];
    }

    @Test
    public void statusByBleFillsTheBeanFlagsAndEvents() {
        SimulatedVehicle.setBattery(42, 17);
        SimulatedVehicle.setKeyInside(true);
        // Powering on first makes mEngineStart true. With the key inside and power on, mLocked and
        // mCanLocked are both false.
        assertTrue(await(RikyInfoBtUtils::powerOn));
        SimulatedVehicle.setSpeed(25);
        assertTrue(await(VehicleUtils::fetchVehicleStatusByBle));
        assertEquals(42, VehicleUtils.vehicleBean.batteryRest);
        // The range set as 17 comes back as 17000, a factor of 1000, while the battery stays 42.
        assertEquals(17000, VehicleUtils.vehicleBean.batteryDistanceRest);
        assertTrue(VehicleUtils.mKeyInSide);
        assertTrue(VehicleUtils.mEngineStart);
        assertFalse(VehicleUtils.mLocked);
        assertFalse(VehicleUtils.mCanLocked);
        // The BLE status read posts exactly three events, in order: the status event, the speed
        // event carrying 25, then the key change.
        assertEquals(3, events.size());
        assertTrue(events.get(0) instanceof FetchVehicleRTStatusEvent);
        assertEquals(25, ((SpeedFetchEvent) events.get(1)).speed);
        assertTrue(events.get(2) instanceof KeyChangedEvent);
    }

    @Test
    public void statusFallsBackToTheCloudOnlyOnItsOwnPath() {
        SimulatedVehicle.setBattery(42, 17);
        // Over working BLE, fetchVehicleStatus yields the same three events. Once the controller
        // is removed, fetchVehicleStatusByBle fails and posts nothing.
        VehicleUtils.fetchVehicleStatus();
        TestSupport.idleUntil(() -> events.size() == 3);
        assertEquals(42, VehicleUtils.vehicleBean.batteryRest);
        events.clear();
        SimulatedVehicle.install(null, null);
        assertFalse(await(VehicleUtils::fetchVehicleStatusByBle));
        TestSupport.settle();
        assertTrue(events.isEmpty());
        // Only fetchVehicleStatus falls back to the backend. That path posts one event and loads
        // the backend's values, 76 and 38000.
        VehicleUtils.fetchVehicleStatus();
        TestSupport.idleUntil(() -> events.size() == 1);
        assertEquals(76, VehicleUtils.vehicleBean.batteryRest);
        assertEquals(38000, VehicleUtils.vehicleBean.batteryDistanceRest);
    }

    @Test
    public void faultReadOverBleFirstThenFromTheCloud() {
        SimulatedVehicle.setFaults("tailLightFault");
        // fetchFault reports false when a fault exists and true when none does; a tail-light fault
        // lands in mFaultListLight. With no controller and SN2 selected, the result is still
        // false.
        assertFalse(fetchFault());
        assertEquals(1, DeviceFaultModel.mFaultListLight.size());
        SimulatedVehicle.setFaults();
        assertTrue(fetchFault());
        SimulatedVehicle.install(null, null);
        VehicleUtils.setCurrentSelectedVehicle(TestSupport.SN2);
        assertFalse(fetchFault());
    }

    @Test
    public void modeEventOnlyOnChange() {
        // With mPreviousMode set to 0, the first read of mode 1 counts as a change and posts. The
        // second read finds the same mode and posts nothing.
        VehicleUtils.mPreviousMode = 0;
        VehicleUtils.fetchMode();
        TestSupport.idleUntil(() -> !events.isEmpty());
        assertEquals(1, ((ModeFetchEvent) events.get(0)).mode);
        VehicleUtils.fetchMode();
        TestSupport.settle();
        assertEquals(1, events.size());
    }

    @Test
    public void backwardsSmartLightWindowBecomesOneHourCappedAt24() {
        readLight();
        // Worked windows: begin 22 with end 6 runs backwards and is sent as 22 to 23. Begin 24
        // with end 1 is sent as 23 to 24, one hour ending at 24.
        assertWindowSent(22, 6, 22, 23);
        assertWindowSent(24, 1, 23, 24);
    }

    private void assertWindowSent(int begin, int end, int start, int stop) {
        // The third argument, the delay, gets the same value as begin. That is why the wait on
        // getmSmartLightDelayTime() == begin marks the write as finished.
        VehicleUtils.setmSmartLightTime(begin, end, begin);
        TestSupport.idleUntil(() -> VehicleUtils.getmSmartLightDelayTime() == begin);
        RikyInfoBtUtils.LightParameter light = readLight();
        assertEquals(start, light.start);
        assertEquals(stop, light.end);
        assertEquals(begin, light.delay);
        assertEquals(0xff00ff00, (int) light.color);
    }

    static boolean await(Consumer<RikyInfoBtUtils.OnResultListener> command) {
        Boolean[] result = new Boolean[1];
        command.accept(ok -> result[0] = ok);
        TestSupport.idleUntil(() -> result[0] != null);
        return result[0];
    }

    static RikyInfoBtUtils.LightParameter readLight() {
        RikyInfoBtUtils.LightParameter[] light = new RikyInfoBtUtils.LightParameter[1];
        RikyInfoBtUtils.getLightCustParams(parameter -> light[0] = parameter);
        TestSupport.idleUntil(() -> light[0] != null);
        return light[0];
    }

    private static int readGear() {
        // Integer.MIN_VALUE serves as the unset marker, since 0 or any small value could be a real
        // gear.
        int[] gear = {Integer.MIN_VALUE};
        RikyInfoBtUtils.getGearParams(value -> gear[0] = value);
        TestSupport.idleUntil(() -> gear[0] != Integer.MIN_VALUE);
        return gear[0];
    }

    @Test
    public void gearReadAndWritten() {
        // The gear reads 1 at first, and after setGearParams(3) reads back 3.
        assertEquals(1, readGear());
        assertTrue(await(listener -> RikyInfoBtUtils.setGearParams(3, listener)));
        assertEquals(3, readGear());
    }

    @Test
    public void callAndSmsPromptsAreSentTogether() {
        RikyInfoBtUtils.setCall(true);
        // setCall sets only the call prompt at first. The later setSms sends the message prompt
        // while the call prompt keeps its 1.
        TestSupport.idleUntil(() -> SimulatedVehicle.getCallPrompt() == 1);
        assertEquals(0, SimulatedVehicle.getMsgPrompt());
        RikyInfoBtUtils.setSms(true);
        TestSupport.idleUntil(() -> SimulatedVehicle.getMsgPrompt() == 1);
        assertEquals(1, SimulatedVehicle.getCallPrompt());
        RikyInfoBtUtils.setCall(false);
        RikyInfoBtUtils.setSms(false);
    }

    @Test
    public void bleStatusFollowsTheAdapter() {
        assertTrue(RikyInfoBtUtils.checkBleStatus(null));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        try {
            // With the adapter off, checkBleStatus returns false and clears mIsBtOpen. The finally
            // block sets the static flag back to true.
            assertFalse(RikyInfoBtUtils.checkBleStatus(null));
            assertFalse(RikyInfoBtUtils.mIsBtOpen);
        } finally {
            RikyInfoBtUtils.mIsBtOpen = true;
        }
    }

    @Test
    public void wrongKeyShowsTheControllerToast() {
        // With a wrong key the unlock reports failure, the vehicle stays locked, and the
        // controller-not-connected toast is shown.
        RikyInfoBtUtils.connect(TestSupport.ADDRESS, "bad");
        assertFalse(await(RikyInfoBtUtils::unLock));
        assertTrue(SimulatedVehicle.isLocked());
        assertEquals("车辆控制器未连接成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneWithoutBleGetsTheMessage() {
        shadowOf(GlobalContext.getGlobalContext().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        try {
            // Without the BLE feature, initBluetooth leads unLock to show the unsupported message
            // and checkBleStatus to return false. The private static mIsBleSupported is reset by
            // reflection, and after settling the vehicle is still locked.
            RikyInfoBtUtils.initBluetooth();
            RikyInfoBtUtils.unLock(null);
            assertEquals("Android系统版本过低，不支持蓝牙BLE功能。无法连接车辆控制器。", ShadowToast.getTextOfLatestToast());
            assertFalse(RikyInfoBtUtils.checkBleStatus(null));
        } finally {
            ReflectionHelpers.setStaticField(RikyInfoBtUtils.class, "mIsBleSupported", true);
        }
        TestSupport.settle();
        assertTrue(SimulatedVehicle.isLocked());
    }
}
