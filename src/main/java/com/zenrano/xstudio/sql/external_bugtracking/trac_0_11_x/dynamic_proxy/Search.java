/*
 * Declares a filter listing and two performSearch overloads, the second taking an extra Vector
 * filter.
 */
package com.zenrano.xstudio.sql.external_bugtracking.trac_0_11_x.dynamic_proxy;

import java.util.Vector;

public interface Search {
    public Vector getSearchFilters();
    public Vector performSearch(String searchKey);
    public Vector performSearch(String searchKey,Vector filter);

}
