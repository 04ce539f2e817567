/*
 * A single account id, held as a string.
 */
package com.mirelix.yadea.rest.model;

public class Account {
    public String id;
}
