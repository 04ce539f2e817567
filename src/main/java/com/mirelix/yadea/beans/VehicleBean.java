package com.mirelix.yadea.beans;

/**
 * The selected vehicle: identity and controller from its binding, figures from the latest fetches.
 */
public class VehicleBean {
    public String vin;
    public String vinpwd;
    public int cpy;
    public String controllerAddr;
    public String controllerKey;
    public String accountId;
    public double lat;
    public double lng;
    /** Battery left, in percent. */
    public int batteryRest;
    /** Distance left on the battery, in metres. */
    public long batteryDistanceRest;
    public int batteryExchangeCount;
    public long timestamp;
    public boolean isGood;
    /** Metres. */
    public long totalMileage;
    /** Milliseconds. */
    public long totalTime;
    public long todayTime;
    public long todayDistance;
    public int todayCost;
}
