package com.zenrano.xcommon.type;

/**
 * A value held as text in a typed table cell.
 */
public interface ITypeValue {

    String getValue();

    void setValue(String value);
}
