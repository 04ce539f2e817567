/*
 * Adds a page number and a page size to the common vehicle request.
 */
package com.mirelix.yadea.rest.model.request;

public class FetchVehicleBatteryHistoryRequest extends YadeaCommonRequest {
    public int pageNumber;
    public int pageSize;
}
