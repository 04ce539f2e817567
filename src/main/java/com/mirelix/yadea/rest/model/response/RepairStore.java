package com.mirelix.yadea.rest.model.response;

public class RepairStore {
    public String name;
    public String address;
    public String phone;
    public double lat;
    public double lng;
    /** Metres from the point asked about. */
    public int distance;
}
