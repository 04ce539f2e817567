package com.mirelix.yadea.rest.model.response;

import java.util.List;

/**
 * Ride totals per day of the current month.
 */
public class FetchVehicleDriveDayDataResponse {
    public int year;
    /** 1 to 12. */
    public int month;
    /** One entry per day of the month, the 1st first. */
    public List<DayData> days;

    public static class DayData {
        /** 1 to 31. */
        public int day;
        /** Metres. */
        public long distance;
        /** Milliseconds. */
        public long time;
        /** Number of rides. */
        public int count;
    }
}
