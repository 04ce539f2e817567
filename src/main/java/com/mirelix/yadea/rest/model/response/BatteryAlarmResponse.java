package com.mirelix.yadea.rest.model.response;

public class BatteryAlarmResponse {
    public int soc;
    /** Inverted switch: 0 means on, 1 off. */
    public int enabled;
}
