package com.mirelix.yadea.rest.model.response;

public class FetchVehicleBatteryHistoryResponse {
    /** Epoch milliseconds of the exchange. */
    public long time;
    /** Battery percent before and after the exchange. */
    public int batteryBefore;
    public int batteryAfter;
}
