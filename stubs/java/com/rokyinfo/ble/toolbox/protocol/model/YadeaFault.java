// Stand-in for the unavailable rokyinfo BLE SDK: the controller's fault flags (1 when set).
package com.rokyinfo.ble.toolbox.protocol.model;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class YadeaFault {
    public static final List<String> NAMES = Arrays.asList("motorFault", "hallFault",
            "controllerFault", "overCurrentFault", "headLightFault", "tailLightFault",
            "turnLightFault", "hornFault", "underVoltageFault", "overTemperatureFault",
            "communicationFault", "brakeFault");

    private final Set<String> mFaults;

    public YadeaFault(Collection<String> faults) {
        mFaults = new HashSet<>(faults);
    }

    private int flag(String name) {
        return mFaults.contains(name) ? 1 : 0;
    }

    public int getMotorFault() {
        return flag("motorFault");
    }

    public int getHallFault() {
        return flag("hallFault");
    }

    public int getControllerFault() {
        return flag("controllerFault");
    }

    public int getOverCurrentFault() {
        return flag("overCurrentFault");
    }

    public int getHeadLightFault() {
        return flag("headLightFault");
    }

    public int getTailLightFault() {
        return flag("tailLightFault");
    }

    public int getTurnLightFault() {
        return flag("turnLightFault");
    }

    public int getHornFault() {
        return flag("hornFault");
    }

    public int getUnderVoltageFault() {
        return flag("underVoltageFault");
    }

    public int getOverTemperatureFault() {
        return flag("overTemperatureFault");
    }

    public int getCommunicationFault() {
        return flag("communicationFault");
    }

    public int getBrakeFault() {
        return flag("brakeFault");
    }

    @Override
    public String toString() {
        return "YadeaFault" + mFaults;
    }
}
