/*
 * Request body that carries only a userId, held as a string.
 */
package com.mirelix.yadea.rest.model.request;

public class FetchBindVehiclesRequest {
    public String userId;
}
