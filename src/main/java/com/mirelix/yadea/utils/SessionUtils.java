package com.mirelix.yadea.utils;

/**
 * Whether an account is signed in. Signing out also drops the vehicle selection and the
 * controller connection, so the next account starts from its own first vehicle and controller.
 */
public class SessionUtils {
    private static final String KEY_LOGGED_IN = "logged_in";

    public static boolean isLoggedIn() {
        return LocalStorage.prefs().getBoolean(KEY_LOGGED_IN, false);
    }

    public static void login() {
        LocalStorage.prefs().edit().putBoolean(KEY_LOGGED_IN, true).apply();
    }

    public static void logout() {
        LocalStorage.prefs().edit().putBoolean(KEY_LOGGED_IN, false).apply();
        LocalStorage.setCurrSelectedVehicle("");
        VehicleUtils.resetVehicleBean();
        VehicleUtils.setHasInitRikySDK(false);
    }
}
