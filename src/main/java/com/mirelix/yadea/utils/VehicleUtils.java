/*
 * Keeps one process-wide snapshot of the selected vehicle and the helpers that fill it from the
 * cloud REST API, RxVolley HTTP calls and the Bluetooth controller. The static initializer loads
 * vehicleBean from persistence. getCurrentSelectedVehicle copies the chosen bound vehicle's
 * identity into vehicleBean, and most cloud requests here build their sn and sncpy from that bean,
 * so a selection must be resolved before they are sent. Fetch results are either written into
 * vehicleBean and announced with EventBus events, or handed straight to the caller's listener.
 * Status and fault reads try Bluetooth first and can fall back to the cloud.
 */
package com.mirelix.yadea.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.rokyinfo.ble.toolbox.protocol.model.VehicleStatus;
import com.rokyinfo.ble.toolbox.protocol.model.YadeaFault;
import com.mirelix.tboard.ui.tools.L;
import com.mirelix.tboard.util.ToastTool;
import com.mirelix.yadea.R;
import com.mirelix.yadea.beans.VehicleBean;
import com.mirelix.yadea.event.FetchTodayEvent;
import com.mirelix.yadea.event.FetchVehicleLocEvent;
import com.mirelix.yadea.event.FetchVehicleRTStatusEvent;
import com.mirelix.yadea.event.KeyChangedEvent;
import com.mirelix.yadea.event.ModeFetchEvent;
import com.mirelix.yadea.event.ReFetchVehicleLocEvent;
import com.mirelix.yadea.event.SpeedFetchEvent;
import com.mirelix.yadea.model.DeviceFaultModel;
import com.mirelix.yadea.model.FaultMapping;
import com.mirelix.yadea.rest.RestClient;
import com.mirelix.yadea.rest.model.BindedVehicle;
import com.mirelix.yadea.rest.model.RestResponse;
import com.mirelix.yadea.rest.model.Vehicle;
import com.mirelix.yadea.rest.model.YadeaLocation;
import com.mirelix.yadea.rest.model.request.BindVehicleRequest;
import com.mirelix.yadea.rest.model.request.FetchBindVehiclesRequest;
import com.mirelix.yadea.rest.model.request.FetchVehicleBatteryHistoryRequest;
import com.mirelix.yadea.rest.model.request.FetchVehicleDriveHistoryRequest;
import com.mirelix.yadea.rest.model.request.ListVehicleIdRequest;
import com.mirelix.yadea.rest.model.request.RepairFetchRequest;
import com.mirelix.yadea.rest.model.request.SetBatteryAlarmRequest;
import com.mirelix.yadea.rest.model.request.SetGeoFenceRequest;
import com.mirelix.yadea.rest.model.request.UnbindVehicleRequest;
import com.mirelix.yadea.rest.model.request.YadeaCommonRequest;
import com.mirelix.yadea.rest.model.response.BatteryAlarmResponse;
import com.mirelix.yadea.rest.model.response.BatteryStatusResponse;
import com.mirelix.yadea.rest.model.response.FetchVehicleBatteryHistoryResponse;
import com.mirelix.yadea.rest.model.response.FetchVehicleDriveDayDataResponse;
import com.mirelix.yadea.rest.model.response.FetchVehicleDriveHistoryResponse;
import com.mirelix.yadea.rest.model.response.FetchVehicleDriveMonthDataResponse;
import com.mirelix.yadea.rest.model.response.GeofenceResponse;
import com.mirelix.yadea.rest.model.response.RepairStore;
import com.mirelix.yadea.rest.model.response.TodayStateResponse;
import com.mirelix.yadea.rest.model.response.VehicleYadeaFaultResponse;
import com.mirelix.yadea.support.Constants;
import com.mirelix.yadea.support.GlobalContext;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * All members are static, so every field here is shared by the whole process and is written from
 * the callbacks of the REST, RxVolley and Bluetooth layers.
 */
public class VehicleUtils {
    private static final String TAG = VehicleUtils.class.getSimpleName();
    public static long DEFAULT_GPS_VENDOR = 1;
    /**
     * Cache of the last resolved selection. getCurrentSelectedVehicle reloads it from persistence
     * only when the stored selection id no longer matches its snId.
     */
    private static BindedVehicle currentSelectedVehicle;

    /**
     * Codes passed to OnEmotionLightSettingListener. setEmotionLight maps a true Bluetooth result
     * to OK and a false one to FAIL.
     */
    public static final int EMOTION_LIGHT_SETTING_OK = 0;
    public static final int EMOTION_LIGHT_SETTING_FAIL = 1;
    public static final int EMOTION_LIGHT_SETTING_DISCARD = 2;

    /**
     * Shared snapshot of the selected vehicle. setVehicleBean fills its identity fields, and the
     * status, location and riding fetches fill its realtime fields. The static initializer and
     * resetVehicleBean both leave a non-null instance here.
     */
    public static VehicleBean vehicleBean;
    /**
     * Values compared against VehicleStatus.getCarStatus() and passed to setStatus. Only
     * CAR_STATUS_LOCKED counts as locked, while CAR_STAY and CAR_STATUS_MOVE both count as the
     * engine running in the Bluetooth status path.
     */
    public static int CAR_STATUS_LOCKED = 0;
    public static int CAR_STATUS_UNLOCKED = 1;
    public static int CAR_STAY = 2;
    public static int CAR_STATUS_MOVE = 3;
    /**
     * Written by setStatus and by the Bluetooth status callback, each time from the car status
     * value.
     */
    public static boolean mLocked = false;
    /**
     * Set to the negation of mEngineStart by the Bluetooth status callback, so it turns false
     * whenever the car reports CAR_STAY or CAR_STATUS_MOVE.
     */
    public static boolean mCanLocked = true;
    private static int mStatus;
    public static boolean mEngineStart = false;
    public static boolean mNotificationOpen = false;
    public static boolean mDashboardPowerMode = false;
    public static boolean mIsWhiteColor = true;
    public static boolean mKeyInSide = false;
    /**
     * fetchMode posts ModeFetchEvent only when the gear value differs from this field, then stores
     * the value. Because it starts at 0, a first reading of 0 posts nothing, and a first reading
     * of 2 posts once.
     */
    public static int mPreviousMode = 0;                // previous mode
    public static long mLastVehicleStatusTime = 0;      // last vehicle status time

    /**
     * Color that setEmotionLight sends over Bluetooth. It stays green until
     * setLastSelectedEmotionColor changes it.
     */
    private static int mLastSelectedEmotionColor = Color.GREEN;

    public static int getLastSelectedEmotionColor() {
        return mLastSelectedEmotionColor;
    }

    public static void setLastSelectedEmotionColor(int mLastSelectedEmotionColor) {
        VehicleUtils.mLastSelectedEmotionColor = mLastSelectedEmotionColor;
    }

    /**
     * Only stored and returned by the accessors below. Nothing else in this class reads it.
     */
    private static boolean mIsWorkaroundBluetooth = false;

    public static boolean isWorkaroundBluetooth() {
        return mIsWorkaroundBluetooth;
    }

    public static void setWorkaroundBluetooth(boolean mWorkaroundBluetooth) {
        mIsWorkaroundBluetooth = mWorkaroundBluetooth;
    }

