package com.mirelix.yadea.rest.model;

/**
 * A raw GPS position.
 */
public class YadeaLocation {
    public double lat;
    public double lng;
}
