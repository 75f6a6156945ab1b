package com.zenrano.xcommon.type.descriptor;

/**
 * One name read from a database map (id -> name).
 */
public class CNameDescriptor extends CDescriptor {

    public String name;

    public CNameDescriptor(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
