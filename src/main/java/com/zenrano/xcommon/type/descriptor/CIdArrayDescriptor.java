package com.zenrano.xcommon.type.descriptor;

import java.util.ArrayList;

/**
 * The list of ids grouped under one id of a database map (id -> ids).
 */
public class CIdArrayDescriptor extends CDescriptor {

    public ArrayList idArray;

    public CIdArrayDescriptor(ArrayList idArray) {
        this.idArray = idArray;
    }

    public String toString() {
        return String.valueOf(idArray);
    }
}
