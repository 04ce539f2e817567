/*
 * Battery reply with the level left, distance left, exchange count and a timestamp.
 */
package com.mirelix.yadea.rest.model.response;

public class BatteryStatusResponse {
    public int batteryRest;
    /** Metres. */
    public long batteryRestDistance;
    public int batteryExchangeCount;
    public long timestamp;
}
