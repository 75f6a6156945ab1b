/*
 * Removes every row from the SUT-requirement, requirement-specification and requirement-test link
 * tables. It then sets coverage to 0 on the latest revision of each SUT, and does the same for
 * requirements when the constructor flag is true. apply() works in that order, builds each UPDATE
 * by filling placeholders in a template, and returns at the first negative DAO result. The flag is
 * fixed when the object is created.
 */
package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import unnamed.AppConstants;
import unnamed.ServiceRegistry;
import unnamed.ThreadJob;

/**
 * Deletes all the requirement relationships:
 *   table_sut_req
 *   table_req_spec
 *   table_req_test
 * and resets the coverage of the SUTs (and optionally of the requirements)
 */

public class CPatch_DeleteRequirementLinks implements AppConstants, ThreadJob
{
///////////////////////////////////////////////////////////////////////////
// CONSTANTS

	public static final String _DELETE_SUT_REQ_RELATIONSHIPS = 
		"DELETE FROM table_sut_req"
	;
	public static final String _DELETE_REQ_SPEC_RELATIONSHIPS = 
		"DELETE FROM table_req_spec"
	;
	public static final String _DELETE_REQ_TEST_RELATIONSHIPS = 
		"DELETE FROM table_req_test"
	;
	/**
	 * For each sut_id, the subquery finds its highest revision and the join keeps only the rows at
	 * that revision. For example, sut 7 with revisions 1, 2 and 3 yields only the data_id values
	 * of revision 3. Columns come back as (data_id, sut_id), which is the order the loop reads
	 * them by index.
	 */
	public static final String _GET_NOTCOVERED_SUTS = 
		"SELECT DISTINCT data_id, table_sut_data.sut_id" 
		+ " FROM table_sut_data," 
		+ "      ("
		+ "          SELECT sut_id, MAX(revision) AS rev"
		+ "         FROM table_sut_data"
		+ "          GROUP BY sut_id"
		+ "       ) tmp"
		+ "  WHERE table_sut_data.sut_id=tmp.sut_id AND table_sut_data.revision=tmp.rev"
	;
	/**
	 * Same latest-revision selection as the SUT query, keyed by requirement_id. It returns
	 * (data_id, requirement_id).
	 */
	public static final String _GET_NOTCOVERED_REQUIREMENTS = 
		"SELECT DISTINCT data_id, table_req_int_data.requirement_id" 
		+ " FROM table_req_int_data," 
		+ "      ("
		+ "          SELECT requirement_id, MAX(revision) AS rev"
		+ "         FROM table_req_int_data"
		+ "          GROUP BY requirement_id"
		+ "       ) tmp"
		+ "  WHERE table_req_int_data.requirement_id=tmp.requirement_id AND table_req_int_data.revision=tmp.rev"
	;

	/**
	 * #coverage#, #sut_id# and #data_id# are substituted as raw text, so the values land in the
	 * SQL unquoted.
	 */
	public static final String _CLEAR_COVERAGE_SUT = 
		"UPDATE table_sut_data"
		+ " SET coverage=#coverage#"
		+ " WHERE sut_id=#sut_id# AND data_id=#data_id#"
	;
	
	public static final String _CLEAR_COVERAGE_REQ = 
		"UPDATE table_req_int_data"
		+ " SET coverage=#coverage#"
		+ " WHERE requirement_id=#requirement_id# AND data_id=#data_id#"
	;
	
///////////////////////////////////////////////////////////////////////////
// MEMBER VARIABLES

	// clear the coverage level from requirements? 
	private final boolean resetRequirementCoverage;
	
///////////////////////////////////////////////////////////////////////////
// CONSTRUCTOR

	public CPatch_DeleteRequirementLinks(boolean resetRequirementCoverage) {
		this.resetRequirementCoverage = resetRequirementCoverage;
	}

///////////////////////////////////////////////////////////////////////////
// METHODS

	public void setThread(CThread th) { }
	public int apply() {
		int res = 0;
		
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  " , "deleting the requirements relationships...");
		
		// step1: delete relationships
		res = ServiceRegistry.getMenuDao().executeFunction((short) 4, _DELETE_SUT_REQ_RELATIONSHIPS, null);
		// The link tables are emptied before coverage is reset. A failure in any delete returns at
		// once, so no coverage is touched.
		if( res < 0 ) return res;
		res = ServiceRegistry.getMenuDao().executeFunction((short) 4, _DELETE_REQ_SPEC_RELATIONSHIPS, null);
		if( res < 0 ) return res;
		res = ServiceRegistry.getMenuDao().executeFunction((short) 4, _DELETE_REQ_TEST_RELATIONSHIPS, null);
		if( res < 0 ) return res;
		
		// step2: reset suts coverage
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  " , "setting all suts as not covered...");
		// Each element is a row Vector whose cells are cast to String, so the DAO must return text
		// cells here.
		Vector vcorelatedSuts = ServiceRegistry.getMenuDao().queryRows((short) 11, _GET_NOTCOVERED_SUTS);
    	String dataid = null;
    	String sutid = null;
    	for( int i=0; i < vcorelatedSuts.size(); i++ ) {
      		dataid = (String)((Vector)vcorelatedSuts.get(i)).get(0);
      		sutid = (String)((Vector)vcorelatedSuts.get(i)).get(1);
      		CTraceUtils.trace((short) 2, true, "[sql query eng ]  " , "- sut " + sutid + " needs to be updated with coverage=0...");
    		// Each replaceFirst targets a distinct placeholder, so the order of replacement does
    		// not matter.
    		res = ServiceRegistry.getMenuDao().executeFunction((short) 3, _CLEAR_COVERAGE_SUT
        			.replaceFirst("#data_id#",dataid)
        			.replaceFirst("#sut_id#",sutid)
        			.replaceFirst("#coverage#","0")
        			, null);
    		// Stops mid-loop, so the SUTs already processed keep coverage 0 and the rest keep
    		// their old value.
    		if( res < 0 ) return res;
    	}
    	
    	// step3: reset requirements coverage
    	if( resetRequirementCoverage ) {
    		// Runs only when the constructor was given true. Otherwise requirement coverage is
    		// left as it was.
    		CTraceUtils.trace((short) 3, true, "[sql query eng ]  " , "setting all requirements as not covered...");
    		Vector vcorelatedRequirements = ServiceRegistry.getMenuDao().queryRows((short) 11, _GET_NOTCOVERED_REQUIREMENTS);
    		String reqid = null;
    		for( int i=0; i < vcorelatedRequirements.size(); i++ ) {
    			dataid = (String)((Vector)vcorelatedRequirements.get(i)).get(0);
    			reqid = (String)((Vector)vcorelatedRequirements.get(i)).get(1);
    			CTraceUtils.trace((short) 2, true, "[sql query eng ]  " , "- req " + reqid + " needs to be updated with coverage=0...");
    			res = ServiceRegistry.getMenuDao().executeFunction((short) 3, _CLEAR_COVERAGE_REQ
    					.replaceFirst("#data_id#",dataid)
    					.replaceFirst("#requirement_id#",reqid)
    					.replaceFirst("#coverage#","0")
    					, null);
    			if( res < 0 ) return res;
    		}
    	}
    	
		// Returns the last update's result. If there were no rows to update, it returns the result
		// of the third delete.
		return res;
	}
	
}
