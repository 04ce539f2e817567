package com.mirelix.yadea.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The faults of the last check, in seven groups, each fault with its name and repair price.
 * FaultMapping fills the groups.
 */
public class DeviceFaultModel {

    public static class Fault {
        public final String name;
        public final float price;

        public Fault(String name, float price) {
            this.name = name;
            this.price = price;
        }
    }

    public static final List<Fault> mFaultListEngine = new ArrayList<>();
    public static final List<Fault> mFaultListController = new ArrayList<>();
    public static final List<Fault> mFaultListLight = new ArrayList<>();
    public static final List<Fault> mFaultListSignal = new ArrayList<>();
    public static final List<Fault> mFaultListBattery = new ArrayList<>();
    public static final List<Fault> mFaultListCOM = new ArrayList<>();
    public static final List<Fault> mFaultListOther = new ArrayList<>();

    /**
     * The groups in check order: engine, controller, light, signal, battery, COM, other.
     */
    public static List<List<Fault>> getGroups() {
        return Arrays.asList(mFaultListEngine, mFaultListController, mFaultListLight,
                mFaultListSignal, mFaultListBattery, mFaultListCOM, mFaultListOther);
    }

    public static List<String> getFaultList(List<Fault> group) {
        List<String> names = new ArrayList<>();
        for (Fault fault : group) {
            names.add(fault.name);
        }
        return names;
    }

    public static float getTotalPrice() {
        float total = 0;
        for (List<Fault> group : getGroups()) {
            for (Fault fault : group) {
                total += fault.price;
            }
        }
        return total;
    }

    /**
     * 100 with no fault; each fault takes 10 and every 50 of repair price 1 more, down to 0.
     * For example one fault priced 800 gives 100 - 10 - 16 = 74.
     */
    public static int getStatusMark() {
        int count = 0;
        for (List<Fault> group : getGroups()) {
            count += group.size();
        }
        return Math.max(0, 100 - 10 * count - Math.round(getTotalPrice() / 50));
    }
}
