/*
 * Removes orphaned requirement links from three link tables (SUT, specification and test), meaning
 * rows whose requirement_id no longer appears in table_req_int. apply() does this only when the
 * requirement selection is "Integrated" and turns any failure into -1. checkRequirementLinks()
 * handles the tables in a fixed order. For each table it runs a SELECT that lists the orphan ids
 * and then a DELETE whose #list# placeholder is filled with those ids. The first negative result
 * from the DAO stops the remaining steps.
 */
package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import unnamed.AppConstants;
import unnamed.AppContext;
import unnamed.ServiceRegistry;
import unnamed.ThreadJob;

/**
 * Check and fix the broken requirement links
 */
public class CPatch_AutoCorrectLinks implements AppConstants, ThreadJob
{
///////////////////////////////////////////////////////////////////////////
// CONSTANTS
	
	public static final String _GET_USELESS_SUT_REQUIREMENT_LINKS = 
		"SELECT DISTINCT requirement_id"
		+ " FROM table_sut_req"
		+ " WHERE requirement_id NOT IN ("
		+ "   SELECT DISTINCT requirement_id"
		+ "   FROM table_req_int"
		+ " )"
	;
	
	/**
	 * Paired with the query above: #list# is replaced textually by the ids that query returned, so
	 * the DELETE only touches ids found to be orphaned a moment earlier.
	 */
	public static final String _DELETE_USELESS_SUT_REQUIREMENT_LINKS = 
		"DELETE FROM table_sut_req"
		+ " WHERE requirement_id IN (#list#)"
	;

	public static final String _GET_USELESS_REQUIREMENT_SPEC_LINKS = 
		"SELECT DISTINCT requirement_id"
		+ " FROM table_req_spec"
		+ " WHERE requirement_id NOT IN ("
		+ "   SELECT DISTINCT requirement_id"
		+ "   FROM table_req_int"
		+ " )"
	;
	
	public static final String _DELETE_USELESS_REQUIREMENT_SPEC_LINKS = 
		"DELETE FROM table_req_spec"
		+ " WHERE requirement_id IN (#list#)"
	;


	public static final String _GET_USELESS_REQUIREMENT_TEST_LINKS = 
		"SELECT DISTINCT requirement_id"
		+ " FROM table_req_test"
		+ " WHERE requirement_id NOT IN ("
		+ "   SELECT DISTINCT requirement_id"
		+ "   FROM table_req_int"
		+ " )"
	;
	
	public static final String _DELETE_USELESS_REQUIREMENT_TEST_LINKS = 
		"DELETE FROM table_req_test"
		+ " WHERE requirement_id IN (#list#)"
	;

///////////////////////////////////////////////////////////////////////////
// METHODS

	public void setThread(CThread th) { }
	public int apply() {
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  " , "applying CPatch_AutoCorrectLinks...");
		// Any other selection value skips the whole check and apply() returns 0.
		if( AppContext.requirementConfProperties.getRequirementSelection().equals("Integrated") ) {
			// Every negative result collapses to -1, so the caller cannot see the specific DAO
			// error code.
			if( checkRequirementLinks() < 0 ) return -1;
		}
		return 0;
	}
	
	/**
	 * Returns a negative DAO result as soon as a delete fails. Otherwise it returns the result of
	 * the last delete that ran, or 0 when no table had orphans. For example, if only step 1
	 * deletes, its result is returned.
	 */
	public int checkRequirementLinks() {
		int res = 0;
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  " , "checking requirement links...");
		Vector gruser = null;
		
		// - step1: SUTs
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  " , "checking sut-reqs...");
		gruser = ServiceRegistry.getMenuDao().querySingleColumn((short) 10, _GET_USELESS_SUT_REQUIREMENT_LINKS);
        // The delete is skipped when no orphans were found, which also keeps the statement from
        // getting an empty IN () list.
        if( gruser.size() > 0 ) {
        	CTraceUtils.trace((short) 2, true, "[sql query eng ]  " , "deleting requirements " + gruser + "...");
        	// The same Vector is logged and then joined into the IN list. String.replaceFirst
        	// treats '$' and '\' in the replacement text as special characters.
        	res = ServiceRegistry.getMenuDao().executeFunction(
        			(short) 4, 
        			_DELETE_USELESS_SUT_REQUIREMENT_LINKS.replaceFirst("#list#", CConversionUtils.vectorToDelimitedString(gruser)), 
        			null
        	);
        	// Returning here leaves the specification and test tables unchecked.
        	if( res < 0 ) return res;
        }

        // - step2: Requirement Specs
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  " , "checking req-specs...");
        gruser = ServiceRegistry.getMenuDao().querySingleColumn((short) 10, _GET_USELESS_REQUIREMENT_SPEC_LINKS);
        if( gruser.size() > 0 ) {
        	CTraceUtils.trace((short) 2, true, "[sql query eng ]  " , "deleting requirements " + gruser + "...");
        	res = ServiceRegistry.getMenuDao().executeFunction(
        			(short) 4, 
        			_DELETE_USELESS_REQUIREMENT_SPEC_LINKS.replaceFirst("#list#", CConversionUtils.vectorToDelimitedString(gruser)), 
        			null
        	);
        	if( res < 0 ) return res;
        }

        // - step3: Requirement Tests
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  " , "checking req-tests...");
        // Same query-then-delete pattern as steps 1 and 2, applied to table_req_test.
        gruser = ServiceRegistry.getMenuDao().querySingleColumn((short) 10, _GET_USELESS_REQUIREMENT_TEST_LINKS);
        if( gruser.size() > 0 ) {
        	CTraceUtils.trace((short) 2, true, "[sql query eng ]  " , "deleting requirements " + gruser + "...");
        	res = ServiceRegistry.getMenuDao().executeFunction(
        			(short) 4, 
        			_DELETE_USELESS_REQUIREMENT_TEST_LINKS.replaceFirst("#list#", CConversionUtils.vectorToDelimitedString(gruser)), 
        			null
        	);
        	if( res < 0 ) return res;
        }

		return res;
	}
}
