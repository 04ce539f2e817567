// Stand-in for the unavailable rokyinfo BLE SDK: takes the auth code an AuthCodeCreator posts.
package com.rokyinfo.ble.toolbox;

public interface AuthCodeDeliverer {
    /**
     * A status other than 0 or an error means no code could be had.
     */
    void postAuthCode(String code, int status, Throwable error);
}
