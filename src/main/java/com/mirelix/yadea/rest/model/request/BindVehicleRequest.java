/*
 * Body for binding a vehicle; userId is a boxed Long, so it can be null.
 */
package com.mirelix.yadea.rest.model.request;

public class BindVehicleRequest {
    public Long userId;
    public String snId;
    public long snCpy;
    public String snPassword;
}