    /**
     * Local copy of the smart light schedule. setmSmartLightTime updates it only after Bluetooth
     * confirms the write, so until then the getters return 5, 0 and 0.
     */
    private static int mSmartLightDelayTime = 5;
    private static int mSmartLightBeginTime = 0;
    private static int mSmartLightEndTime = 0;

    private static Float nearStoreLat = null;
    private static Float nearStoreLng = null;

    public static int getmSmartLightDelayTime() {
        return mSmartLightDelayTime;
    }

    public static int getmSmartLightEndTime() {
        return mSmartLightEndTime;
    }

    public static int getmSmartLightBeginTime() {
        return mSmartLightBeginTime;
    }

    /**
     * Writes begin, end and delay into the shared Bluetooth light parameter and sends the whole
     * object, so whatever color the shared object holds is sent again too. When
     * RikyInfoBtUtils.mLightParamter is null, a fresh parameter object is used for this one call.
     */
    public static void setmSmartLightTime(final int begin, final int end, final int delay) {
        // This is the shared object itself, not a copy, so start, end and delay stay changed in it
        // even when the Bluetooth write reports false.
        RikyInfoBtUtils.LightParameter light = RikyInfoBtUtils.mLightParamter;
        if (light == null) {
            light = new RikyInfoBtUtils.LightParameter();
        }
        if (light != null) {
            light.start = begin;
            light.end = end;
            light.delay = delay;
            RikyInfoBtUtils.setLightCustParams(light, new RikyInfoBtUtils.OnResultListener() {
                @Override
                public void onResult(boolean result) {
                    ToastTool.showDebugMessage("智能灯开始时间设置" + result);
                    // The cached getters move only on success. On failure they keep the last
                    // confirmed values, even though the shared parameter object already holds the
                    // new ones.
                    if (result) {
                        mSmartLightBeginTime = begin;
                        mSmartLightEndTime = end;
                        mSmartLightDelayTime = delay;
                    }
                }
            });
        }
    }

    public static int getStatus() {
        return mStatus;
    }

    /**
     * Records the raw status and derives mLocked from it. For example, setStatus(2), which is
     * CAR_STAY, leaves mLocked false, and setStatus(0) sets it true.
     */
    public static void setStatus(int mStatus) {
        VehicleUtils.mStatus = mStatus;
        if (mStatus == CAR_STATUS_LOCKED) {
            mLocked = true;
        } else {
            mLocked = false;
        }
    }

    /**
     * Returns whatever vin setVehicleBean last copied or initVehicleBean loaded. It does not
     * resolve the selection first.
     */
    public static String getVin() {
        return vehicleBean.vin;
    }

    public static int getSnCpy() {
        return vehicleBean.cpy;
    }

    static {
        // Runs on first use of the class, so LocalStorage and PersistUtils must already be usable
        // when any member here is first touched.
        initVehicleBean();
    }

    /**
     * Tries the persisted bean for the current account with the flag false, then with the flag
     * true, and finally falls back to an empty VehicleBean, so vehicleBean is never left null.
     */
    static void initVehicleBean() {
        LogUtils.d("initVehicleBean", "1");
        vehicleBean = PersistUtils.selectVehicleBean(LocalStorage.getAccountId(), false);
        if (vehicleBean == null) {
            LogUtils.d("initVehicleBean", "2");
            vehicleBean = PersistUtils.selectVehicleBean(LocalStorage.getAccountId(), true);
        }
        if (vehicleBean == null) {
            LogUtils.d("initVehicleBean", "3");
            vehicleBean = new VehicleBean();
        }
    }

    /**
     * Replaces the snapshot with an empty bean and drops every identity and realtime value. The
     * next non-null return from getCurrentSelectedVehicle copies the identity back in, but
     * battery, location and riding data stay empty until they are fetched again.
     */
    public static void resetVehicleBean() {
        if (vehicleBean != null) {
            vehicleBean = null;
        }
        vehicleBean = new VehicleBean();
    }

    public static void resetRealTimeData() {

    }

    /**
     * Starts three independent asynchronous requests, and their results arrive in no fixed order.
     * Location is passed a null callback, so its result comes only through FetchVehicleLocEvent
     * and ReFetchVehicleLocEvent.
     */
    public static void refetchData() {
        fetchVehicleStatus();
        fetchVehicleRidingStat();
        fetchVehicleLocation(null);
    }


    /**
     * Returns the selected bound vehicle and copies its identity into vehicleBean as a side
     * effect. With no stored selection, the first persisted bound vehicle becomes the selection
     * and is saved. With no bound vehicles, or a stored id that none of them has, it returns null
     * and leaves vehicleBean untouched.
     */
    public static BindedVehicle getCurrentSelectedVehicle() {
        String sn = LocalStorage.getCurrSelectedVehicle();
        if (TextUtils.isEmpty(sn)) {
            List<BindedVehicle> vehicles = PersistUtils.getBindedVehicles();
            if (vehicles != null && !vehicles.isEmpty()) {
                currentSelectedVehicle = vehicles.get(0);
                LocalStorage.setCurrSelectedVehicle(currentSelectedVehicle.snId);
                setVehicleBean(currentSelectedVehicle);
                return currentSelectedVehicle;
            } else {
                return null;
            }
        } else {
            // The cached object is reused only when its snId equals the stored id. Any other id
            // reloads the persisted record, and a missing record returns null before vehicleBean
            // is touched.
            if (currentSelectedVehicle == null || !currentSelectedVehicle.snId.equals(sn)) {
                currentSelectedVehicle = PersistUtils.getBindedVehicle(sn);
                if (currentSelectedVehicle == null) {
                    return null;
                }
            }
            // Called on every successful return, even when the cache hit, so a bean emptied by
            // resetVehicleBean gets its identity back on the next lookup.
            setVehicleBean(currentSelectedVehicle);
            return currentSelectedVehicle;
        }
    }

    /**
     * Persists the id and then resolves it. If no bound vehicle with that id is stored,
     * LocalStorage holds the new id while vehicleBean keeps the previous vehicle's identity.
     */
    public static void setCurrentSelectedVehicle(String id) {
        LocalStorage.setCurrSelectedVehicle(id);
        getCurrentSelectedVehicle();
    }

    /**
     * Copies identity fields only, and snCpy is narrowed to int. Realtime fields such as battery
     * and location keep the previous vehicle's values until the next fetch overwrites them.
     */
    private static void setVehicleBean(BindedVehicle bindedVehicle) {
        vehicleBean.vin = bindedVehicle.snId;
        vehicleBean.vinpwd = bindedVehicle.snPassword;
        vehicleBean.cpy = (int) bindedVehicle.snCpy;
        vehicleBean.controllerAddr = bindedVehicle.controllerAddress;
        vehicleBean.controllerKey = bindedVehicle.controllerPassword;
        vehicleBean.accountId = bindedVehicle.userId;
    }

