/*
 * Sends error-level messages to Android's log, always under the one tag "tboard".
 */
package com.mirelix.tboard.ui.tools;

import android.util.Log;

public class L {
    private static final String TAG = "tboard";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
