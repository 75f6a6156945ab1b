/*
 * Abstract base for a task whose start and stop behaviour subclasses supply; it carries a progress
 * value and a status message, which the constructor sets to 0 and the empty string after tracing,
 * and which are read or replaced through accessors or the public fields.
 */
package com.zenrano.xcommon.thread;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

public abstract class CThread implements IConstants {
    public int progressValue;
    public String message;


    public CThread() {
        CTraceUtils.trace((short) 3, true,
                "#thread        #  ", "constructing thread...");

        this.progressValue = 0;
        this.message = "";
    }

    public abstract void start();

    public abstract void stop();

    public int getProgressValue() {
        return progressValue;
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
}
