package com.zenrano.xcommon;

/**
 * A field whose value can be read as text, whole or by index.
 */
public interface IReturnsStringValue {

    String getStringValue();

    String getStringValue(int index);
}
