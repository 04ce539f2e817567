/*
 * An empty class; its type alone identifies the event, carrying no data.
 */
package com.mirelix.yadea.event;

public class LogoutEvent {
}