    /**
     * With no resolved selection, the callback gets null at once and no request is made. Otherwise
     * the callback fires only for errorCode "0" with a convertible location. Other error codes,
     * network failures and conversion failures reach neither the callback nor any event.
     */
    public static void fetchVehicleLocation(final FetchVehicleLocationCallback callback) {
        LogUtils.d(TAG, "fetch vehicleLocation");
        final BindedVehicle vehicle = getCurrentSelectedVehicle();
        if (vehicle == null) {
            if (callback != null) {
                callback.onVehicleLocationFetched(null);
            }
        } else {
            YadeaCommonRequest paramsJson = new YadeaCommonRequest();
            paramsJson.sn = vehicle.snId;
            paramsJson.sncpy = vehicle.snCpy;
            RestClient.getRestService().vehicleLocation(paramsJson, new Callback<RestResponse>() {
                @Override
                public void success(RestResponse restResponse, Response response) {
                    LogUtils.d(TAG, "vehicleLocation");
                    if (restResponse.mErrorCode.equals("0")) {
                        // mData is serialized back to JSON and parsed again as YadeaLocation. This
                        // round trip turns the generically deserialized payload into the typed
                        // model.
                        String json = RestClient.getGson().toJson(restResponse.mData);
                        YadeaLocation yadeaLocation =
                                RestClient.getGson().fromJson(json, YadeaLocation.class);
                        try {
                            // Converts the raw GPS coordinate into AMap's coordinate system, so
                            // the LatLng given to callers and stored in vehicleBean is already in
                            // the map's frame.
                            CoordinateConverter converter = new CoordinateConverter(GlobalContext.getGlobalContext());

                            DPoint dPoint = converter.from(CoordinateConverter.CoordType.GPS)
                                    .coord(new DPoint(yadeaLocation.lat, yadeaLocation.lng)).convert();
                            // The caller gets the point before vehicleBean is updated and before
                            // the event is posted.
                            if (callback != null) {
                                callback.onVehicleLocationFetched(new LatLng(dPoint.getLatitude(),
                                        dPoint.getLongitude()));
                            }
                            vehicleBean.lat = dPoint.getLatitude();
                            vehicleBean.lng = dPoint.getLongitude();
                            // The event carries the snId captured when the request was sent, not
                            // the selection current on arrival, so subscribers can tell which
                            // vehicle the point belongs to.
                            EventBus.getDefault().post(new FetchVehicleLocEvent().withIdentifier(vehicle.snId).withLatLng(new LatLng(vehicleBean.lat, vehicleBean.lng)));
                            // ReFetchVehicleLocEvent is posted only for callback-less calls, such
                            // as the one from refetchData.
                            if (callback == null) {
                                EventBus.getDefault().post(new ReFetchVehicleLocEvent());
                            }
                        } catch (Exception e) {
                            LogUtils.d(TAG, "coordinate convert failed");
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    LogUtils.d(TAG, "get vehicle location error!!!");
                }
            });
        }
    }

    /**
     * Takes the Bluetooth path only when Bluetooth is open and BLE is supported. That path is told
     * to fall back to the cloud request if the Bluetooth read fails.
     */
    public static void fetchVehicleStatus() {
        if (RikyInfoBtUtils.mIsBtOpen && RikyInfoBtUtils.isBleSupported()) {
            ToastTool.showDebugMessage("车辆状态蓝牙接口");
            fetchVehicleStatusByBleByCloud(true, null);
        } else {
            ToastTool.showDebugMessage("车辆状态云接口");
            fetchVehicleStatusByCloud();
        }
    }

    /**
     * Bluetooth-only read with no cloud fallback. The listener reports whether a status was
     * received and applied.
     */
    public static void fetchVehicleStatusByBle(RikyInfoBtUtils.OnResultListener listener) {
        fetchVehicleStatusByBleByCloud(false, listener);
    }

    /**
     * Applies a Bluetooth VehicleStatus to vehicleBean and the static flags. The cloud flag
     * decides whether a failed read retries through fetchVehicleStatusByCloud.
     */
    private static void fetchVehicleStatusByBleByCloud(final boolean cloud, final RikyInfoBtUtils.OnResultListener listener) {
        RikyInfoBtUtils.getVehicleStatus(new RikyInfoBtUtils.OnVehicleStatusListener() {
            @Override
            public void onSuccess(VehicleStatus vehicleStatus) {
                if (vehicleStatus != null) {
                    //batteryDistanceRest: former unit is the KM, while the latter is the M
                    vehicleBean.batteryRest = vehicleStatus.getPercentageOfCharge();
                    // For example, a remaining mileage of 12 is stored as 12000.
                    vehicleBean.batteryDistanceRest = vehicleStatus.getRemainingMileage() * 1000;
                    // This path reads no exchange count, so any value left by a cloud fetch is
                    // overwritten with 0.
                    vehicleBean.batteryExchangeCount = 0;
                    // Uses the phone's clock, while the cloud path stores the server's timestamp.
                    vehicleBean.timestamp = System.currentTimeMillis();
                    // The vehicle counts as good only when the fault indication is exactly 0. Any
                    // nonzero value marks it faulty.
                    vehicleBean.isGood = vehicleStatus.getFaultIndication() == 0;
                    mLocked = vehicleStatus.getCarStatus() == CAR_STATUS_LOCKED;

                    // Subscribers called in the posting thread see this event before mKeyInSide,
                    // mEngineStart and mCanLocked are updated below. Those changes are announced
                    // by the KeyChangedEvent that follows.
                    EventBus.getDefault().post(new FetchVehicleRTStatusEvent());
                    int speed = vehicleStatus.getSpeed();
                    EventBus.getDefault().post(new SpeedFetchEvent(speed));
                    // Only the value 1 sets mKeyInSide, and any other value clears it.
                    mKeyInSide = vehicleStatus.getKsistatus() == 1;
                    mLocked = vehicleStatus.getCarStatus() == CAR_STATUS_LOCKED;
                    // Car status CAR_STAY or CAR_STATUS_MOVE counts as engine running. While it
                    // runs, mCanLocked is false.
                    mEngineStart = (vehicleStatus.getCarStatus() == CAR_STAY || vehicleStatus.getCarStatus() == CAR_STATUS_MOVE);
                    mCanLocked = !mEngineStart;
                    EventBus.getDefault().post(new KeyChangedEvent());
                    // The listener is told true only after every field is written and all three
                    // events are posted.
                    if (listener != null) {
                        listener.onResult(true);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(false);
                    }
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                if (listener != null) {
                    listener.onResult(false);
                }
                if (cloud) {
                    ToastTool.showDebugMessage("车辆状态云接口");
                    fetchVehicleStatusByCloud();
                }
            }
        });
    }

    /**
     * Reads vin and cpy straight from vehicleBean and does not resolve the selection, so it
     * queries whichever vehicle was last copied in. It updates only the battery fields and the
     * timestamp, leaving isGood and the lock and engine flags as they were. Non-zero codes and
     * failures change nothing.
     */
    private static void fetchVehicleStatusByCloud() {
        YadeaCommonRequest paramsJson = new YadeaCommonRequest();
        paramsJson.sn = vehicleBean.vin;
        paramsJson.sncpy = vehicleBean.cpy;
        RestClient.getRestService().batterStatus(paramsJson, new Callback<RestResponse>() {
            @Override
            public void success(RestResponse restResponse, Response response) {
                if (restResponse.mErrorCode.equals("0")) {
                    String json = RestClient.getGson().toJson(restResponse.mData);
                    BatteryStatusResponse status =
                            RestClient.getGson().fromJson(json, BatteryStatusResponse.class);
                    vehicleBean.batteryRest = status.batteryRest;
                    vehicleBean.batteryDistanceRest = status.batteryRestDistance;
                    vehicleBean.batteryExchangeCount = status.batteryExchangeCount;
                    // This is the server's timestamp, unlike the local clock used by the Bluetooth
                    // path.
                    vehicleBean.timestamp = status.timestamp;
                    EventBus.getDefault().post(new FetchVehicleRTStatusEvent());
                }

            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.d(TAG, "get vehicle status error!!!");
            }
        });
    }

    /**
     * Builds the URL from the id stored in LocalStorage, not from vehicleBean, so it follows the
     * persisted selection even before getCurrentSelectedVehicle has copied it into the bean.
     */
    public static void fetchVehicleRidingStat() {
        String sn = LocalStorage.getCurrSelectedVehicle();
        String url = Constants.BASE_URI + "/yadea/v1/machine/today/" + sn;

        HttpCallback callback = new HttpCallback() {

            @Override
            public void onSuccess(String t) {
                JSONObject rootObj = JSONObject.parseObject(t);
                String errorCode = rootObj.getString("errorCode");
                if ("0".equals(errorCode)) {
                    JSONObject dataObj = rootObj.getJSONObject("data");
                    // A missing or empty data object ends here without any event.
                    if (dataObj != null && !dataObj.isEmpty()) {
                        // Any single field that parses sets this flag. For example, a response
                        // with only timeToday "360" sets todayTime to 360 and still posts
                        // FetchTodayEvent.
                        boolean hasResult = false;
                        try {
                            TodayStateResponse status =
                                    JSONObject.parseObject(rootObj.getString("data"), TodayStateResponse.class);
                            if (null != status) {
                                if (!TextUtils.isEmpty(status.distanceTotal)) {
                                    // Parsing as Float and then truncating accepts decimal text.
                                    // For example, "12.7" is stored as 12.
                                    vehicleBean.totalMileage = Float.valueOf(status.distanceTotal).longValue();
                                    hasResult = true;
                                }
                                if (!TextUtils.isEmpty(status.timeTotal)) {
                                    // Long.valueOf rejects decimal text. For example, "12.5"
                                    // throws and jumps to the catch, but fields already assigned
                                    // above it stay in vehicleBean.
                                    vehicleBean.totalTime = Long.valueOf(status.timeTotal);
                                    hasResult = true;
                                }
                                if (!TextUtils.isEmpty(status.timeToday)) {
                                    vehicleBean.todayTime = Long.valueOf(status.timeToday);
                                    hasResult = true;
                                }
                                if (!TextUtils.isEmpty(status.socToday)) {
                                    vehicleBean.todayCost = Integer.valueOf(status.socToday);
                                    hasResult = true;
                                }
                                if (!TextUtils.isEmpty(status.distanceToday)) {
                                    vehicleBean.todayDistance = Float.valueOf(status.distanceToday).longValue();
                                    hasResult = true;
                                }
                            }
                        } catch (Exception e) {
                            hasResult = false;
                        }

                        if (hasResult)
                            EventBus.getDefault().post(new FetchTodayEvent());
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                L.e("fetchVehicleRidingStat() ! --> get error code " + errorNo + ", " + strMsg);
                LogUtils.d(TAG, "get vehicle status error!!!");
            }
        };

        // Caching is on with a cacheTime of 1, so a call repeated within that window can be
        // answered from RxVolley's cache instead of the server.
        RxVolley.Builder builder = new RxVolley.Builder()
                .url(url)
                .httpMethod(RxVolley.Method.GET)
                .cacheTime(1)
                .contentType(RxVolley.FORMAT_JSON)
                .shouldCache(true)
                .callback(callback)
                .encoding("UTF-8");
        builder.doTask();
    }

    /**
     * The listener is called only for errorCode "0". Other codes and network failures produce no
     * callback, so callers cannot tell a failure from a pending request.
     */
    public static void fetchVehicleDriveMonthState(final FetchVehicleDriveMonthStateListener listener) {
        YadeaCommonRequest paramsJson = new YadeaCommonRequest();
        paramsJson.sn = vehicleBean.vin;
        paramsJson.sncpy = vehicleBean.cpy;
        RestClient.getRestService().fetchVehicleDriveMonthState(paramsJson, new Callback<RestResponse>() {
            @Override
            public void success(RestResponse restResponse, Response response) {
                if (restResponse.mErrorCode.equals("0")) {
                    String json = RestClient.getGson().toJson(restResponse.mData);
                    FetchVehicleDriveMonthDataResponse driveMonthDataResponse =
                            RestClient.getGson().fromJson(json, FetchVehicleDriveMonthDataResponse.class);
                    if (listener != null) {
                        listener.onSuccess(driveMonthDataResponse);
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.d(TAG, "get vehicle data error!!!");
            }
        });
    }

    /**
     * Same pattern as the month request: the listener fires only on errorCode "0", and failures
     * are only logged.
     */
    public static void fetchVehicleDriveDayState(final FetchVehicleDriveDayStateListener listener) {
        YadeaCommonRequest paramsJson = new YadeaCommonRequest();
        paramsJson.sn = vehicleBean.vin;
        paramsJson.sncpy = vehicleBean.cpy;
        RestClient.getRestService().fetchVehicleDriveDayState(paramsJson, new Callback<RestResponse>() {
            @Override
            public void success(RestResponse restResponse, Response response) {
                if (restResponse.mErrorCode.equals("0")) {
                    String json = RestClient.getGson().toJson(restResponse.mData);
                    FetchVehicleDriveDayDataResponse driveDayDataResponse =
                            RestClient.getGson().fromJson(json, FetchVehicleDriveDayDataResponse.class);
                    if (listener != null) {
                        listener.onSuccess(driveDayDataResponse);
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.d(TAG, "get vehicle data error!!!");
            }
        });
    }

    /**
     * Requests one page of five trips for the vehicle in vehicleBean. The listener gets null for a
     * non-zero code or a network failure, so null, not an empty list, signals an error.
     */
    public static void fetchVehicleDriveHistoryState(final FetchVehicleDriveHistoryListener listener, int page) {
        FetchVehicleDriveHistoryRequest paramsJson = new FetchVehicleDriveHistoryRequest();
        paramsJson.sn = vehicleBean.vin;
        paramsJson.sncpy = vehicleBean.cpy;
        paramsJson.pageNumber = page;
        paramsJson.pageSize = 5;
        RestClient.getRestService().fetchVehicleDriveHistory(paramsJson, new Callback<RestResponse>() {
            @Override
            public void success(RestResponse restResponse, Response response) {
                if (restResponse.mErrorCode.equals("0")) {
                    String json = RestClient.getGson().toJson(restResponse.mData);
                    List<FetchVehicleDriveHistoryResponse> driveHistoryDataResponse =
                            RestClient.getGson().fromJson(json, new TypeToken<List<FetchVehicleDriveHistoryResponse>>() {
                            }.getType());
                    if (listener != null) {
                        listener.onSuccess(driveHistoryDataResponse);
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.d(TAG, "get vehicle data error!!!");
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        });
    }

    /**
     * Same paging rules as the drive history: pages of five, and null to the listener on a
     * non-zero code or a network failure.
     */
    public static void fetchVehicleBatteryHistoryState(final FetchVehicleBatteryHistoryListener listener, int page) {
        FetchVehicleBatteryHistoryRequest paramsJson = new FetchVehicleBatteryHistoryRequest();
        paramsJson.sn = vehicleBean.vin;
        paramsJson.sncpy = vehicleBean.cpy;
        paramsJson.pageNumber = page;
        paramsJson.pageSize = 5;

        RestClient.getRestService().fetchVehicleBatteryHistory(paramsJson, new Callback<RestResponse>() {
            @Override
            public void success(RestResponse restResponse, Response response) {
                if (restResponse.mErrorCode.equals("0")) {
                    String json = RestClient.getGson().toJson(restResponse.mData);
                    List<FetchVehicleBatteryHistoryResponse> batteryHistoryDataResponse =
                            RestClient.getGson().fromJson(json, new TypeToken<List<FetchVehicleBatteryHistoryResponse>>() {
                            }.getType());
                    if (listener != null) {
                        listener.onSuccess(batteryHistoryDataResponse);
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.d(TAG, "get vehicle data error!!!");
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        });
    }

    /**
     * Reads the gear over Bluetooth and posts ModeFetchEvent only when the value changed since the
     * last reading. Repeated identical readings are ignored.
     */
    public static void fetchMode() {
        RikyInfoBtUtils.getGearParams(new RikyInfoBtUtils.GearListener() {
            @Override
            public void OnGearListener(int value) {
                if (value != mPreviousMode) {
                    EventBus.getDefault().post(new ModeFetchEvent(value));
                    mPreviousMode = value;
                }
            }
        });
    }

    /**
     * Picks one of six drawables by threshold. For example, 81 and above gives battery_05, 50
     * gives battery_03, 2 gives battery_01, and 0 or 1 gives battery_00. A negative value leaves
     * the background unchanged.
     */
    public static void setBatteryImage(ImageView imgview, int batteryValue) {
        if (batteryValue > 80) {
            imgview.setBackground(GlobalContext.getGlobalContext().getResources().getDrawable(R.drawable.battery_05));
        } else if (batteryValue > 60) {
            imgview.setBackground(GlobalContext.getGlobalContext().getResources().getDrawable(R.drawable.battery_04));
        } else if (batteryValue > 40) {
            imgview.setBackground(GlobalContext.getGlobalContext().getResources().getDrawable(R.drawable.battery_03));
        } else if (batteryValue > 20) {
            imgview.setBackground(GlobalContext.getGlobalContext().getResources().getDrawable(R.drawable.battery_02));
        } else if (batteryValue > 1) {
            imgview.setBackground(GlobalContext.getGlobalContext().getResources().getDrawable(R.drawable.battery_01));
        } else if (batteryValue >= 0) {
            imgview.setBackground(GlobalContext.getGlobalContext().getResources().getDrawable(R.drawable.battery_00));
        }
    }

    /**
     * Same thresholds as setBatteryImage, but with the mileage drawables. For example, 21 selects
     * mileage_02 and 20 selects mileage_01.
     */
    public static void setMileageImage(ImageView imgview, int batteryValue) {
        if (batteryValue > 80) {
            imgview.setBackground(GlobalContext.getGlobalContext().getResources().getDrawable(R.drawable.mileage_05));
        } else if (batteryValue > 60) {
            imgview.setBackground(GlobalContext.getGlobalContext().getResources().getDrawable(R.drawable.mileage_04));
        } else if (batteryValue > 40) {
            imgview.setBackground(GlobalContext.getGlobalContext().getResources().getDrawable(R.drawable.mileage_03));
        } else if (batteryValue > 20) {
            imgview.setBackground(GlobalContext.getGlobalContext().getResources().getDrawable(R.drawable.mileage_02));
        } else if (batteryValue > 1) {
            imgview.setBackground(GlobalContext.getGlobalContext().getResources().getDrawable(R.drawable.mileage_01));
        } else if (batteryValue >= 0) {
            imgview.setBackground(GlobalContext.getGlobalContext().getResources().getDrawable(R.drawable.mileage_00));
        }
    }

    /**
     * Needs a resolved selection, because the vehicle fields are read without a null check, and a
     * non-null callback. The callback runs only for HTTP 200 with errorCode "0", or with null on a
     * parse or transport failure. Other error codes produce no callback.
     */
    public static void fetchMaintShopsByDistance(LatLng latLng, int distance, final FetchRepairStoresCallback callback) {
        BindedVehicle vehicle = getCurrentSelectedVehicle();
        RepairFetchRequest paramsJson = new RepairFetchRequest();
        paramsJson.sn = vehicle.snId;
        paramsJson.sncpy = vehicle.snCpy;
        paramsJson.lat = latLng.latitude;
        paramsJson.lng = latLng.longitude;
        paramsJson.distance = distance;
        RestClient.getRestService().fetchRepairStores(paramsJson, new Callback<RestResponse>() {
            @Override
            public void success(RestResponse restResponse, Response response) {
                if (response.getStatus() == 200) {
                    if (restResponse.mErrorCode.equals("0")) {
                        try {
                            String json = RestClient.getGson().toJson(restResponse.mData);
                            List<RepairStore> list = RestClient.getGson().fromJson(json, new TypeToken<List<RepairStore>>() {
                            }.getType());
                            callback.onRepairStoresFetched(list);
                        } catch (Exception e) {
                            callback.onRepairStoresFetched(null);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.d(TAG, "get vehicle location error!!!");
                callback.onRepairStoresFetched(null);
            }
        });
    }

    // 用户绑定的车 从数据库获取
    public static List<BindedVehicle> getBindedVehicles() {
        return PersistUtils.getBindedVehicles();
    }

    /**
     * Posts the account id and, on errorCode "0", hands the parsed list to the callback, which may
     * be empty or null. A non-zero error code never reaches the callback, while a transport
     * failure delivers null.
     */
    public static void fetchBindedVehicles(final FetchBindedVehiclesCallback callback) {
        FetchBindVehiclesRequest request = new FetchBindVehiclesRequest();
        request.userId = LocalStorage.getAccountId();
        String jsonParam = JSONObject.toJSONString(request);
        final String url = Constants.BASE_URI + "/yadea/v1/machine/bind/list";
        HttpParams params = new HttpParams();
        params.putJsonParams(jsonParam);
        //实现http回调对象
        HttpCallback callback2 = new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                JSONObject rootObj = JSONObject.parseObject(t);
                String errorCode = rootObj.getString("errorCode");
                if ("0".equals(errorCode)) {
                    String dataString = rootObj.getString("data");
                    List<BindedVehicle> list = JSONObject.parseObject(dataString, new TypeReference<List<BindedVehicle>>() {
                    });
                    // Persisted rows are replaced only for a non-empty list. An empty server list
                    // leaves the old rows stored while the callback still receives the empty list.
                    if (list != null && !list.isEmpty()) {
                        // Deleting the account's rows first keeps vehicles that are no longer in
                        // the server list from surviving next to the new ones.
                        PersistUtils.deleteUserAllBindedVehicle(LocalStorage.getAccountId());
                        PersistUtils.saveBindedVehicles(list);
                    }
                    callback.onBindedVehiclesFetched(list);
                }
            }

            //回调异常
            @Override
            public void onFailure(int errorNo, String strMsg) {
                L.e("fetchBindedVehicles() --> get error code " + errorNo + ", " + strMsg);
                callback.onBindedVehiclesFetched(null);
            }
        };

        RxVolley.Builder builder = new RxVolley.Builder()
                .url(url)
                .httpMethod(RxVolley.Method.POST)
                .contentType(RxVolley.FORMAT_JSON)
                .params(params)
                .shouldCache(false)
                .callback(callback2)
                .encoding("UTF-8");
        builder.doTask();
    }

    /**
     * Binds the given vehicle to the current account. Success with errorCode "0" reports the snId.
     * Success with any other code calls nothing, and failures go through the error-body handling
     * below. Nothing is persisted and the selection is not changed here.
     */
    public static void bindVehicle(final BindedVehicle bindedVehicle, final BindVehicleCallback callback) {
        BindVehicleRequest request = new BindVehicleRequest();
        request.userId = Long.valueOf(LocalStorage.getAccountId());
        request.snId = bindedVehicle.snId;
        request.snCpy = bindedVehicle.snCpy;
        request.snPassword = bindedVehicle.snPassword;

        RestClient.getRestService().bindVehicle(request, new Callback<RestResponse>() {
            @Override
            public void success(RestResponse restResponse, Response response) {
                LogUtils.d(TAG, "bind success");
                if (restResponse.mErrorCode.equals("0")) {
                    callback.onBindVehicleSuccess(bindedVehicle.snId);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.d(TAG, "get binded vehicles error!!!");
                Throwable throwable = error;
                // The server's error body is parsed as RestResponse. If it cannot be parsed, only
                // a debug toast is shown and the callback is never called.
                RestResponse restResponse = (RestResponse) error.getBodyAs(RestResponse.class);
                if (restResponse == null) {
                    ToastTool.showDebugMessage("请检查网络");
                } else {
                    // Codes "21" and "22" replace the throwable with an Exception carrying a
                    // specific message. Any other code passes the original RetrofitError to the
                    // callback.
                    if (restResponse.mErrorCode.equals("21")) {
                        throwable = new Exception("车架号不存在");
                    } else if (restResponse.mErrorCode.equals("22")) {
                        throwable = new Exception("车架号密码错误");
                    }
                    callback.onBindVehicleFailed(throwable);
                }
            }
        });
    }

    /**
     * Sends the userId stored on the vehicle itself, not the current account id. errorCode "0"
     * reports true, a transport failure reports false, and any other code reports nothing. Local
     * rows and the current selection are left unchanged.
     */
    public static void unbindVehicle(BindedVehicle vehicle, final UnbindVehicleCallback callback) {
        UnbindVehicleRequest request = new UnbindVehicleRequest();
        request.snId = vehicle.snId;
        request.snCpy = vehicle.snCpy;
        request.userId = vehicle.userId;
        final String jsonParam = JSONObject.toJSONString(request);
        final String url = Constants.BASE_URI + "/yadea/v1/machine/unbind/machine";
        HttpParams params = new HttpParams();
        params.putJsonParams(jsonParam);
        //实现http回调对象
        HttpCallback callback2 = new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                JSONObject rootObj = JSONObject.parseObject(t);
                String errorCode = rootObj.getString("errorCode");
                if ("0".equals(errorCode)) {
                    callback.onUnbindVehicleResult(true);
                }
            }

            //回调异常
            @Override
            public void onFailure(int errorNo, String strMsg) {
                L.e("unbindVehicle() --> get error code " + errorNo + ", " + strMsg);
                callback.onUnbindVehicleResult(false);
            }
        };

        RxVolley.Builder builder = new RxVolley.Builder()
                .url(url)
                .httpMethod(RxVolley.Method.POST)
                .contentType(RxVolley.FORMAT_JSON)
                .params(params)
                .shouldCache(false)
                .callback(callback2)
                .encoding("UTF-8");
        builder.doTask();
    }

    /**
     * Changes only the color on the shared Bluetooth light parameter and sends the whole object,
     * so the smart light start, end and delay it holds are written again. The listener is optional
     * and receives OK or FAIL.
     */
    public static void setEmotionLight(final OnEmotionLightSettingListener listener) {
        RikyInfoBtUtils.LightParameter light = RikyInfoBtUtils.mLightParamter;
        if (light == null) {
            light = new RikyInfoBtUtils.LightParameter();
        }
        if (light != null) {
            light.color = getLastSelectedEmotionColor();
            RikyInfoBtUtils.setLightCustParams(light, new RikyInfoBtUtils.OnResultListener() {
                @Override
                public void onResult(boolean result) {
                    ToastTool.showDebugMessage("心情灯设置" + result);
                    if (listener != null)
                        listener.onResult(result ? EMOTION_LIGHT_SETTING_OK : EMOTION_LIGHT_SETTING_FAIL);
                }
            });
        }
    }

    /**
     * Looks the vehicle up by sn, sncpy and password, copies its fields into a BindedVehicle owned
     * by the current account, saves it, and then calls back. A non-zero error code calls nothing,
     * and a transport failure delivers null.
     */
    public static void fetchBindedVehicle(String snid, long sncpy, String snpwd, final FetchBindedVehicleCallback
            callback) {
        ListVehicleIdRequest request = new ListVehicleIdRequest();
        request.sn = snid;
        request.sncpy = sncpy;
        request.snpassword = snpwd;
        final String jsonParam = JSONObject.toJSONString(request);
        final String url = Constants.BASE_URI + "/yadea/v1/machine/sn/list";
        HttpParams params = new HttpParams();
        params.putJsonParams(jsonParam);
        //实现http回调对象
        HttpCallback callback2 = new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                JSONObject rootObj = JSONObject.parseObject(t);
                String errorCode = rootObj.getString("errorCode");
                if ("0".equals(errorCode)) {
                    String dataString = rootObj.getString("data");
                    Vehicle vehicle = JSONObject.parseObject(dataString, Vehicle.class);
                    // Field-by-field copy from the server model. A field added to Vehicle is not
                    // carried over unless it is added here and in fetchBindedVehicleWithoutSave.
                    BindedVehicle bv = new BindedVehicle();
                    bv.userId = LocalStorage.getAccountId();
                    bv.snId = vehicle.snId;
                    bv.snCpy = vehicle.snCpy;
                    bv.snPassword = vehicle.snPassword;
                    bv.controllerId = vehicle.controllerId;
                    bv.controllerPassword = vehicle.controllerPassword;
                    bv.controllerAddress = vehicle.controllerAddress;
                    bv.createTime = vehicle.createTime;
                    bv.eletControllerId = vehicle.eletControllerId;
                    bv.gpsId = vehicle.gpsId;
                    bv.gpsCpy = vehicle.gpsCpy;
                    bv.frontForkId = vehicle.frontForkId;
                    bv.imsi = vehicle.imsi;
                    bv.machineStatus = vehicle.machineStatus;
                    bv.machineType = vehicle.machineType;
                    bv.machineKind = vehicle.machineKind;
                    bv.meterId = vehicle.meterId;
                    if (bv != null)
                        PersistUtils.saveBindedVehicle(bv);
                    callback.onFetchBindedVehicle(bv);
                }
            }

            //回调异常
            @Override
            public void onFailure(int errorNo, String strMsg) {
                L.e("fetchBindedVehicles() --> get error code " + errorNo + ", " + strMsg);
                callback.onFetchBindedVehicle(null);
            }
        };

        RxVolley.Builder builder = new RxVolley.Builder()
                .url(url)
                .httpMethod(RxVolley.Method.POST)
                .contentType(RxVolley.FORMAT_JSON)
                .params(params)
                .shouldCache(false)
                .callback(callback2)
                .encoding("UTF-8");
        builder.doTask();
    }

    /**
     * Same request and field mapping as fetchBindedVehicle, but the result is only handed to the
     * callback and never written through PersistUtils.
     */
    public static void fetchBindedVehicleWithoutSave(String snid, long sncpy, String snpwd, final
                                                     FetchBindedVehicleCallback
                                                             callback) {
        ListVehicleIdRequest request = new ListVehicleIdRequest();
        request.sn = snid;
        request.sncpy = sncpy;
        request.snpassword = snpwd;
        final String jsonParam = JSONObject.toJSONString(request);
        final String url = Constants.BASE_URI + "/yadea/v1/machine/sn/list";
        HttpParams params = new HttpParams();
        params.putJsonParams(jsonParam);
        //实现http回调对象
        HttpCallback callback2 = new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                JSONObject rootObj = JSONObject.parseObject(t);
                String errorCode = rootObj.getString("errorCode");
                if ("0".equals(errorCode)) {
                    String dataString = rootObj.getString("data");
                    Vehicle vehicle = JSONObject.parseObject(dataString, Vehicle.class);
                    BindedVehicle bv = new BindedVehicle();
                    bv.userId = LocalStorage.getAccountId();
                    bv.snId = vehicle.snId;
                    bv.snCpy = vehicle.snCpy;
                    bv.snPassword = vehicle.snPassword;
                    bv.controllerId = vehicle.controllerId;
                    bv.controllerPassword = vehicle.controllerPassword;
                    bv.controllerAddress = vehicle.controllerAddress;
                    bv.createTime = vehicle.createTime;
                    bv.eletControllerId = vehicle.eletControllerId;
                    bv.gpsId = vehicle.gpsId;
                    bv.gpsCpy = vehicle.gpsCpy;
                    bv.frontForkId = vehicle.frontForkId;
                    bv.imsi = vehicle.imsi;
                    bv.machineStatus = vehicle.machineStatus;
                    bv.machineType = vehicle.machineType;
                    bv.machineKind = vehicle.machineKind;
                    bv.meterId = vehicle.meterId;
                    callback.onFetchBindedVehicle(bv);
                }
            }

            //回调异常
            @Override
            public void onFailure(int errorNo, String strMsg) {
                L.e("fetchBindedVehicles() --> get error code " + errorNo + ", " + strMsg);
                callback.onFetchBindedVehicle(null);
            }
        };

        RxVolley.Builder builder = new RxVolley.Builder()
                .url(url)
                .httpMethod(RxVolley.Method.POST)
                .contentType(RxVolley.FORMAT_JSON)
                .params(params)
                .shouldCache(false)
                .callback(callback2)
                .encoding("UTF-8");
        builder.doTask();
    }

    /**
     * Reads faults over Bluetooth and maps them into DeviceFaultModel. A Bluetooth failure falls
     * back to the cloud query. An exception thrown synchronously by getFault is only printed, and
     * the listener is never called.
     */
    public static void fetchFault(@NonNull final OnFetchFaultListener listener) {
        try {
            RikyInfoBtUtils.getFault(new RikyInfoBtUtils.OnFaultResultListener() {
                @Override
                public void onSuccess(YadeaFault fault) {
                    FaultMapping.mapping(fault);
                    // The vehicle is normal when the total price is not above zero. For example, 0
                    // reports true and 35.5 reports false. Float.compare also orders NaN above
                    // zero, so NaN reports false.
                    if (Float.compare(DeviceFaultModel.getTotalPrice(), 0) > 0) {
                        listener.onResult(false);
                    } else {
                        listener.onResult(true);
                    }
                }

                @Override
                public void onFail(Throwable throwable) {
                    fetchFaultByCloud(listener);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries faults for the vehicle in vehicleBean. The listener runs only for errorCode "0" with
     * non-null data, and every other outcome is silent.
     */
    private static void fetchFaultByCloud(@NonNull final OnFetchFaultListener listener) {
        YadeaCommonRequest paramsJson = new YadeaCommonRequest();
        paramsJson.sn = vehicleBean.vin;
        paramsJson.sncpy = vehicleBean.cpy;
        RestClient.getRestService().getFault(paramsJson, new Callback<RestResponse>() {
            @Override
            public void success(RestResponse restResponse, Response response) {
                if (restResponse.mErrorCode.equals("0") && restResponse.mData != null) {
                    String json = RestClient.getGson().toJson(restResponse.mData);
                    VehicleYadeaFaultResponse status =
                            RestClient.getGson().fromJson(json, VehicleYadeaFaultResponse.class);
                    listener.onResult(status.isOk());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.d(TAG, "get vehicle status error!!!");
            }
        });
    }

    /**
     * Set true by initRikySDK and cleared only through setHasInitRikySDK. It guards against
     * repeated Bluetooth connects.
     */
    private static boolean hasInitRikySDK = false;

    public static void setHasInitRikySDK(boolean initDone) {
        hasInitRikySDK = initDone;
    }

    /**
     * Connects only once per sign-in, using the controller address and key currently in
     * vehicleBean. The vehicle must be selected before this is called. Switching vehicles does not
     * reconnect unless setHasInitRikySDK(false) is called first.
     */
    public static void initRikySDK(Activity activity) {
        if (!hasInitRikySDK) {
            RikyInfoBtUtils.checkBleStatus(activity);
            RikyInfoBtUtils.connect(vehicleBean.controllerAddr, vehicleBean.controllerKey);
            // Set as soon as connect returns, whatever the outcome, so a failed connection is not
            // retried by later calls.
            hasInitRikySDK = true;
        }
    }

    /**
     * Stores the point as given. Unlike fetchVehicleLocation, it does no coordinate conversion and
     * posts no event.
     */
    public static void updateLocation(LatLng latLng) {
        vehicleBean.lat = latLng.latitude;
        vehicleBean.lng = latLng.longitude;
    }

    /**
     * Reads the geofence for the vehicle in vehicleBean. A stored centre of exactly 0,0 counts as
     * unset. A non-zero error code calls nothing, and a transport failure reports the unset
     * defaults.
     */
    public static void getGeofenceSetting(final FetchGeofenceSettingCallback listener) {
        YadeaCommonRequest paramsJson = new YadeaCommonRequest();
        paramsJson.sn = vehicleBean.vin;
        paramsJson.sncpy = vehicleBean.cpy;
        RestClient.getRestService().getGeofence(paramsJson, new Callback<RestResponse>() {
            @Override
            public void success(RestResponse restResponse, Response response) {
                if (restResponse.mErrorCode.equals("0") && restResponse.mData != null) {
                    String json = RestClient.getGson().toJson(restResponse.mData);
                    GeofenceResponse res = RestClient.getGson().fromJson(json, GeofenceResponse.class);
                    if (Double.compare(res.lat, 0D) == 0 &&
                            Double.compare(res.lng, 0D) == 0) {
                        listener.onResult(false, false, 0, 0, 0);
                    } else {
                        // The server flag is inverted: set equal to 0 means enabled. For example,
                        // set 0 at 31.2,121.5 gives onResult(true, true, 31.2, 121.5, distance).
                        listener.onResult(true, res.set == 0, res.lat, res.lng, res.distance);
                    }

                }
                // A successful response with null data also counts as no geofence stored.
                if (restResponse.mErrorCode.equals("0") && restResponse.mData == null) {
                    listener.onResult(false, false, 0, 0, 0);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.d(TAG, "getGeofence error!!!");
                listener.onResult(false, false, 0, 0, 0);
            }
        });
    }

    /**
     * When isInitialized is false, enabled is false and the coordinates and distance are all 0.
     */
    public interface FetchGeofenceSettingCallback {
        void onResult(boolean isInitialized, boolean enabled, double lat, double lng, int distance);
    }

    /**
     * Writes the fence for the vehicle in vehicleBean with the same inverted flag that
     * getGeofenceSetting reads: switchOn true is sent as 0. The listener must be non-null, because
     * it is called on every outcome.
     */
    public static void setGeofence(final OnResultListener listener, double lat, double lng, int distance, boolean switchOn) {
        SetGeoFenceRequest paramsJson = new SetGeoFenceRequest();
        paramsJson.sn = vehicleBean.vin;
        paramsJson.sncpy = vehicleBean.cpy;
        paramsJson.lat = lat;
        paramsJson.lng = lng;
        paramsJson.distance = distance;
        paramsJson.enabled = switchOn ? 0 : 1;
        RestClient.getRestService().setGeofence(paramsJson, new Callback<RestResponse>() {
            @Override
            public void success(RestResponse restResponse, Response response) {
                if (restResponse.mErrorCode.equals("0")) {
                    listener.onResult(true);
                } else {
                    listener.onResult(false);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.d(TAG, "setGeofence error!!!");
                listener.onResult(false);
            }
        });
    }

    /**
     * The listener is called only for errorCode "0" with data, so isInitialized is always true
     * when it runs, and enabled is true when the server's flag is 0. Other codes and transport
     * failures produce no callback.
     */
    public static void getBatterySetting(final FetchBatteryAlarmSettingCallback listener) {
        YadeaCommonRequest paramsJson = new YadeaCommonRequest();
        paramsJson.sn = vehicleBean.vin;
        paramsJson.sncpy = vehicleBean.cpy;
        RestClient.getRestService().getBatteryAlarm(paramsJson, new Callback<RestResponse>() {
            @Override
            public void success(RestResponse restResponse, Response response) {
                if (restResponse.mErrorCode.equals("0") && restResponse.mData != null) {
                    String json = RestClient.getGson().toJson(restResponse.mData);
                    BatteryAlarmResponse res = RestClient.getGson().fromJson(json, BatteryAlarmResponse.class);
                    listener.onResult(true, res.enabled == 0, res.soc);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.d(TAG, "getBatteryAlarm error!!!");
            }
        });
    }

    /**
     * Same inverted flag as getBatterySetting: enabled true is sent as 0. The listener gets true
     * only for errorCode "0", and false otherwise or on a transport failure.
     */
    public static void setBatterySetting(final OnResultListener listener, int soc, boolean enabled) {
        SetBatteryAlarmRequest paramsJson = new SetBatteryAlarmRequest();
        paramsJson.sn = vehicleBean.vin;
        paramsJson.sncpy = vehicleBean.cpy;
        paramsJson.soc = soc;
        paramsJson.enabled = enabled ? 0 : 1;
        RestClient.getRestService().setBatteryAlarm(paramsJson, new Callback<RestResponse>() {
            @Override
            public void success(RestResponse restResponse, Response response) {
                if (restResponse.mErrorCode.equals("0")) {
                    listener.onResult(true);
                } else {
                    listener.onResult(false);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.d(TAG, "setBatteryAlarm error!!!");
                listener.onResult(false);
            }
        });
    }

    /**
     * soc is the stored alarm threshold. This callback runs only when the server returned a
     * setting.
     */
    public interface FetchBatteryAlarmSettingCallback {
        void onResult(boolean isInitialized, boolean enabled, int soc);
    }

    /**
     * Used by the geofence and battery alarm setters. It is separate from
     * RikyInfoBtUtils.OnResultListener, which the Bluetooth helpers use.
     */
    public interface OnResultListener {
        void onResult(boolean success);
    }

    /**
     * Receives true only for errorCode "0" and false on a transport failure. Other codes never
     * call it.
     */
    public interface UnbindVehicleCallback {
        void onUnbindVehicleResult(boolean success);
    }

    /**
     * Receives null on a transport failure. On success the list can be empty.
     */
    public interface FetchBindedVehiclesCallback {
        void onBindedVehiclesFetched(List<BindedVehicle> vehicles);
    }

    /**
     * onBindVehicleSuccess receives the snId from the request. onBindVehicleFailed receives either
     * the RetrofitError or a mapped Exception.
     */
    public interface BindVehicleCallback {
        void onBindVehicleSuccess(String machineId);

        void onBindVehicleFailed(Throwable error);
    }

    public interface FetchVehicleDriveMonthStateListener {
        void onSuccess(FetchVehicleDriveMonthDataResponse data);
    }

    public interface FetchVehicleDriveDayStateListener {
        void onSuccess(FetchVehicleDriveDayDataResponse data);
    }

    /**
     * Receives null for a non-zero code or a transport failure, otherwise one page of up to five
     * entries.
     */
    public interface FetchVehicleDriveHistoryListener {
        void onSuccess(List<FetchVehicleDriveHistoryResponse> data);
    }

    public interface FetchVehicleBatteryHistoryListener {
        void onSuccess(List<FetchVehicleBatteryHistoryResponse> data);
    }

    /**
     * Receives null on a parse or transport failure.
     */
    public interface FetchRepairStoresCallback {
        void onRepairStoresFetched(List<RepairStore> stores);
    }

    /**
     * Receives null only on a transport failure.
     */
    public interface FetchBindedVehicleCallback {
        void onFetchBindedVehicle(BindedVehicle vehicle);
    }

    /**
     * Receives null when no vehicle is selected, otherwise the converted point.
     */
    public interface FetchVehicleLocationCallback {
        void onVehicleLocationFetched(LatLng latLng);
    }

    /**
     * value is one of the EMOTION_LIGHT_SETTING constants above.
     */
    public interface OnEmotionLightSettingListener {
        void onResult(int value);
    }

    /**
     * isNormal is true when no priced fault is mapped on the Bluetooth path, or as the cloud
     * response's isOk() reports.
     */
    public interface OnFetchFaultListener {
        void onResult(boolean isNormal);
    }
}
