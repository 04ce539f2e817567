/*
 * A standalone request body, not a common request, with userId, snId and snCpy.
 */
package com.mirelix.yadea.rest.model.request;

public class UnbindVehicleRequest {
    public String userId;
    public String snId;
    public long snCpy;
}
