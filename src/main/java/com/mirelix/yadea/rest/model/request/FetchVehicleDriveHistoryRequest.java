/*
 * Extends the common vehicle request with pageNumber and pageSize for paging.
 */
package com.mirelix.yadea.rest.model.request;

public class FetchVehicleDriveHistoryRequest extends YadeaCommonRequest {
    public int pageNumber;
    public int pageSize;
}
