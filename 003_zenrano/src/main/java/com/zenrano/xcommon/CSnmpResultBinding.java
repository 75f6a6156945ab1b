package com.zenrano.xcommon;

/**
 * One monitored SNMP value: its class (e.g. "hrProcessorLoad"), its subclass (e.g. "cpu1") and the value read.
 */
public class CSnmpResultBinding {

    private final String className;
    private final String subclassName;
    private final int value;

    public CSnmpResultBinding(String className, String subclassName, int value) {
        this.className = className;
        this.subclassName = subclassName;
        this.value = value;
    }

    /**
     * A value of a class that has no subclass (e.g. a sum): the subclass is empty.
     */
    public CSnmpResultBinding(String className, int value) {
        this(className, "", value);
    }

    public String getClassName() {
        return className;
    }

    public String getSubclassName() {
        return subclassName;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return className + "/" + subclassName + "=" + value;
    }
}
