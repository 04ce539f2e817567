package com.mirelix.yadea.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * The reply shape of every cloud call: errorCode "0" means success, data is the payload.
 */
public class RestResponse {
    @SerializedName("errorCode")
    public String mErrorCode;

    @SerializedName("data")
    public Object mData;
}
