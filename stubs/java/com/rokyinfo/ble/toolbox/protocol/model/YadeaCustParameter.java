// Stand-in for the unavailable rokyinfo BLE SDK: the controller's light and gear settings.
package com.rokyinfo.ble.toolbox.protocol.model;

public class YadeaCustParameter {
    private String mThreeColorLampSupport;
    private int mDelayCloseLight;
    private String mTimingStartTime;
    private String mTimingEndTime;
    /**
     * This is null until it is set, so setCustParameter keeps the vehicle's gear.
     */
    private Integer mGearsType;

    public String getThreeColorLampSupport() {
        return mThreeColorLampSupport;
    }

    public void setThreeColorLampSupport(String color) {
        mThreeColorLampSupport = color;
    }

    public int getDelayCloseLight() {
        return mDelayCloseLight;
    }

    public void setDelayCloseLight(int delay) {
        mDelayCloseLight = delay;
    }

    public String getTimingStartTime() {
        return mTimingStartTime;
    }

    public void setTimingStartTime(String time) {
        mTimingStartTime = time;
    }

    public String getTimingEndTime() {
        return mTimingEndTime;
    }

    public void setTimingEndTime(String time) {
        mTimingEndTime = time;
    }

    public Integer getGearsType() {
        return mGearsType;
    }

    public void setGearsType(int gearsType) {
        mGearsType = gearsType;
    }
}
