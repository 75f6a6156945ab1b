package com.zenrano.xcommon.type.descriptor;

import com.zenrano.xcommon.IReturnsStringValue;

/**
 * A custom field (id and value type) with the field holding its value, as used in search criteria.
 */
public class CCustomFieldValueDescriptor extends CDescriptor {

    public int id;
    public short type;
    public IReturnsStringValue valueField;

    public CCustomFieldValueDescriptor(int id, short type, IReturnsStringValue valueField) {
        this.id = id;
        this.type = type;
        this.valueField = valueField;
    }

    public String toString() {
        return id + "/" + type + "/" + valueField.getStringValue();
    }
}
