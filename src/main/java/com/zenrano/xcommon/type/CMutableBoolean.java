package com.zenrano.xcommon.type;

/**
 * A boolean flag passed to a method that may set it (an "out" parameter).
 */
public class CMutableBoolean {

    private boolean value;

    public CMutableBoolean() {
        this(false);
    }

    public CMutableBoolean(boolean value) {
        this.value = value;
    }

    public boolean getBoolean() {
        return value;
    }

    public void setBoolean(boolean value) {
        this.value = value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
