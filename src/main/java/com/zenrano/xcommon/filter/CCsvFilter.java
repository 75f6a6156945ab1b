package com.zenrano.xcommon.filter;

/**
 * File chooser filter for CSV files.
 */
public class CCsvFilter extends CExtensionFilter {

    public CCsvFilter() {
        super("CSV files (*.csv)", "csv");
    }
}
