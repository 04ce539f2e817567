/*
 * Adds an snpassword field to the common request's sn and sncpy.
 */
package com.mirelix.yadea.rest.model.request;

public class ListVehicleIdRequest extends YadeaCommonRequest {
    public String snpassword;
}
