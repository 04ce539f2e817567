package com.mirelix.yadea;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import com.mirelix.yadea.support.GlobalContext;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as it starts on a phone with the BLE feature and Bluetooth switched on.
 */
public class BlePhoneApplication extends GlobalContext {
    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        super.onCreate();
    }
}
