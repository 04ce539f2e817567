package com.mirelix.yadea.model;

import com.mirelix.yadea.rest.model.response.VehicleYadeaFaultResponse;
import com.rokyinfo.ble.toolbox.protocol.model.YadeaFault;

import java.util.List;

/**
 * Fills DeviceFaultModel's groups from the faults that are set, by the table below.
 */
public class FaultMapping {

    /**
     * One row per fault, in the order mapping passes the flags: name, repair price, group index
     * (0 engine, 1 controller, 2 light, 3 signal, 4 battery, 5 COM, 6 other).
     */
    private static final Object[][] TABLE = {
            {"电机故障", 800f, 0},
            {"霍尔故障", 120f, 0},
            {"控制器故障", 300f, 1},
            {"过流保护", 150f, 1},
            {"前大灯故障", 60f, 2},
            {"尾灯故障", 40f, 2},
            {"转向灯故障", 30f, 3},
            {"喇叭故障", 25f, 3},
            {"电池欠压", 200f, 4},
            {"电池过温", 180f, 4},
            {"通讯故障", 100f, 5},
            {"刹车故障", 80f, 6},
    };

    public static void mapping(YadeaFault fault) {
        fill(fault.getMotorFault(), fault.getHallFault(), fault.getControllerFault(),
                fault.getOverCurrentFault(), fault.getHeadLightFault(), fault.getTailLightFault(),
                fault.getTurnLightFault(), fault.getHornFault(), fault.getUnderVoltageFault(),
                fault.getOverTemperatureFault(), fault.getCommunicationFault(), fault.getBrakeFault());
    }

    public static void mapping(VehicleYadeaFaultResponse fault) {
        fill(fault.motorFault, fault.hallFault, fault.controllerFault, fault.overCurrentFault,
                fault.headLightFault, fault.tailLightFault, fault.turnLightFault, fault.hornFault,
                fault.underVoltageFault, fault.overTemperatureFault, fault.communicationFault,
                fault.brakeFault);
    }

    /**
     * Clears every group, then adds each fault whose flag is not 0.
     */
    private static void fill(int... flags) {
        List<List<DeviceFaultModel.Fault>> groups = DeviceFaultModel.getGroups();
        for (List<DeviceFaultModel.Fault> group : groups) {
            group.clear();
        }
        for (int i = 0; i < TABLE.length; i++) {
            if (flags[i] != 0) {
                groups.get((Integer) TABLE[i][2]).add(
                        new DeviceFaultModel.Fault((String) TABLE[i][0], (Float) TABLE[i][1]));
            }
        }
    }
}
