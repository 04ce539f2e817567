/*
 * Gives location helpers built on the AMap SDK. One helper reads the address of the shared
 * location client's last fix. Another reverse-geocodes a longitude and latitude pair
 * asynchronously and writes a "province city" label into a TextView. A third converts GPS
 * coordinates through one converter that all calls share; it is created in the static initialiser
 * from the global application context.
 */
package com.mirelix.tboard.util;

import android.content.Context;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mirelix.yadea.R;
import com.mirelix.yadea.support.GlobalContext;

public class LocationUtils {

    /**
     * This converter is created once and reused; each convert call sets its own point on it before
     * converting.
     */
    private static CoordinateConverter mConverter;

    static{
        // Runs on first use of the class, so GlobalContext must already hold a context by then.
        initAMapConverter();
    }

    /**
     * Reads the address of the shared client's last known location; null before any fix.
     */
    public static String getCurrentAddress(){
        AMapLocation amapLocation = GlobalContext.getLocationClient().getLastKnownLocation();
        return amapLocation == null ? null : amapLocation.getAddress();
    }

    public static void getAddressForAccount(final Context context, String longitudeStr, String latitudeStr, final TextView textView){
        // Null or empty coordinates clear the label and skip the search. Non-numeric strings still
        // reach Double.valueOf below and throw NumberFormatException.
        if("".equals(longitudeStr) || "".equals(latitudeStr) || StringUtils.isEmpty(longitudeStr)|| StringUtils.isEmpty(latitudeStr)){
            textView.setText(null);
            return;
        }
        // LatLonPoint takes latitude first, so the arguments are in the reverse order of this
        // method's longitude-first parameters.
        LatLonPoint lp = new LatLonPoint(Double.valueOf(latitudeStr),Double.valueOf(longitudeStr));
        RegeocodeQuery query = new RegeocodeQuery(lp,10,"autonavi");
        GeocodeSearch geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                // Code 0 writes a label, and code 27 shows a network-unavailable toast. Any other
                // code leaves the TextView as it was.
                if (rCode == 0) {
                    // A result is accepted when it has a formatted address, but the label shown is
                    // province and city joined by a space.
                    if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                            && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                        String addressName = regeocodeResult.getRegeocodeAddress().getProvince() + " " + regeocodeResult.getRegeocodeAddress().getCity();
                        textView.setText(addressName);
                    } else {
                        textView.setText(context.getString(R.string.no_address));
                    }
                } else if (rCode == 27) {
                    ToastUtils.show(context, R.string.network_unavailable);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

            }
        });
        // The search is asynchronous, so the TextView is updated only after this method has
        // returned.
        geocoderSearch.getFromLocationAsyn(query);
    }

    private static void initAMapConverter(){
        mConverter = new CoordinateConverter(GlobalContext.getGlobalContext());
        // from() returns the converter set up for GPS input, and that returned instance is the one
        // kept.
        mConverter = mConverter.from(CoordinateConverter.CoordType.GPS);
    }

    public static LatLng convert(double latitude, double longitude){
        LatLng desLatLng = null;
        try {
            // Any exception during conversion is swallowed and null is returned, so callers must
            // handle a null LatLng.
            DPoint desDPoint = mConverter.coord(new DPoint(latitude,longitude)).convert();
            desLatLng = new LatLng(desDPoint.getLatitude(),desDPoint.getLongitude());
        }catch (Exception e){

        }
        return desLatLng;
    }
}
