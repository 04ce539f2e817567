// Stand-in for the unavailable rokyinfo BLE SDK: the controller refused the auth code.
package com.rokyinfo.ble;

public class AuthFailureError extends Exception {
    public AuthFailureError(String message) {
        super(message);
    }
}
