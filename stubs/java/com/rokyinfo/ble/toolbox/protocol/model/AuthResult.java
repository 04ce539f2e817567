// Stand-in for the unavailable rokyinfo BLE SDK: the outcome of an authentication with a controller.
package com.rokyinfo.ble.toolbox.protocol.model;

public class AuthResult {
    private final String mConnectedDeviceAddress;
    private final String mMacAddress;

    public AuthResult(String connectedDeviceAddress, String macAddress) {
        mConnectedDeviceAddress = connectedDeviceAddress;
        mMacAddress = macAddress;
    }

    public String getConnectedDeviceAddress() {
        return mConnectedDeviceAddress;
    }

    public String getMacAddress() {
        return mMacAddress;
    }
}
