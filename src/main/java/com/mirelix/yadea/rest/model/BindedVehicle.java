package com.mirelix.yadea.rest.model;

/**
 * A vehicle bound to an account.
 */
public class BindedVehicle extends Vehicle {
    public String userId;
}
