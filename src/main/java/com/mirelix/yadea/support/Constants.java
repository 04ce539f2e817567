package com.mirelix.yadea.support;

public class Constants {
    /**
     * The cloud backend. Set with -Dbackend.uri; by default the backend replacement on this
     * machine (stubs/java/backend).
     */
    public static String BASE_URI = System.getProperty("backend.uri", "http://127.0.0.1:8090");
}
