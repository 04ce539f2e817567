// Stand-in for the RxVolley HTTP client's callback (library not served here).
package com.kymjs.rxvolley.client;

/**
 * Called on the main thread: onSuccess with the body of a 2xx reply, otherwise onFailure with the
 * HTTP status and body, or -1 and the message of an I/O error.
 */
public abstract class HttpCallback {
    public abstract void onSuccess(String t);

    public abstract void onFailure(int errorNo, String strMsg);
}
