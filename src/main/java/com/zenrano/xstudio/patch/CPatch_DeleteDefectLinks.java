/*
 * Empties table_test_exec_def, removing every link between test executions and defects in a single
 * unconditional DELETE. It returns the DAO result unchanged, so a negative value signals failure.
 */
package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import unnamed.AppConstants;
import unnamed.ServiceRegistry;
import unnamed.ThreadJob;

/**
 * Deletes all the relationships between test executions and defects
 */
public class CPatch_DeleteDefectLinks implements AppConstants, ThreadJob
{
///////////////////////////////////////////////////////////////////////////
// CONSTANTS

	public static final String _DELETE_DEFECT_RELATIONSHIPS = 
		"DELETE FROM table_test_exec_def"
	;
	
///////////////////////////////////////////////////////////////////////////
// CONSTRUCTOR

	public CPatch_DeleteDefectLinks() {
	}

///////////////////////////////////////////////////////////////////////////
// METHODS

	public void setThread(CThread th) { }
	public int apply() {
		int res = 0;
		
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  " , "deleting the defects relationships...");
		
		// There is no WHERE clause, so every row is removed. A second run on an already empty
		// table simply deletes nothing.
		res = ServiceRegistry.getMenuDao().executeFunction((short) 4, _DELETE_DEFECT_RELATIONSHIPS, null);
		if( res < 0 ) return res;
		
		return res;
	}
}
