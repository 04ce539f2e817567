/*
 * One ride record: start and end time, distance covered and time taken.
 */
package com.mirelix.yadea.rest.model.response;

public class FetchVehicleDriveHistoryResponse {
    /** Epoch milliseconds. */
    public long startTime;
    public long endTime;
    /** Metres. */
    public long distance;
    /** Milliseconds. */
    public long time;
}
