package com.mirelix.yadea.rest.model.response;

public class TodayStateResponse {
    /** Metres. */
    public String distanceTotal;
    /** Milliseconds. */
    public String timeTotal;
    public String timeToday;
    /** Battery percent used today. */
    public String socToday;
    public String distanceToday;
}
