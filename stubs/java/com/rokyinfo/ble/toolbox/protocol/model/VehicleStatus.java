// Stand-in for the unavailable rokyinfo BLE SDK: the vehicle's state as the controller reports it.
package com.rokyinfo.ble.toolbox.protocol.model;

public class VehicleStatus {
    private final int mCarStatus;
    private final int mKsistatus;
    private final int mSpeed;
    private final int mPercentageOfCharge;
    private final int mRemainingMileage;
    private final int mFaultIndication;

    public VehicleStatus(int carStatus, int ksistatus, int speed, int percentageOfCharge,
                         int remainingMileage, int faultIndication) {
        mCarStatus = carStatus;
        mKsistatus = ksistatus;
        mSpeed = speed;
        mPercentageOfCharge = percentageOfCharge;
        mRemainingMileage = remainingMileage;
        mFaultIndication = faultIndication;
    }

    public int getCarStatus() {
        return mCarStatus;
    }

    public int getKsistatus() {
        return mKsistatus;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public int getPercentageOfCharge() {
        return mPercentageOfCharge;
    }

    public int getRemainingMileage() {
        return mRemainingMileage;
    }

    public int getFaultIndication() {
        return mFaultIndication;
    }
}
