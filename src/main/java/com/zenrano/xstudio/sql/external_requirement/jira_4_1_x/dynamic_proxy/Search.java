/*
 * Declares a filter listing and two performSearch overloads, the second taking an extra Vector
 * filter.
 */
package com.zenrano.xstudio.sql.external_requirement.jira_4_1_x.dynamic_proxy;

import java.util.Vector;

public interface Search {
    public Vector getSearchFilters();     
    public Vector performSearch(String searchKey);
    public Vector performSearch(String searchKey,Vector filter);

}
