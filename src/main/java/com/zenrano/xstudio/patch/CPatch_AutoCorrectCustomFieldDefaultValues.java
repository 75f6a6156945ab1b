/*
 * Fills in missing custom field values with each field's default, for every data row of several
 * item tables. The constructor picks a database-specific SQL template from
 * AppContext.databaseType, and apply expands that template for each pair of field type and table
 * and runs it.
 */
package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import unnamed.AppConstants;
import unnamed.AppContext;
import unnamed.ServiceRegistry;
import unnamed.ThreadJob;

/**
 * Auto-corrects inexistent custom fields values by inserting
 * the default value of each custom field.
 */
public class CPatch_AutoCorrectCustomFieldDefaultValues implements AppConstants, ThreadJob {

    /**
     * For each custom field with the given source type, it pairs the field with every row of
     * table_#table#_data and inserts (field id, data_id, default value). INSERT IGNORE skips rows
     * that would duplicate a unique key.
     */
    public static final String _47_48_MYSQL_ADD_AUTO_DEFAULT_VALUE =
	"INSERT IGNORE INTO table_cust_#type#_value (cust_#type#_id, source_id, value)    (     SELECT cust_#type#_id, data_id, cust_#type#_default_value     FROM table_cust_#type#, table_#table#_data     WHERE cust_#type#_source_type=#src_type#    )";
    /**
     * Builds the same rows through MERGE and inserts only where no value row with that field id
     * and source_id exists.
     */
    public static final String _47_48_ORACLE_ADD_AUTO_DEFAULT_VALUE =
	"MERGE INTO table_cust_#type#_value ttarget USING (        SELECT cust_#type#_id AS cid, data_id AS did, cust_#type#_default_value AS cdv        FROM table_cust_#type#, table_#table#_data        WHERE cust_#type#_source_type=#src_type#       ) tsource ON (tsource.cid = ttarget.cust_#type#_id      AND tsource.did = ttarget.source_id) WHEN NOT MATCHED THEN \tINSERT (cust_#type#_id, source_id, value) VALUES (tsource.cid, tsource.did, tsource.cdv)";

    /**
     * Stays null for any database type other than 1 or 2, which turns apply into a no-op.
     */
    String sqlTemplate = null;
    
    public CPatch_AutoCorrectCustomFieldDefaultValues() {
	// 1 = MySQL, 2 = Oracle
	if (AppContext.databaseType == 1) {
	    sqlTemplate = _47_48_MYSQL_ADD_AUTO_DEFAULT_VALUE;
	} else if (AppContext.databaseType == 2) {
	    sqlTemplate = _47_48_ORACLE_ADD_AUTO_DEFAULT_VALUE;
	}
    }

    @Override
    public void setThread(CThread ct) {}
    
    /**
     * implementation of the generic patch
     */
    @Override
    public int apply() {
	
	CTraceUtils.trace(
		(short) 3,
		true,
		"[sql query eng ]  ",
		    "applying patch CPatch_AutoCorrectCustomFieldDefaultValues...");
    	// No template for this database type: nothing to run.
    	if (sqlTemplate == null) {
    	    return 0;
    	}
    	
    	String type[] = {"string", "integer", "html", "choice", "boolean"};
    	String table[] = {"sut", "req_int", "spec", "case", "def_int"};
    	String srcType[] = {"11", "4", "5", "7", "10"};
    	// The two arrays are crossed into 25 statements, with table[i] paired by index with
    	// srcType[i]. For example, type integer with i=2 targets table_cust_integer_value and
    	// table_spec_data with source type 5.
    	for (int ii=0; ii<type.length; ii++) {
    	    for (int i=0; i<table.length; i++) {
    		// #type# and #table# occur several times, so replaceAll is needed; #src_type# occurs
    		// once.
    		String sql = sqlTemplate.replaceAll("#type#", type[ii]).replaceAll("#table#", table[i]).replaceFirst("#src_type#", srcType[i]);
    		ServiceRegistry.getMenuDao().executeFunction((short) 2, sql, null);
    	    }
    	}
    	
    	// Returns 0 whatever the executeFunction calls returned.
    	return 0;    	
    }
}
