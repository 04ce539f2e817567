/*
 * Drives one electric vehicle over Bluetooth LE through a single static client from a vendor
 * library: remote commands (lock, unlock, power on and off, find), status and fault reads, and
 * reading and writing the lamp, gear and call/SMS prompt settings. initBluetooth must run first:
 * it checks BLE support, creates the client, logs connection-state changes and installs the
 * auth-code supplier. connect then stores the address and key that every command uses. Each
 * command wraps a library Observable, moves results to the Android main thread and hands them to a
 * listener. The support flag, address, key and last-read parameter block are static state shared
 * by all methods.
 */
package com.mirelix.yadea.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.polidea.rxandroidble.RxBleConnection;
import com.rokyinfo.ble.AuthCodeCreator;
import com.rokyinfo.ble.AuthFailureError;
import com.rokyinfo.ble.BleLog;
import com.rokyinfo.ble.toolbox.AuthCodeDeliverer;
import com.rokyinfo.ble.toolbox.RkBluetoothClient;
import com.rokyinfo.ble.toolbox.protocol.Rk410BleUtil;
import com.rokyinfo.ble.toolbox.protocol.custom.YadeaApiService;
import com.rokyinfo.ble.toolbox.protocol.model.AuthResult;
import com.rokyinfo.ble.toolbox.protocol.model.CallAndMsgParameter;
import com.rokyinfo.ble.toolbox.protocol.model.ConfigResult;
import com.rokyinfo.ble.toolbox.protocol.model.RemoteControlResult;
import com.rokyinfo.ble.toolbox.protocol.model.RemoteController;
import com.rokyinfo.ble.toolbox.protocol.model.VehicleStatus;
import com.rokyinfo.ble.toolbox.protocol.model.YadeaCustParameter;
import com.rokyinfo.ble.toolbox.protocol.model.YadeaFault;
import com.mirelix.yadea.support.GlobalContext;
import com.mirelix.yadea.ui.activity.MainActivity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RikyInfoBtUtils
{
    public static final long MAX_BT_ERROR_INTERVAL=5000;

    private static final String TAG = RikyInfoBtUtils.class.getSimpleName();
    /**
     * Created once by initBluetooth and null before that. Every command dereferences it, and
     * connect and the auth thread also lock on it so the address and key stay consistent.
     */
    private static RkBluetoothClient mYadeaRkBluetoothClient;
    private static String mBLEAddress = "";
    /**
     * Volatile because connect writes it on the caller's thread and the auth-code thread in
     * authenticate reads it, and may replace it.
     */
    private static volatile String mBLEKey = "";
    /**
     * Starts true and is cleared only by checkBleSupported; each command and checkBleStatus test
     * it before touching the client.
     */
    private static boolean mIsBleSupported = true;
    /**
     * Cleared by checkBleStatus when the adapter is missing or disabled; no method here sets it
     * back to true.
     */
    public static boolean mIsBtOpen=true;
    /**
     * mHasSms and mHasCall are both sent on every prompt update, so each setter resends the other
     * flag's current value.
     */
    public static boolean mHasSms=false;
    public static boolean mHasCall=false;
    /**
     * Whole custom-parameter block from the last successful getLightCustParams or getGearParams
     * read; setGearParams edits it and writes it back, so it must be read first.
     */
    private static YadeaCustParameter mCustParameter=null;
    public static long mLastTimeBTCall=0;

    /**
     * Lamp settings decoded by the last successful getLightCustParams call that had a listener.
     */
    public static LightParameter mLightParamter = null;

    /**
     * Asks PackageManager for the BLE feature and only ever clears mIsBleSupported, so a device
     * found unsupported stays unsupported.
     */
    private static boolean checkBleSupported()
    {
        PackageManager pm = GlobalContext.getGlobalContext().getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) == false)
        {
            mIsBleSupported = false;
            return false;
        }
        return true;
    }

    /**
     * Reports the cached flag, which reflects the device only after initBluetooth has called
     * checkBleSupported.
     */
    public static boolean isBleSupported()
    {
        return mIsBleSupported;
    }

    /**
     * Creates the client and passes a queue size of 2 to the library. If creation throws, the
     * error is logged and the field keeps its earlier value, null on a first call. Returns the
     * client, or null when BLE is unsupported before any client exists.
     */
    public static RkBluetoothClient initBluetooth()
    {
        if (checkBleSupported())
        {
            BleLog.setDEBUG(true);
            try
            {
                mYadeaRkBluetoothClient = RkBluetoothClient.create(GlobalContext.getGlobalContext());
                mYadeaRkBluetoothClient.setQueueSize(2);
            } catch (Exception error)
            {
                LogUtils.e(TAG, "blue tooth client create error");
                error.printStackTrace();
            }
            // Both calls use the client, so they must follow its creation; each catches its own
            // exceptions.
            checkBtStatus();
            authenticate();
        }
        return mYadeaRkBluetoothClient;
    }

    /**
     * Delegates to the library and needs initBluetooth to have created the client.
     */
    public static void disconnect()
    {
        mYadeaRkBluetoothClient.disconnect();
    }

    /**
     * Registers the phone MAC from an auth result as remote-controller slot 0 on the connected
     * device; both result handlers ignore the outcome.
     */
    private static void syncCurrentSmartPhoneAddress(AuthResult authResult)
    {
        RemoteController mRemoteController = new RemoteController();
        mRemoteController.setIndex(0);
        mRemoteController.setMacAddress(authResult.getMacAddress());
        Observable<ConfigResult> syncCurRemoteController = mYadeaRkBluetoothClient.getYadeaApiService().syncRemoteController(authResult.getConnectedDeviceAddress(), mRemoteController);
        syncCurRemoteController.observeOn(AndroidSchedulers.mainThread()).subscribe(configResult ->
        {
            if (configResult.isSuccess())
            {
            }
        }, throwable ->
        {
        }
        );
    }

    /**
     * Opens no connection itself; it records the target and auth key under the client's monitor,
     * so the auth thread never sees a new address with an old key. Needs the client to exist,
     * since synchronizing on a null reference throws.
     */
    public static void connect(String bleAddr, String key)
    {
        synchronized (mYadeaRkBluetoothClient)
        {
            mBLEAddress = bleAddr;
            mBLEKey = key;
        }
    }

    /**
     * Installs an auth-code supplier that the library calls whenever it needs a code; returns at
     * once when BLE is unsupported. Any exception while installing it, such as a missing client,
     * is only logged.
     */
    public static void authenticate()
    {
        if (mIsBleSupported == false)
        {
            return;
        }
        LogUtils.d(TAG, "auth");
        try
        {
            // Hands the stored key (or a common auth code when none is set) to the BLE library
            mYadeaRkBluetoothClient.getYadeaApiService().setAuthCodeCreator(new AuthCodeCreator()
            {
                @Override
                public void getAuthCode(AuthCodeDeliverer callBack)
                {
                    // Each request gets a fresh thread, which takes the client's monitor so it
                    // reads the key exactly as connect last stored it.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            synchronized (mYadeaRkBluetoothClient)
                            {
                                // Only a null key triggers the fallback; the generated code is
                                // stored back in mBLEKey, so later requests reuse it until connect
                                // sets a new key.
                                if (mBLEKey == null)
                                {
                                    mBLEKey = Rk410BleUtil.createCommonAuthCodeStr();
                                    LogUtils.d("getAuthCode", "mBLEKey == null");
                                }
                                try
                                {
                                    callBack.postAuthCode(mBLEKey, 0, null);
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
            });
        } catch (Exception e)
        {
            LogUtils.d(TAG, e.toString());
        }
    }

    /**
     * Sends the lock command to mBLEAddress. The listener gets true only when the result reports
     * success; a result without success reports nothing. On error, showErrorMessage toasts only
     * for auth failures, then the listener gets false.
     */
    public static void lock(OnResultListener onResultListener)
    {
        if (mIsBleSupported == false)
        {
            showErrorMessage();
            return;
        }
        YadeaApiService mYadeaApiService = mYadeaRkBluetoothClient.getYadeaApiService();
        Observable<RemoteControlResult> mObservable = mYadeaApiService.lock(mBLEAddress);
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(mRemoteControlResult ->
        {
            if (mRemoteControlResult.isSuccess())
            {
                showDebugToast("设防成功");
                if (onResultListener != null)
                {
                    onResultListener.onResult(true);
                }
            }
        }, throwable ->
        {
            showErrorMessage(throwable);
            if (onResultListener != null)
            {
                // Exceptions thrown by the listener's failure callback are swallowed so they do
                // not escape the error handler.
                try
                {
                    onResultListener.onResult(false);
                } catch (Exception error)
                {
                }
            }
        });
    }

    /**
     * Same flow as lock but sends unlock; a listener exception in the error path is logged under
     * its own tag.
     */
    public static void unLock(OnResultListener onResultListener)
    {
        if (mIsBleSupported == false)
        {
            showErrorMessage();
            return;
        }
        YadeaApiService mYadeaApiService = mYadeaRkBluetoothClient.getYadeaApiService();
        Observable<RemoteControlResult> mObservable = mYadeaApiService.unlock(mBLEAddress);
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(mRemoteControlResult ->
        {
            if (mRemoteControlResult.isSuccess())
            {
                showDebugToast("撤防成功");
                if (onResultListener != null)
                {
                    onResultListener.onResult(true);
                }
            }
        }, throwable ->
        {
            showErrorMessage(throwable);
            if (onResultListener != null)
            {
                try
                {
                    onResultListener.onResult(false);
                } catch (Exception error)
                {
                    Log.d("crash find", error.getLocalizedMessage());
                }
            }
        });
    }


    /**
     * Same flow as lock but sends power-on, and logs the success flag of every result before
     * checking it.
     */
    public static void powerOn(OnResultListener onResultListener)
    {
        if (mIsBleSupported == false)
        {
            showErrorMessage();
            return;
        }
        YadeaApiService mYadeaApiService = mYadeaRkBluetoothClient.getYadeaApiService();
        Observable<RemoteControlResult> mObservable = mYadeaApiService.powerOn(mBLEAddress);
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(mRemoteControlResult ->
        {
            Log.d(TAG, "isSuccess:" + mRemoteControlResult.isSuccess());
            if (mRemoteControlResult.isSuccess())
            {
                showDebugToast("上电成功");
                if (onResultListener != null)
                {
                    onResultListener.onResult(true);
                }
            }
        }, throwable ->
        {
            showErrorMessage(throwable);
            if (onResultListener != null)
            {
                try
                {
                    onResultListener.onResult(false);
                } catch (Exception error)
                {

                }
            }
        });
    }

    /**
     * Same flow as powerOn but sends power-off; its error handler shows no toast and only reports
     * false to the listener.
     */
    public static void powerOff(OnResultListener onResultListener)
    {
        if (mIsBleSupported == false)
        {
            showErrorMessage();
            return;
        }
        YadeaApiService mYadeaApiService = mYadeaRkBluetoothClient.getYadeaApiService();
        Observable<RemoteControlResult> mObservable = mYadeaApiService.powerOff(mBLEAddress);
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(mRemoteControlResult ->
        {
            Log.d(TAG, "isSuccess:" + mRemoteControlResult.isSuccess());
            if (mRemoteControlResult.isSuccess())
            {
                showDebugToast("断电成功");
                if (onResultListener != null)
                {
                    onResultListener.onResult(true);
                }
            }
        }, throwable ->
        {
            if (onResultListener != null)
            {
                try
                {
                    onResultListener.onResult(false);
                } catch (Exception error)
                {

                }
            }
        });
    }

    /**
     * Callbacks for getVehicleStatus; both run on the main thread.
     */
    public interface OnVehicleStatusListener
    {
        void onSuccess(VehicleStatus vehicleStatus);

        void onFail(Throwable error);
    }

    /**
     * Callbacks for getFault; both run on the main thread.
     */
    public interface OnFaultResultListener
    {
        void onSuccess(YadeaFault fault);

        void onFail(Throwable error);
    }

    /**
     * Reads the fault record from the vehicle. Any emitted record goes to onSuccess with no
     * success check. Errors toast for auth failures, then go to onFail.
     */
    public static void getFault(OnFaultResultListener onFaultResultListener)
    {
        if (mIsBleSupported == false)
        {
            showErrorMessage();
            return;
        }
        LogUtils.d(TAG, "get fault");
        YadeaApiService mYadeaApiService = mYadeaRkBluetoothClient.getYadeaApiService();
        Observable<YadeaFault> mObservable = mYadeaApiService.getFault(mBLEAddress);
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(fault ->
        {
            if (onFaultResultListener != null)
            {
                onFaultResultListener.onSuccess(fault);
            }
            showDebugToast(fault.toString());
        }, throwable ->
        {
            showErrorMessage(throwable);
            if (onFaultResultListener != null)
            {
                try
                {
                    onFaultResultListener.onFail(throwable);
                } catch (Exception error)
                {
                    Log.d("crash get fault", error.getLocalizedMessage());
                }
            }
        });
    }


    /**
     * Reads vehicle status the same way as getFault. On error, the toast and onFail share one try
     * block, so an exception from either is logged and printed instead of escaping.
     */
    public static void getVehicleStatus(OnVehicleStatusListener vehicleStatusListener)
    {
        if (mIsBleSupported == false)
        {
            showErrorMessage();
            return;
        }
        LogUtils.d(TAG, "ble getVehicleStatus");
        YadeaApiService mYadeaApiService = mYadeaRkBluetoothClient.getYadeaApiService();
        Observable<VehicleStatus> mObservable = mYadeaApiService.getVehicleStatus(mBLEAddress);
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(vehicleStatus ->
        {
            if (vehicleStatusListener != null)
            {
                vehicleStatusListener.onSuccess(vehicleStatus);
            }
            showDebugToast(vehicleStatus.toString());
        }, throwable ->
        {
            try
            {
                showErrorMessage(throwable);
                if (vehicleStatusListener != null)
                {
                    vehicleStatusListener.onFail(throwable);
                }
            } catch (Exception error)
            {
                Log.d("crash on status", error.getLocalizedMessage());
                error.printStackTrace();
            }
        });
    }

    /**
     * Sends the find command. On a successful result the listener gets true and is called without
     * a null check; on error it gets false.
     */
    public static void find(OnResultListener onResultListener)
    {
        if (mIsBleSupported == false)
        {
            showErrorMessage();
            return;
        }
        LogUtils.d(TAG, "find ");
        YadeaApiService mYadeaApiService = mYadeaRkBluetoothClient.getYadeaApiService();
        Observable<RemoteControlResult> mObservable = mYadeaApiService.find(mBLEAddress);
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(mRemoteControlResult ->
        {
            if (mRemoteControlResult.isSuccess())
            {
                onResultListener.onResult(mRemoteControlResult.isSuccess());
                showDebugToast("寻车成功");
            }
        }, throwable ->
        {
            showErrorMessage(throwable);
            if (onResultListener != null)
            {
                try
                {
                    onResultListener.onResult(false);
                } catch (Exception error)
                {
                    Log.d("crash find", error.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Single-result callback used by commands and setters; true means the device reported success.
     */
    public interface OnResultListener
    {
        void onResult(boolean isSuccess);
    }

    /**
     * Turns an hour into an "HH:00" string by zero-padding values below 10, so 7 gives "07:00" and
     * 23 gives "23:00".
     */
    private static String formatTimeIntToString(int time)
    {
        String strTime = "";
        if (time < 10)
        {
            strTime = "0" + String.valueOf(time) + ":00";
        } else
        {
            strTime = String.valueOf(time) + ":00";
        }
        return strTime;
    }

    /**
     * Parses the text before the first colon as the hour, so "07:00" gives "07" and then 7. A
     * string with no colon makes substring throw StringIndexOutOfBoundsException, and non-digits
     * make valueOf throw NumberFormatException.
     */
    private static int formatTimeStringToInt(String strTime)
    {
        int intTime = 0;

        String time = strTime.substring(0, strTime.indexOf(":"));
        intTime = Integer.valueOf(time).intValue();

        return intTime;
    }

    /**
     * Writes lamp settings through a new parameter block with only colour, delay and timing start
     * and end set. It does not check the BLE flag. It changes the caller's LightParameter when it
     * adjusts the hours. A null argument or null colour fails during unboxing inside the try, so
     * the listener gets false and nothing is sent.
     */
    public static void setLightCustParams(LightParameter lightParamter, OnResultListener onResultListener)
    {
        LogUtils.d(TAG, "set light");
        YadeaApiService mYadeaApiService = mYadeaRkBluetoothClient.getYadeaApiService();
        YadeaCustParameter custParameter = new YadeaCustParameter();
        try
        {
            // The colour is sent as lowercase hex without padding, so 0xFF0000 becomes "ff0000".
            custParameter.setThreeColorLampSupport(Integer.toHexString(lightParamter.color));
            custParameter.setDelayCloseLight(lightParamter.delay);

            // Forces the end hour past the start and caps it at 24. For example, start 20 and end
            // 8 become 20 to 21. Start 24 and end 3 give end 25, which is capped to 23 to 24.
            // Equal hours are left alone.
            if (lightParamter.start > lightParamter.end)
            {
                lightParamter.end = lightParamter.start + 1;
                if (lightParamter.end > 24)
                {
                    lightParamter.end = 24;
                    lightParamter.start = 23;
                }
            }

            custParameter.setTimingStartTime(formatTimeIntToString(lightParamter.start));
            custParameter.setTimingEndTime(formatTimeIntToString(lightParamter.end));
        } catch (Exception error)
        {
            if (onResultListener != null)
            {
                onResultListener.onResult(false);
            }
            return;
        }

        // Reached only when every field was set; the listener gets the device's success flag or
        // false on error.
        Observable<ConfigResult> mObservable = mYadeaApiService.setCustParameter(mBLEAddress, custParameter);
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(configResult ->
        {
            Log.d(TAG, "" + configResult.isSuccess());
            if (onResultListener != null)
            {
                onResultListener.onResult(configResult.isSuccess());
            }
        }, throwable ->
        {
            Log.d(TAG, "" + throwable);
            if (onResultListener != null)
            {
                try
                {
                    onResultListener.onResult(false);
                } catch (Exception error)
                {
                    Log.d("crash set light parameters", error.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Reads the custom-parameter block and caches it in mCustParameter even without a listener. It
     * decodes lamp settings only when a listener is given, then stores them in mLightParamter,
     * saves the colour through VehicleUtils and passes them on. On error the listener gets null.
     */
    public static void getLightCustParams(LightListener lightListener)
    {
        YadeaApiService mYadeaApiService = mYadeaRkBluetoothClient.getYadeaApiService();
        Observable<YadeaCustParameter> mObservable = mYadeaApiService.getCustParameter(mBLEAddress);
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(custParameter ->
        {
            showDebugToast(custParameter.toString());
            Log.d(TAG, "" + custParameter.toString());
            mCustParameter=custParameter;
            if (lightListener != null)
            {
                LightParameter lightParamter = new LightParameter();
                // The lamp colour is reported as a hex string
                int color = (int) Long.parseLong(custParameter.getThreeColorLampSupport(), 16);
                // Parsing through Long lets eight-digit colours fit: "ffffffff" parses to
                // 4294967295 and the cast keeps its low 32 bits, giving -1. Integer.parseInt would
                // reject that value.
                lightParamter.color = color;
                lightParamter.delay = custParameter.getDelayCloseLight();
                // Hours come back as "HH:00" strings and are turned into integers with
                // formatTimeStringToInt.
                lightParamter.start = formatTimeStringToInt(custParameter.getTimingStartTime());
                lightParamter.end = formatTimeStringToInt(custParameter.getTimingEndTime());
                mLightParamter = lightParamter;

                VehicleUtils.setLastSelectedEmotionColor(color);
                lightListener.OnLightListener(lightParamter);
            }
        }, throwable ->
        {
            Log.d(TAG, "" + throwable);
            showErrorMessage(throwable);
            if (lightListener != null)
            {
                try
                {
                    lightListener.OnLightListener(null);
                } catch (Exception error)
                {
                    Log.d("crash get light parameters", error.getLocalizedMessage());
                }
            }
        });
    }


    /**
     * Receives the gear type read from the vehicle, or -1 when the read failed.
     */
    public interface GearListener
    {
        void OnGearListener(int gearType);
    }

    /**
     * Receives decoded lamp settings, or null when the read failed.
     */
    public interface LightListener
    {
        void OnLightListener(LightParameter lightParameter);
    }

    /**
     * Reads the same parameter block as getLightCustParams and caches it in mCustParameter. It
     * passes only the gear type to the listener, or -1 on error.
     */
    public static void getGearParams(GearListener gearListener)
    {
        YadeaApiService mYadeaApiService = mYadeaRkBluetoothClient.getYadeaApiService();
        Observable<YadeaCustParameter> mObservable = mYadeaApiService.getCustParameter(mBLEAddress);
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(custParameter ->
        {
            showDebugToast(custParameter.toString());
            Log.d(TAG, "" + custParameter.toString());
            mCustParameter=custParameter;
            if (gearListener != null)
            {
                gearListener.OnGearListener(custParameter.getGearsType());
            }
        }, throwable ->
        {
            Log.d(TAG, "" + throwable);
            showErrorMessage(throwable);
            if (gearListener != null)
            {
                try
                {
                    gearListener.OnGearListener(-1);
                } catch (Exception error)
                {
                    Log.d("crash get gear", error.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Changes only the gear in the cached block and writes the whole block back, so the other
     * settings keep their last-read values. Without a prior read it reports false without a null
     * check on the listener. The cache is changed before sending, so it holds the new gear even if
     * the write fails.
     */
    public static void setGearParams(int gearType, OnResultListener onResultListener)
    {
        LogUtils.d(TAG, "set light");
        YadeaApiService mYadeaApiService = mYadeaRkBluetoothClient.getYadeaApiService();
        if(mCustParameter==null)
        {
            onResultListener.onResult(false);
            return;
        }
        mCustParameter.setGearsType(gearType);
        Observable<ConfigResult> mObservable = mYadeaApiService.setCustParameter(mBLEAddress, mCustParameter);
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(configResult ->
        {
            Log.d(TAG, "" + configResult.isSuccess());
            if (onResultListener != null)
            {
                onResultListener.onResult(configResult.isSuccess());
            }
        }, throwable ->
        {
            Log.d(TAG, "" + throwable);
            if (onResultListener != null)
            {
                try
                {
                    onResultListener.onResult(false);
                } catch (Exception error)
                {
                    Log.d("crash set gear", error.getLocalizedMessage());
                }
            }
        });

    }

    /**
     * Stores the call-prompt flag and at once sends both prompt flags to the vehicle.
     */
    public static void setCall(boolean hasCall)
    {
        mHasCall=hasCall;
        setCallAndMsgParams();
    }

    /**
     * Stores the SMS-prompt flag and at once sends both prompt flags to the vehicle.
     */
    public static void setSms(boolean hasSms)
    {
        mHasSms=hasSms;
        setCallAndMsgParams();
    }

    /**
     * Copies both flags first and maps each to 0 or 1 for the library, so true and false become 1
     * and 0. The result and any error are only logged, and no listener is told.
     */
    private static void setCallAndMsgParams()
    {
        boolean hasCall=mHasCall;
        boolean hasSms=mHasSms;
        YadeaApiService mYadeaApiService = mYadeaRkBluetoothClient.getYadeaApiService();
        CallAndMsgParameter msgParameter=new CallAndMsgParameter();
        msgParameter.setCallPrompt(hasCall==false?0:1);
        msgParameter.setMsgPrompt(hasSms==false?0:1);
        Observable<ConfigResult> mObservable = mYadeaApiService.setCallAndMsgParameter(mBLEAddress, msgParameter);
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(configResult ->
        {
            showDebugToast(configResult.toString());
            Log.d(TAG, "" + configResult.toString());
        }, throwable ->
        {
            Log.d(TAG, "" + throwable);
        });
    }


    /**
     * Subscribes to the client's connection-state stream and logs the four known states on the
     * main thread. Stream errors are ignored, and an exception while subscribing, such as a
     * missing client, is logged.
     */
    private static void checkBtStatus()
    {
        try
        {
            Observable<RxBleConnection.RxBleConnectionState> observable = mYadeaRkBluetoothClient.observeConnectionStateChanges();
            observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RxBleConnection.RxBleConnectionState>()
                    {
                        @Override
                        public void call(RxBleConnection.RxBleConnectionState rxBleConnectionState)
                        {
                            if (rxBleConnectionState.equals(RxBleConnection.RxBleConnectionState.CONNECTED))
                            {
                                LogUtils.d(TAG, "CONNECTED");
                            } else if (rxBleConnectionState.equals(RxBleConnection.RxBleConnectionState.CONNECTING))
                            {
                                LogUtils.d(TAG, "CONNECTING");
                            } else if (rxBleConnectionState.equals(RxBleConnection.RxBleConnectionState.DISCONNECTED))
                            {
                                LogUtils.d(TAG, "DISCONNECTED");
                            } else if (rxBleConnectionState.equals(RxBleConnection.RxBleConnectionState.DISCONNECTING))
                            {
                                LogUtils.d(TAG, "DISCONNECTING");
                            }
                        }
                    }, new Action1<Throwable>()
                    {
                        @Override
                        public void call(Throwable throwable)
                        {

                        }
                    });
        } catch (Exception error)
        {
            LogUtils.d(TAG, "error" + error.toString());
        }
    }

    private static BluetoothAdapter mBluetoothAdapter;

    /**
     * Returns false when BLE is unsupported, the BluetoothManager has no adapter, or the adapter
     * is disabled, and true otherwise. It caches the adapter in mBluetoothAdapter and, when
     * Bluetooth is off, clears mIsBtOpen.
     */
    public static boolean checkBleStatus(Activity activity)
    {
        if (mIsBleSupported == false)
        {
            return false;
        }

        BluetoothManager bluetoothManager = (BluetoothManager) GlobalContext.getGlobalContext().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())
        {
            if (MainActivity.isShowBluetooth)
            {
            }
            mIsBtOpen=false;
            return false;
        }
        return true; //有蓝牙打开状态
    }

    /**
     * Lamp settings passed between the light methods and their callers. color is a boxed Integer
     * and may be null. start and end are whole hours that the setter keeps within 0 to 24 when
     * start exceeds end.
     */
    public static class LightParameter
    {
        public Integer color;
        public int delay;
        public int start;
        public int end;
    }

    /**
     * Shows a toast only for AuthFailureError; any other error is left to the caller's handler.
     */
    private static void showErrorMessage(Throwable throwable)
    {
        if (throwable instanceof AuthFailureError)
        {
            Toast.makeText(GlobalContext.getGlobalContext(), "车辆控制器未连接成功", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Overload that commands show when mIsBleSupported is false, just before they return without
     * contacting the vehicle.
     */
    private static void showErrorMessage()
    {
        Toast.makeText(GlobalContext.getGlobalContext(), "Android系统版本过低，不支持蓝牙BLE功能。无法连接车辆控制器。", Toast.LENGTH_SHORT).show();
    }

    private static void showDebugToast(String msg)
    {
    }
}
