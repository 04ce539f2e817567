// Stand-in for the unavailable rokyinfo BLE SDK: whether the controller accepted a command.
package com.rokyinfo.ble.toolbox.protocol.model;

public class ConfigResult {
    private final boolean mSuccess;

    public ConfigResult(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
