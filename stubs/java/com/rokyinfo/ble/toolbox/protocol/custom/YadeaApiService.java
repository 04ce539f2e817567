// Stand-in for the unavailable rokyinfo BLE SDK: the controller's commands, answered by SimulatedVehicle.
package com.rokyinfo.ble.toolbox.protocol.custom;

import com.polidea.rxandroidble.RxBleConnection.RxBleConnectionState;
import com.polidea.rxandroidble.exceptions.BleDisconnectedException;
import com.rokyinfo.ble.AuthCodeCreator;
import com.rokyinfo.ble.AuthFailureError;
import com.rokyinfo.ble.BleLog;
import com.rokyinfo.ble.toolbox.protocol.model.CallAndMsgParameter;
import com.rokyinfo.ble.toolbox.protocol.model.ConfigResult;
import com.rokyinfo.ble.toolbox.protocol.model.RemoteControlResult;
import com.rokyinfo.ble.toolbox.protocol.model.RemoteController;
import com.rokyinfo.ble.toolbox.protocol.model.VehicleStatus;
import com.rokyinfo.ble.toolbox.protocol.model.YadeaCustParameter;
import com.rokyinfo.ble.toolbox.protocol.model.YadeaFault;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.functions.Func0;

import static com.rokyinfo.ble.toolbox.protocol.custom.SimulatedVehicle.*;

/**
 * Each command reaches the vehicle at the address (else BleDisconnectedException), asks the
 * AuthCodeCreator for the code (an empty or wrong one gives AuthFailureError), then acts on the
 * vehicle's state, on the client's worker threads.
 */
public class YadeaApiService {
    private final Scheduler mScheduler;
    private final Observer<RxBleConnectionState> mStates;
    private volatile AuthCodeCreator mAuthCodeCreator;

    public YadeaApiService(Scheduler scheduler, Observer<RxBleConnectionState> states) {
        mScheduler = scheduler;
        mStates = states;
    }

    public void setAuthCodeCreator(AuthCodeCreator creator) {
        mAuthCodeCreator = creator;
    }

    public Observable<RemoteControlResult> lock(String address) {
        return remote(address, () -> {
            sLocked = true;
            sPowered = false;
        });
    }

    public Observable<RemoteControlResult> unlock(String address) {
        return remote(address, () -> sLocked = false);
    }

    public Observable<RemoteControlResult> powerOn(String address) {
        return remote(address, () -> {
            sPowered = true;
            sLocked = false;
        });
    }

    public Observable<RemoteControlResult> powerOff(String address) {
        return remote(address, () -> sPowered = false);
    }

    public Observable<RemoteControlResult> find(String address) {
        return remote(address, () -> sFindCount++);
    }

    public Observable<YadeaFault> getFault(String address) {
        return command(address, () -> new YadeaFault(sFaults));
    }

    public Observable<VehicleStatus> getVehicleStatus(String address) {
        return command(address, () -> {
            int speed = sPowered ? sSpeed : 0;
            // Status 0 is locked, 1 is unlocked with the engine off, 2 is engine on and standing,
            // and 3 is moving. For example, an unlocked vehicle with the engine on and a set speed
            // of 12 reports 3, while with the engine off it reports 1 and speed 0.
            int carStatus = sLocked ? 0 : !sPowered ? 1 : speed > 0 ? 3 : 2;
            return new VehicleStatus(carStatus, sKeyInside ? 1 : 0, speed, sBattery, sMileage,
                    sFaults.isEmpty() ? 0 : 1);
        });
    }

    public Observable<YadeaCustParameter> getCustParameter(String address) {
        return command(address, () -> {
            YadeaCustParameter parameter = new YadeaCustParameter();
            parameter.setThreeColorLampSupport(sColor);
            parameter.setDelayCloseLight(sDelay);
            parameter.setTimingStartTime(sStart);
            parameter.setTimingEndTime(sEnd);
            parameter.setGearsType(sGear);
            return parameter;
        });
    }

    /**
     * Fields left null keep the vehicle's value; a colour that is not hex or a time that is not
     * "HH:mm" is refused with nothing changed.
     */
    public Observable<ConfigResult> setCustParameter(String address, YadeaCustParameter parameter) {
        return command(address, () -> {
            String color = parameter.getThreeColorLampSupport();
            String start = parameter.getTimingStartTime();
            String end = parameter.getTimingEndTime();
            if ((color != null && !color.matches("[0-9a-fA-F]{1,8}"))
                    || !(start + "," + end).matches("(null|\\d\\d:\\d\\d),(null|\\d\\d:\\d\\d)")) {
                return new ConfigResult(false);
            }
            sColor = color != null ? color : sColor;
            sStart = start != null ? start : sStart;
            sEnd = end != null ? end : sEnd;
            // The delay is an int, so it is always written: a parameter whose delay was never set
            // turns the vehicle's delay to 0.
            sDelay = parameter.getDelayCloseLight();
            sGear = parameter.getGearsType() != null ? parameter.getGearsType() : sGear;
            return new ConfigResult(true);
        });
    }

    public Observable<ConfigResult> setCallAndMsgParameter(String address, CallAndMsgParameter parameter) {
        return command(address, () -> {
            sCallPrompt = parameter.getCallPrompt();
            sMsgPrompt = parameter.getMsgPrompt();
            return new ConfigResult(true);
        });
    }

    public Observable<ConfigResult> syncRemoteController(String address, RemoteController controller) {
        return command(address, () -> new ConfigResult(controller.getMacAddress() != null));
    }

    private Observable<RemoteControlResult> remote(String address, Runnable action) {
        return command(address, () -> {
            action.run();
            return new RemoteControlResult(true);
        });
    }

    private <T> Observable<T> command(String address, Func0<T> action) {
        return Observable.fromCallable(() -> {
            BleLog.d("command to " + address);
            if (!isAt(address)) {
                mStates.onNext(RxBleConnectionState.DISCONNECTED);
                throw new BleDisconnectedException(String.valueOf(address));
            }
            mStates.onNext(RxBleConnectionState.CONNECTED);
            String code = askAuthCode();
            synchronized (SimulatedVehicle.class) {
                if (code == null || code.isEmpty() || !code.equals(sKey)) {
                    throw new AuthFailureError("auth code refused by " + address);
                }
                return action.call();
            }
        }).subscribeOn(mScheduler);
    }

    /**
     * The code comes back null, and the command then fails with AuthFailureError, in several
     * cases: no creator is set, the creator posts a status other than 0 or an error, or nothing is
     * posted within 5 seconds. A post that comes after the wait has ended is ignored.
     */
    private String askAuthCode() throws InterruptedException {
        AuthCodeCreator creator = mAuthCodeCreator;
        String[] code = new String[1];
        if (creator != null) {
            CountDownLatch posted = new CountDownLatch(1);
            creator.getAuthCode((authCode, status, error) -> {
                code[0] = status == 0 && error == null ? authCode : null;
                posted.countDown();
            });
            posted.await(5, TimeUnit.SECONDS);
        }
        return code[0];
    }
}
