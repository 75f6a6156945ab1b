package com.zenrano.xcommon.type.descriptor;

/**
 * One id read from a database map (id -> id).
 */
public class CIdDescriptor extends CDescriptor {

    public int id;

    public CIdDescriptor(int id) {
        this.id = id;
    }

    public String toString() {
        return String.valueOf(id);
    }
}
