// Stand-in for the RxVolley HTTP client's request parameters (library not served here).
package com.kymjs.rxvolley.client;

public class HttpParams {
    private String mJsonParams;

    /** The JSON text sent as the request body. */
    public void putJsonParams(String json) {
        mJsonParams = json;
    }

    public String getJsonParams() {
        return mJsonParams;
    }
}
