package com.zenrano.xcommon.filter;

/**
 * File chooser filter for XML files.
 */
public class CXmlFilter extends CExtensionFilter {

    public CXmlFilter() {
        super("XML files (*.xml)", "xml");
    }
}
