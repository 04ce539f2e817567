/*
 * Declares the cloud endpoints for Retrofit's RestAdapter. Every method POSTs its request object
 * as the JSON body, returns void and hands the reply to the given Callback as a RestResponse. Most
 * calls take a YadeaCommonRequest, which names a vehicle by sn and sncpy. The paged histories, the
 * repair lookup and the two set calls use subclasses of it that add their own fields. bindVehicle
 * takes a request shape of its own.
 */
package com.mirelix.yadea.rest;

import com.mirelix.yadea.rest.model.RestResponse;
import com.mirelix.yadea.rest.model.request.BindVehicleRequest;
import com.mirelix.yadea.rest.model.request.FetchVehicleBatteryHistoryRequest;
import com.mirelix.yadea.rest.model.request.FetchVehicleDriveHistoryRequest;
import com.mirelix.yadea.rest.model.request.RepairFetchRequest;
import com.mirelix.yadea.rest.model.request.SetBatteryAlarmRequest;
import com.mirelix.yadea.rest.model.request.SetGeoFenceRequest;
import com.mirelix.yadea.rest.model.request.YadeaCommonRequest;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface RestService {
    /**
     * Each path is joined to the endpoint that RestClient gives the adapter.
     */
    @POST("/yadea/v1/machine/location")
    void vehicleLocation(@Body YadeaCommonRequest request, Callback<RestResponse> callback);

    @POST("/yadea/v1/machine/battery/status")
    void batterStatus(@Body YadeaCommonRequest request, Callback<RestResponse> callback);

    @POST("/yadea/v1/machine/drive/month")
    void fetchVehicleDriveMonthState(@Body YadeaCommonRequest request, Callback<RestResponse> callback);

    @POST("/yadea/v1/machine/drive/day")
    void fetchVehicleDriveDayState(@Body YadeaCommonRequest request, Callback<RestResponse> callback);

    /**
     * The pageNumber and pageSize fields in the body choose which page comes back.
     */
    @POST("/yadea/v1/machine/drive/history")
    void fetchVehicleDriveHistory(@Body FetchVehicleDriveHistoryRequest request, Callback<RestResponse> callback);

    @POST("/yadea/v1/machine/battery/history")
    void fetchVehicleBatteryHistory(@Body FetchVehicleBatteryHistoryRequest request, Callback<RestResponse> callback);

    /**
     * The lat, lng and distance fields in the body set the point and the range of the search.
     */
    @POST("/yadea/v1/repair/list")
    void fetchRepairStores(@Body RepairFetchRequest request, Callback<RestResponse> callback);

    @POST("/yadea/v1/machine/bind/machine")
    void bindVehicle(@Body BindVehicleRequest request, Callback<RestResponse> callback);

    @POST("/yadea/v1/machine/fault")
    void getFault(@Body YadeaCommonRequest request, Callback<RestResponse> callback);

    @POST("/yadea/v1/machine/geofence/get")
    void getGeofence(@Body YadeaCommonRequest request, Callback<RestResponse> callback);

    /**
     * Unlike getGeofence, this call sends the centre, radius and switch in a dedicated request.
     */
    @POST("/yadea/v1/machine/geofence/set")
    void setGeofence(@Body SetGeoFenceRequest request, Callback<RestResponse> callback);

    @POST("/yadea/v1/machine/battery/alarm/get")
    void getBatteryAlarm(@Body YadeaCommonRequest request, Callback<RestResponse> callback);

    @POST("/yadea/v1/machine/battery/alarm/set")
    void setBatteryAlarm(@Body SetBatteryAlarmRequest request, Callback<RestResponse> callback);
}
