package com.mirelix.yadea.event;

import com.amap.api.maps.model.LatLng;

/**
 * A vehicle's position, in AMap coordinates, with the vehicle's id.
 */
public class FetchVehicleLocEvent {
    public String identifier;
    public LatLng latLng;

    public FetchVehicleLocEvent withIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public FetchVehicleLocEvent withLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }
}
