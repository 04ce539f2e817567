/*
 * Each value sits under its own key in one private SharedPreferences file. Getters fall back to an
 * empty string or false when nothing was saved. Setters write through apply, which updates memory
 * at once and the disk later.
 */
package com.mirelix.yadea.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirelix.yadea.support.GlobalContext;

/**
 * Small values kept across starts: the signed-in account, the selected vehicle and whether the app
 * came back from the background.
 */
public class LocalStorage {
    private static final String PREFS = "local_storage";
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String KEY_CURR_SELECTED_VEHICLE = "curr_selected_vehicle";
    private static final String KEY_WAKEUP_FROM_BACKGROUND = "wakeup_from_background";

    /**
     * Package-visible so PersistUtils and SessionUtils keep their keys in the same file;
     * GlobalContext must have been created first, because the context comes from it.
     */
    static SharedPreferences prefs() {
        return GlobalContext.getGlobalContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getAccountId() {
        return prefs().getString(KEY_ACCOUNT_ID, "");
    }

    public static void setAccountId(String accountId) {
        prefs().edit().putString(KEY_ACCOUNT_ID, accountId).apply();
    }

    public static String getCurrSelectedVehicle() {
        return prefs().getString(KEY_CURR_SELECTED_VEHICLE, "");
    }

    public static void setCurrSelectedVehicle(String sn) {
        prefs().edit().putString(KEY_CURR_SELECTED_VEHICLE, sn).apply();
    }

    public static boolean isWakeupFromBackground() {
        return prefs().getBoolean(KEY_WAKEUP_FROM_BACKGROUND, false);
    }

    public static void setWakeupFromBackground(boolean wakeup) {
        prefs().edit().putBoolean(KEY_WAKEUP_FROM_BACKGROUND, wakeup).apply();
    }
}
