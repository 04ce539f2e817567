package com.mirelix.yadea.rest.model.response;

public class GeofenceResponse {
    public double lat;
    public double lng;
    /** Radius in metres. */
    public int distance;
    /** Inverted switch: 0 means on, 1 off. */
    public int set;
}
