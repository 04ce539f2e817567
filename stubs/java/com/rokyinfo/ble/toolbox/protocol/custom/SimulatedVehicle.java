// Stand-in for the scooter's BLE controller: the one simulated vehicle that YadeaApiService answers from.
package com.rokyinfo.ble.toolbox.protocol.custom;

import com.rokyinfo.ble.toolbox.protocol.model.YadeaFault;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Only a test's or the start's own call sets the address, key, key-inside, battery, speed and
 * faults; the app changes the rest through its commands.
 */
public final class SimulatedVehicle {
    static String sAddress, sKey;
    static boolean sLocked, sPowered, sKeyInside;
    static int sBattery, sMileage, sSpeed, sGear, sDelay, sCallPrompt, sMsgPrompt, sFindCount;
    static String sColor, sStart, sEnd;
    static final Set<String> sFaults = new HashSet<>();

    private SimulatedVehicle() {
    }

    /**
     * A new vehicle answering at address to key: locked, engine off, key out, battery 100 % with
     * 60 km left, standing, gear 1, green light with 5 s delay from 18:00 to 23:00, prompts off, no
     * fault. install(null, null) takes it away.
     */
    public static synchronized void install(String address, String key) {
        sAddress = address;
        sKey = key;
        sLocked = true;
        sPowered = sKeyInside = false;
        sBattery = 100;
        sMileage = 60;
        sSpeed = sCallPrompt = sMsgPrompt = sFindCount = 0;
        sGear = 1;
        sDelay = 5;
        sColor = "ff00ff00";
        sStart = "18:00";
        sEnd = "23:00";
        sFaults.clear();
    }

    public static synchronized void setKeyInside(boolean inside) {
        sKeyInside = inside;
    }

    public static synchronized void setBattery(int percent, int mileageKm) {
        sBattery = percent;
        sMileage = mileageKm;
    }

    /**
     * The speed is only reported while the engine runs.
     */
    public static synchronized void setSpeed(int speed) {
        sSpeed = speed;
    }

    /**
     * Names as YadeaFault.NAMES gives them; none clears every fault.
     */
    public static synchronized void setFaults(String... names) {
        if (!YadeaFault.NAMES.containsAll(Arrays.asList(names))) {
            throw new IllegalArgumentException("unknown fault in " + Arrays.toString(names));
        }
        sFaults.clear();
        sFaults.addAll(Arrays.asList(names));
    }

    public static synchronized boolean isLocked() {
        return sLocked;
    }

    public static synchronized boolean isPowered() {
        return sPowered;
    }

    public static synchronized int getCallPrompt() {
        return sCallPrompt;
    }

    public static synchronized int getMsgPrompt() {
        return sMsgPrompt;
    }

    public static synchronized int getFindCount() {
        return sFindCount;
    }

    static synchronized boolean isAt(String address) {
        return address != null && !address.isEmpty() && address.equalsIgnoreCase(sAddress);
    }
}
