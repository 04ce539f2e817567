/*
 * An event carrying one int mode, set by its only constructor.
 */
package com.mirelix.yadea.event;

public class ModeFetchEvent {
    public int mode;

    public ModeFetchEvent(int mode) {
        this.mode = mode;
    }
}
