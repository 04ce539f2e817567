// Stand-in for the unavailable rokyinfo BLE SDK: a phone registered with the controller as a remote.
package com.rokyinfo.ble.toolbox.protocol.model;

public class RemoteController {
    private int mIndex;
    private String mMacAddress;

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }
}
