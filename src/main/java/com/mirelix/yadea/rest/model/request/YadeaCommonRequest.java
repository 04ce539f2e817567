/*
 * Names one vehicle by sn and sncpy; several request bodies extend it.
 */
package com.mirelix.yadea.rest.model.request;

public class YadeaCommonRequest {
    public String sn;
    public long sncpy;
}
