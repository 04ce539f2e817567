package com.mirelix.yadea;

import android.os.Looper;

import com.mirelix.yadea.rest.model.BindedVehicle;
import com.mirelix.yadea.support.Constants;
import com.mirelix.yadea.utils.LocalStorage;
import com.mirelix.yadea.utils.RikyInfoBtUtils;
import com.mirelix.yadea.utils.SessionUtils;
import com.mirelix.yadea.utils.VehicleUtils;
import com.rokyinfo.ble.toolbox.protocol.custom.SimulatedVehicle;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: a fresh backend replacement, signing in, the simulated vehicle, and
 * waiting for work that other threads post to the main looper.
 */
public class TestSupport {
    public static final String ACCOUNT = "1001";
    public static final String SN = "YD20240001";
    public static final String SN2 = "YD20240002";
    public static final String ADDRESS = "C0:11:22:33:44:55";
    public static final String KEY = "A1B2C3D4E5F60718";

    /** Restarts the backend replacement from its data file and points the app at it. */
    public static void startBackend() throws Exception {
        BackendServer.stop();
        Constants.BASE_URI = "http://127.0.0.1:" + BackendServer.start(0);
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets work already sent to other threads finish and post its results. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Signs the account in as LoginActivity does, with the first vehicle selected. */
    public static void signIn() {
        LocalStorage.setAccountId(ACCOUNT);
        LocalStorage.setCurrSelectedVehicle("");
        SessionUtils.login();
        final List<?>[] fetched = new List<?>[1];
        VehicleUtils.fetchBindedVehicles(vehicles -> fetched[0] = vehicles);
        idleUntil(() -> fetched[0] != null);
        VehicleUtils.setCurrentSelectedVehicle(SN);
    }

    /** Installs the first vehicle's controller and hands its address and key on, as MainActivity does. */
    public static void installVehicle() {
        SimulatedVehicle.install(ADDRESS, KEY);
        BindedVehicle vehicle = VehicleUtils.getCurrentSelectedVehicle();
        RikyInfoBtUtils.connect(vehicle.controllerAddress, vehicle.controllerPassword);
    }
}
