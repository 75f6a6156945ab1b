package com.zenrano.xcommon.type.descriptor;

import java.util.ArrayList;

/**
 * A name and the list of ids grouped under it, e.g. a folder and its children.
 */
public class CNameAndIdArrayDescriptor extends CDescriptor {

    public String name;
    public ArrayList idArray;

    public CNameAndIdArrayDescriptor(String name, ArrayList idArray) {
        this.name = name;
        this.idArray = idArray;
    }

    public String toString() {
        return name + " " + idArray;
    }
}
