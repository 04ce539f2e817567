package com.mirelix.yadea.rest.model.response;

import java.util.List;

/**
 * Ride totals per month of the current year.
 */
public class FetchVehicleDriveMonthDataResponse {
    public int year;
    /** Twelve entries, January first. */
    public List<MonthData> months;

    public static class MonthData {
        /** 1 to 12. */
        public int month;
        /** Metres. */
        public long distance;
        /** Milliseconds. */
        public long time;
        /** Number of rides. */
        public int count;
    }
}
