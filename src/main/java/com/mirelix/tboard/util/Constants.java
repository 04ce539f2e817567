/*
 * Holds application-wide constants: the upload server root, path and media-type header lines; an
 * identifier type; a default map position; intent extra keys and a wake-lock tag for location
 * polling; and location and general timeouts.
 */
package com.mirelix.tboard.util;

import com.amap.api.maps.model.LatLng;

/**
 * Application wide constants.
 *
 */
public class Constants {

    //Debug
    public static final boolean DEBUG = false;

    //SITA_SERVER
    public static final String UPLOAD_SERVER_ROOT = "http://203.0.113.10:8080/dspt/if1";

    //HTTP_HEADER
    public static final String UPLOAD_LOCATION_MEDIA_TYPE = "application/vnd.sita.tsp.if1.create.event.v1+octet-stream";
    public static final String UPLOAD_LOCATION_SERVER_URI = "/create/event/pad";
    /**
     * CONTENT_TYPE and ACCEPT are complete "Name: value" header lines rather than bare values, and
     * both carry the same upload media type.
     */
    public static final String CONTENT_TYPE = "Content-Type: " + UPLOAD_LOCATION_MEDIA_TYPE;
    public static final String ACCEPT = "Accept: " + UPLOAD_LOCATION_MEDIA_TYPE;

    public static final String IDENTIFIER_TYPE = "TQPADREST";

    //Default Location
    public static final LatLng TIANJIN = new LatLng(39.08662,117.203887);

    //Location Polling Service Intent Constants
    public static final String WAKE_LOCK_TAG = "com.sitatech.dashboard.service.LocationPollerService";
    /**
     * These are intent extra keys, so the sender and the receiver of a location intent must use
     * exactly these strings.
     */
    public static final String EXTRA_LOCATION = "com.sitayun.dashboard.LocationService.EXTRA_LOCATION";
    public static final String EXTRA_INTENT = "com.sitayun.dashboard.locserv.EXTRA_INTENT";
    public static final String EXTRA_ERROR = "com.sitayun.dashboard.locserv.EXTRA_ERROR";
    public static final String EXTRA_ERROR_PROVIDER_DISABLED = "com.sitayun.dashboard.locserv.EXTRA_ERROR_PROV_DISABLED";
    public static final String EXTRA_LASTKNOWN = "com.sitayun.dashboard.locserv.EXTRA_LASTKNOWN";
    public static final String EXTRA_TIMEOUT = "com.sitayun.busclient.locserv.EXTRA_TIMEOUT";
    /**
     * 10 * 1000 gives 10000, typed long so it can be passed where long timeouts are expected.
     */
    public static final long LOCATION_TIMEOUT = 10 * 1000;
    public static final float LOCATION_ACCURACY = 10;

    public static final boolean NO_BINDING = true;

    /**
     * The key's string value is the same as the constant's own name.
     */
    public static final String IDENTIFIER = "IDENTIFIER";

    /**
     * 5 * 1000 gives 5000, half of LOCATION_TIMEOUT.
     */
    public static final long TIMEOUT = 5 * 1000;
}
