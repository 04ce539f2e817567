// Stand-in for the unavailable rokyinfo BLE SDK: asked for the auth code before each command.
package com.rokyinfo.ble;

import com.rokyinfo.ble.toolbox.AuthCodeDeliverer;

public interface AuthCodeCreator {
    void getAuthCode(AuthCodeDeliverer deliverer);
}
