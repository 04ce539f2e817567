package com.mirelix.yadea.rest;

import com.google.gson.Gson;
import com.mirelix.yadea.support.Constants;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Builds the Retrofit service on Constants.BASE_URI. The adapter is rebuilt when BASE_URI has
 * changed since it was built.
 */
public class RestClient {
    private static final Gson sGson = new Gson();
    private static RestService sRestService;
    private static String sBaseUri;

    public static synchronized RestService getRestService() {
        if (sRestService == null || !Constants.BASE_URI.equals(sBaseUri)) {
            sBaseUri = Constants.BASE_URI;
            sRestService = new RestAdapter.Builder()
                    .setEndpoint(sBaseUri)
                    .setConverter(new GsonConverter(sGson))
                    .build()
                    .create(RestService.class);
        }
        return sRestService;
    }

    public static Gson getGson() {
        return sGson;
    }
}
