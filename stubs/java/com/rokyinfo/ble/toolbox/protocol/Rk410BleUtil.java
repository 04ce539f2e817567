// Stand-in for the unavailable rokyinfo BLE SDK: the common auth code, posted when no key is known.
package com.rokyinfo.ble.toolbox.protocol;

public class Rk410BleUtil {
    public static String createCommonAuthCodeStr() {
        return "000000000000";
    }
}
