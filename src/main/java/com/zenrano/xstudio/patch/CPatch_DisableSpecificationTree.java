/*
 * Turns the indirect requirement→specification→test links into direct rows in table_req_test. It
 * then recomputes requirement coverage from those direct links. Order matters: the insert comes
 * first, then coverage is cleared to 0 on every row, and then requirements with at least one test
 * link are set to 100. CPatch_AutoCorrectCoverage runs last, and its result becomes the return
 * value.
 */
package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import unnamed.AppConstants;
import unnamed.ServiceRegistry;
import unnamed.ThreadJob;

/**
 * Disabling the specification tree
 * 
 * from:
 *   table_req_int to table_req_spec
 *   table_req_spec to table_spec_test
 *   
 * to:
 *   table_req_int to table_req_test
 */

public class CPatch_DisableSpecificationTree implements AppConstants, ThreadJob
{
///////////////////////////////////////////////////////////////////////////
// CONSTANTS

	public static final String _CREATE_RELATIONSHIPS = 
		"INSERT INTO table_req_test (requirement_id, test_id)"
		+ " SELECT DISTINCT requirement_id, test_id"
		+ " FROM table_req_spec, table_spec_test"
		+ " WHERE table_req_spec.specification_id = table_spec_test.specification_id"
	;
	public static final String _CLEAR_COVERAGE = 
		"UPDATE table_req_int_data "
		+ " SET coverage=0"
	;
	/**
	 * A requirement counts as covered when it has any row in table_req_test. The insert step has
	 * just filled that table from the specification links.
	 */
	public static final String _SET_COVERAGE = 
		"UPDATE table_req_int_data "
		+ " SET coverage=100 WHERE requirement_id IN "
		+ "  ( "
		+ "\tSELECT DISTINCT requirement_id "
		+ "\tFROM table_req_test "
		+ "  )"
	;
	
///////////////////////////////////////////////////////////////////////////
// CONSTRUCTOR

	public CPatch_DisableSpecificationTree() {
	}

///////////////////////////////////////////////////////////////////////////
// METHODS

	public void setThread(CThread th) { }
	public int apply() {
		int res = 0;
		
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  " , "creating the relationships...");
		
		// Each (requirement_id, test_id) pair comes from a specification shared by both tables.
		// For example, req R linked to spec S, with S linked to tests T1 and T2, produces (R,T1)
		// and (R,T2).
		res = ServiceRegistry.getMenuDao().executeFunction((short) 2, _CREATE_RELATIONSHIPS, null);
		if( res < 0 ) return res;
		
		// Clearing before setting is what lets requirements that lost all their links fall back to
		// 0.
		res = ServiceRegistry.getMenuDao().executeFunction((short) 3, _CLEAR_COVERAGE, null);
		if( res < 0 ) return res;

		res = ServiceRegistry.getMenuDao().executeFunction((short) 3, _SET_COVERAGE, null);
		if( res < 0 ) return res;


		// Runs only when all three statements succeeded.
		res = new CPatch_AutoCorrectCoverage().apply();
		return res;

	}
	
}
