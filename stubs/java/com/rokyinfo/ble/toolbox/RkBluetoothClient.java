// Stand-in for the unavailable rokyinfo BLE SDK: the client that reaches the scooter's controller.
package com.rokyinfo.ble.toolbox;

import android.content.Context;

import com.polidea.rxandroidble.RxBleConnection.RxBleConnectionState;
import com.rokyinfo.ble.toolbox.protocol.custom.YadeaApiService;

import java.util.concurrent.Executors;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

public class RkBluetoothClient {
    private final Subject<RxBleConnectionState, RxBleConnectionState> mStates =
            BehaviorSubject.create(RxBleConnectionState.DISCONNECTED).toSerialized();
    private int mQueueSize = 1;
    private YadeaApiService mApiService;

    /**
     * The context is not used, and no Bluetooth adapter is touched: states change only through
     * commands and disconnect().
     */
    public static RkBluetoothClient create(Context context) {
        return new RkBluetoothClient();
    }

    /**
     * How many commands run at a time; takes effect when the api service is first fetched.
     */
    public void setQueueSize(int size) {
        mQueueSize = size;
    }

    public synchronized YadeaApiService getYadeaApiService() {
        if (mApiService == null) {
            mApiService = new YadeaApiService(Schedulers.from(Executors.newFixedThreadPool(mQueueSize, r -> {
                Thread thread = new Thread(r, "rk-ble");
                thread.setDaemon(true);
                return thread;
            })), mStates);
        }
        return mApiService;
    }

    public void disconnect() {
        mStates.onNext(RxBleConnectionState.DISCONNECTED);
    }

    public Observable<RxBleConnectionState> observeConnectionStateChanges() {
        return mStates.asObservable().distinctUntilChanged();
    }
}
