package com.mirelix.yadea.support;

import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.mirelix.yadea.utils.RikyInfoBtUtils;

/**
 * The application: holds the app context for static helpers and starts the Bluetooth client that
 * RikyInfoBtUtils.connect later hands the vehicle to.
 */
public class GlobalContext extends Application {
    private static GlobalContext sInstance;
    private static AMapLocationClient sLocationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        RikyInfoBtUtils.initBluetooth();
    }

    public static Context getGlobalContext() {
        return sInstance;
    }

    public static AMapLocationClient getLocationClient() {
        if (sLocationClient == null) {
            sLocationClient = new AMapLocationClient(sInstance);
        }
        return sLocationClient;
    }
}
