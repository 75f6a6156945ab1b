package com.zenrano.xstudio.sql.external_bugtracking.jira_4_1_x.dynamic_proxy;

import java.util.Vector;

/**
 * This class encapsulates all the method, which are, related to
 * the search functionality.
 */
public interface Search {
    /**
     * Returns all the saved filters of user that have been saved.
     * @return   returns the information in the form of vector object.
     */
	public Vector getSearchFilters();
    /**
    * Retrieves all issue objects given a valid filterId.
    * 
    * @param filterId identifier of the saved filters to search for
    * @return Vector of search results
    */
	public Vector performSearch(String filterId);
    /**
     * Gets the issues given a configured search filter id and additional search parameters.
     * @param filterId saved search filter identifier
     * @param vect additional search parameters
     * @return Vector of search results
     */
	public Vector performSearch(String filterId,Vector vect);

}
