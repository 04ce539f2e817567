/*
 * Stores BindedVehicle records for all accounts under one key as a fastjson array and filters them
 * by userId when reading. Every write loads the whole list, changes it and writes all of it back.
 * Reads for the signed-in account use LocalStorage's account id, and selectVehicleBean turns a
 * stored record into a VehicleBean.
 */
package com.mirelix.yadea.utils;

import com.alibaba.fastjson.JSON;
import com.mirelix.yadea.beans.VehicleBean;
import com.mirelix.yadea.rest.model.BindedVehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * The bound vehicles of every account that signed in on this phone, kept as one JSON list.
 */
public class PersistUtils {
    private static final String KEY_BINDED_VEHICLES = "binded_vehicles";

    private static List<BindedVehicle> loadAll() {
        String json = LocalStorage.prefs().getString(KEY_BINDED_VEHICLES, "[]");
        // Copied into a new ArrayList so callers can add and replace entries; with nothing saved,
        // the default "[]" gives an empty list.
        return new ArrayList<>(JSON.parseArray(json, BindedVehicle.class));
    }

    private static void storeAll(List<BindedVehicle> vehicles) {
        LocalStorage.prefs().edit().putString(KEY_BINDED_VEHICLES, JSON.toJSONString(vehicles)).apply();
    }

    private static List<BindedVehicle> getBindedVehicles(String accountId) {
        List<BindedVehicle> list = new ArrayList<>();
        for (BindedVehicle vehicle : loadAll()) {
            if (accountId.equals(vehicle.userId)) {
                list.add(vehicle);
            }
        }
        return list;
    }

    /**
     * The signed-in account's vehicles, in the order they were saved.
     */
    public static List<BindedVehicle> getBindedVehicles() {
        return getBindedVehicles(LocalStorage.getAccountId());
    }

    /**
     * Searches only the signed-in account's vehicles: the first one with this serial is returned,
     * or null if there is none.
     */
    public static BindedVehicle getBindedVehicle(String sn) {
        for (BindedVehicle vehicle : getBindedVehicles()) {
            if (sn.equals(vehicle.snId)) {
                return vehicle;
            }
        }
        return null;
    }

    /**
     * Replaces the account's stored copy of the same vehicle, or adds it.
     */
    public static void saveBindedVehicle(BindedVehicle bindedVehicle) {
        List<BindedVehicle> all = loadAll();
        for (int i = 0; i < all.size(); i++) {
            BindedVehicle vehicle = all.get(i);
            // A match needs both the serial and the account, so the same vehicle bound by two
            // accounts is kept as two entries.
            if (vehicle.snId.equals(bindedVehicle.snId) && vehicle.userId.equals(bindedVehicle.userId)) {
                all.set(i, bindedVehicle);
                storeAll(all);
                return;
            }
        }
        all.add(bindedVehicle);
        storeAll(all);
    }

    public static void saveBindedVehicles(List<BindedVehicle> vehicles) {
        for (BindedVehicle vehicle : vehicles) {
            // Each vehicle loads and rewrites the whole stored list once.
            saveBindedVehicle(vehicle);
        }
    }

    public static void deleteUserAllBindedVehicle(String accountId) {
        List<BindedVehicle> kept = new ArrayList<>();
        for (BindedVehicle vehicle : loadAll()) {
            if (!accountId.equals(vehicle.userId)) {
                kept.add(vehicle);
            }
        }
        storeAll(kept);
    }

    /**
     * firstBound false: the account's stored selected vehicle; true: its first bound vehicle.
     * Null when there is none.
     */
    public static VehicleBean selectVehicleBean(String accountId, boolean firstBound) {
        List<BindedVehicle> vehicles = getBindedVehicles(accountId);
        String sn = LocalStorage.getCurrSelectedVehicle();
        for (BindedVehicle vehicle : vehicles) {
            // With firstBound the first stored vehicle wins; otherwise it is the one whose serial
            // equals the stored selection. Example: vehicles X and Y with Y selected give Y, or X
            // when firstBound is true.
            if (firstBound || vehicle.snId.equals(sn)) {
                VehicleBean bean = new VehicleBean();
                bean.vin = vehicle.snId;
                bean.vinpwd = vehicle.snPassword;
                // snCpy is narrowed to int for the bean.
                bean.cpy = (int) vehicle.snCpy;
                bean.controllerAddr = vehicle.controllerAddress;
                bean.controllerKey = vehicle.controllerPassword;
                bean.accountId = vehicle.userId;
                return bean;
            }
        }
        return null;
    }
}
