/*
 * Checks LocationUtils in two ways: a fixed GPS-to-map coordinate conversion, and how
 * getAddressForAccount treats a TextView when it gets an empty coordinate and when reverse
 * geocoding fails. For the failure case, a separate geocoder query sent after the app's one is
 * used to know when the geocoder has answered.
 */
package com.mirelix.yadea.screens;

import android.content.Context;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mirelix.tboard.util.LocationUtils;
import com.mirelix.yadea.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {

    @Test
    public void convertsGpsToAMapCoordinates() {
        // Pinned outputs for one point; the conversion moves it by about 0.0014 degrees of
        // latitude and 0.0062 degrees of longitude.
        LatLng converted = LocationUtils.convert(39.9, 116.4);
        assertEquals(39.90139569078252, converted.latitude, 1e-9);
        assertEquals(116.40624989782249, converted.longitude, 1e-9);
    }

    @Test
    public void addressIsClearedForEmptyCoordinatesAndKeptWhenTheGeocoderFails() {
        // No location fix yet.
        assertNull(LocationUtils.getCurrentAddress());
        Context context = RuntimeEnvironment.getApplication();
        TextView view = new TextView(context);
        view.setText("x");
        // An empty coordinate clears the view right away, with no idling needed.
        LocationUtils.getAddressForAccount(context, "", "39.9", view);
        assertEquals("", view.getText().toString());
        view.setText("x");
        LocationUtils.getAddressForAccount(context, "116.4", "39.9", view);
        // A query of its own, sent after the app's, tells when the geocoder has answered.
        int[] code = {-1};
        GeocodeSearch probe = new GeocodeSearch(context);
        probe.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            public void onRegeocodeSearched(RegeocodeResult result, int i) {
                code[0] = i;
            }

            public void onGeocodeSearched(GeocodeResult result, int i) {
            }
        });
        // The same point as the app's request, with a radius of 10 and the map library's own
        // coordinate type.
        probe.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(39.9, 116.4), 10, "autonavi"));
        TestSupport.idleUntil(() -> code[0] != -1);
        // After the probe has answered, settle lets the app's own callback run too.
        TestSupport.settle();
        // A nonzero code shows that the lookup failed, so the check below tests the failure path;
        // on failure the view keeps its earlier text.
        assertNotEquals(0, code[0]);
        assertEquals("x", view.getText().toString());
    }
}
