package com.mirelix.yadea.rest.model.request;

public class SetBatteryAlarmRequest extends YadeaCommonRequest {
    public int soc;
    /** Inverted switch: 0 means on, 1 off. */
    public int enabled;
}
