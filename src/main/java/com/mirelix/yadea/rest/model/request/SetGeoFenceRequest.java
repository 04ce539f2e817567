package com.mirelix.yadea.rest.model.request;

public class SetGeoFenceRequest extends YadeaCommonRequest {
    public double lat;
    public double lng;
    public int distance;
    /** Inverted switch: 0 means on, 1 off. */
    public int enabled;
}
