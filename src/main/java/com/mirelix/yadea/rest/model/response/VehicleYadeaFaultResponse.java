package com.mirelix.yadea.rest.model.response;

/**
 * The vehicle's fault flags as the cloud keeps them: 1 when set, else 0.
 */
public class VehicleYadeaFaultResponse {
    public int motorFault;
    public int hallFault;
    public int controllerFault;
    public int overCurrentFault;
    public int headLightFault;
    public int tailLightFault;
    public int turnLightFault;
    public int hornFault;
    public int underVoltageFault;
    public int overTemperatureFault;
    public int communicationFault;
    public int brakeFault;

    /**
     * True when no fault is set.
     */
    public boolean isOk() {
        return motorFault + hallFault + controllerFault + overCurrentFault + headLightFault
                + tailLightFault + turnLightFault + hornFault + underVoltageFault
                + overTemperatureFault + communicationFault + brakeFault == 0;
    }
}
