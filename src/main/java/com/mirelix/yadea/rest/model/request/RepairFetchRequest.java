/*
 * Adds a point, lat and lng, and a distance to the common request.
 */
package com.mirelix.yadea.rest.model.request;

public class RepairFetchRequest extends YadeaCommonRequest {
    public double lat;
    public double lng;
    public int distance;
}
