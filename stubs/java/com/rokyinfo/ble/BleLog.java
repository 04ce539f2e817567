// Stand-in for the unavailable rokyinfo BLE SDK: switches the SDK's command log on or off.
package com.rokyinfo.ble;

import android.util.Log;

public class BleLog {
    private static boolean sDebug = false;

    public static void setDEBUG(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d("RkBle", msg);
        }
    }
}
