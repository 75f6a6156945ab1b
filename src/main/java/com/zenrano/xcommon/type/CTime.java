package com.zenrano.xcommon.type;

/**
 * A duration in milliseconds held in a table cell.
 */
public class CTime {

    private long timeMillis;

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void increment(long millis) {
        timeMillis += millis;
    }

    public String toString() {
        return String.valueOf(timeMillis);
    }
}
