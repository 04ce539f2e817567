package com.mirelix.yadea.rest.model;

public class BindedVehicle {
    public String userId;
    public String snId;
    public long snCpy;
    public String snPassword;
    public String controllerId;
    public String controllerPassword;
    public String controllerAddress;
    public String createTime;
    public String eletControllerId;
    public String gpsId;
    public long gpsCpy;
    public String frontForkId;
    public String imsi;
    public String machineStatus;
    public String machineType;
    public String machineKind;
    public String meterId;
}
