/*
 * Recomputes requirement coverage to match the specification tree. It sets coverage to 0 on every
 * table_req_int_data row, then to 100 for each requirement linked through table_req_spec to a
 * specification that has a row in table_spec_test. No link rows are created or changed.
 * CPatch_AutoCorrectCoverage runs last, and its result is returned.
 */
package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import unnamed.AppConstants;
import unnamed.ServiceRegistry;
import unnamed.ThreadJob;

/**
 * Enabling the specification tree:
 * the requirements are set as covered when they are linked
 * through table_req_spec and table_spec_test
 */

public class CPatch_EnableSpecificationTree implements AppConstants, ThreadJob
{
///////////////////////////////////////////////////////////////////////////
// CONSTANTS

	public static final String _CLEAR_COVERAGE = 
		"UPDATE table_req_int_data "
		+ " SET coverage=0"
	;
	/**
	 * Example: req R linked to spec S, where S has at least one test in table_spec_test, gets 100.
	 * A requirement whose specs have no tests stays at 0.
	 */
	public static final String _SET_COVERAGE = 
		"UPDATE table_req_int_data "
		+ " SET coverage=100 WHERE requirement_id IN "
		+ "  ( "
		+ "\tSELECT DISTINCT requirement_id "
		+ "\tFROM table_req_spec, table_spec_test "
		+ "\tWHERE table_req_spec.specification_id = table_spec_test.specification_id "
		+ "  )"
	;
	
///////////////////////////////////////////////////////////////////////////
// CONSTRUCTOR

	public CPatch_EnableSpecificationTree() {
	}

///////////////////////////////////////////////////////////////////////////
// METHODS

	public void setThread(CThread th) { }
	public int apply() {
		int res = 0;
		
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  " , "creating the relationships...");
		
		// This must run before the set step so that requirements with no qualifying path end at 0
		// and not at a stale 100.
		res = ServiceRegistry.getMenuDao().executeFunction((short) 3, _CLEAR_COVERAGE, null);
		if( res < 0 ) return res;

		res = ServiceRegistry.getMenuDao().executeFunction((short) 3, _SET_COVERAGE, null);
		if( res < 0 ) return res;

		// Reached only when both updates succeeded.
		res = new CPatch_AutoCorrectCoverage().apply();
		return res;
	}
	
}
