package com.zenrano.xcommon.type;

/**
 * A long held in a table cell.
 */
public class CMutableLong {

    private long value;

    public CMutableLong(long value) {
        this.value = value;
    }

    public long getLong() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
