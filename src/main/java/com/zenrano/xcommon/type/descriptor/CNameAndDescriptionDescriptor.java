/*
 * toString gives only the name, so the inherited comparison orders by name and ignores the
 * description; two equal names compare equal.
 */
package com.zenrano.xcommon.type.descriptor;

/**
 * A name with its description.
 */
public class CNameAndDescriptionDescriptor extends CDescriptor {

    public String name;
    public String description;

    public CNameAndDescriptionDescriptor(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String toString() {
        return name;
    }
}
