/*
 * An event carrying one int speed, set by its only constructor.
 */
package com.mirelix.yadea.event;

public class SpeedFetchEvent {
    public int speed;

    public SpeedFetchEvent(int speed) {
        this.speed = speed;
    }
}
