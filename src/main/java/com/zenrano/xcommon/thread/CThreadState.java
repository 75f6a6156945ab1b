/*
 * Holds a short state code under a fixed name and traces every read and write through CTraceUtils,
 * showing the name and the readable form from CThreadUtils.stateToString; toString returns only
 * that readable form, without the name.
 */
package com.zenrano.xcommon.thread;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

public class CThreadState implements IConstants, IConstantsThread {


    private short state;

    private final String name;

    public CThreadState(String name, short state) {
        this.state = state;
        this.name = name;
    }

    public void setState(short state) {
        CTraceUtils.trace((short) 3, true,
                "[monitor       ]  ", "setting state of " + name + " to " + CThreadUtils.stateToString(state) + "...");
        this.state = state;
    }

    public short getState() {
        // Reads are traced with level 4, where setState uses level 3.
        CTraceUtils.trace((short) 4, true,
                "[monitor       ]  ", "getting state of " + name + ": " + CThreadUtils.stateToString(state) + "...");
        return this.state;
    }

    public String toString() {
        return CThreadUtils.stateToString(state);
    }
}
