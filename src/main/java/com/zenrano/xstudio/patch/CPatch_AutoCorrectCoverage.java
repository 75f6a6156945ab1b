/*
 * Brings the stored coverage value of specifications, requirements and SUTs back in line with
 * their link tables. Latest-revision data rows that have links but coverage 0 are set to 100, and
 * those with no links but coverage above 0 are set to 0. apply runs the three checks in the order
 * specifications, requirements, SUTs, and stops at the first negative result from the data layer.
 * Each check reads (data_id, id) pairs with one of the SELECT constants and fills an UPDATE
 * template for each pair. It then asks the main frame to reload the matching tree.
 */
package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import unnamed.AppConstants;
import unnamed.AppContext;
import unnamed.ServiceRegistry;
import unnamed.ThreadJob;

/**
 * setThread is empty, so the whole job runs in apply and the three check methods it calls.
 */
public class CPatch_AutoCorrectCoverage implements AppConstants, ThreadJob{

	//-----------------------------------------------------
	// SQL Queries
	//-----------------------------------------------------
	// 0=no coverage, 100=full coverage
	//-----------------------------------------------------
	// INCORRECTLY COVERED SPECIFICATIONS / REQ / SUT > SET TO 100
	//-----------------------------------------------------
	public static final String _GET_COVERED_SPECIFICATIONS_WITH_ZEROED_VALUE =
		"SELECT DISTINCT data_id, table_spec_test.specification_id       FROM table_spec_test, table_spec_data,           (              SELECT specification_id, MAX(revision) AS rev              FROM table_spec_data              GROUP BY specification_id           ) tmp       WHERE table_spec_test.specification_id=table_spec_data.specification_id       AND table_spec_data.specification_id=tmp.specification_id       AND table_spec_data.revision=tmp.rev       AND coverage=0";
	/**
	 * Like the specification query above, this joins each id to its data rows and keeps only the
	 * row whose revision equals that id's MAX(revision) from the tmp subquery. It also requires at
	 * least one link row, here in table_req_spec, and returns (data_id, requirement_id).
	 */
	public static final String _GET_COVERED_REQUIREMENTS1_WITH_ZEROED_VALUE =
		"SELECT DISTINCT data_id, table_req_spec.requirement_id       FROM table_req_spec, table_req_int_data,           (              SELECT requirement_id, MAX(revision) AS rev              FROM table_req_int_data              GROUP BY requirement_id           ) tmp       WHERE table_req_spec.requirement_id=table_req_int_data.requirement_id       AND table_req_int_data.requirement_id=tmp.requirement_id       AND table_req_int_data.revision=tmp.rev       AND coverage=0";
	/**
	 * Same shape, but a requirement counts as covered when it has a row in table_req_test; this
	 * query is used instead of the one above when specifications are disabled.
	 */
	public static final String _GET_COVERED_REQUIREMENTS2_WITH_ZEROED_VALUE =
		"SELECT DISTINCT data_id, table_req_test.requirement_id       FROM table_req_test, table_req_int_data,           (              SELECT requirement_id, MAX(revision) AS rev              FROM table_req_int_data              GROUP BY requirement_id           ) tmp       WHERE table_req_test.requirement_id=table_req_int_data.requirement_id       AND table_req_int_data.requirement_id=tmp.requirement_id       AND table_req_int_data.revision=tmp.rev       AND coverage=0";
	/**
	 * A SUT counts as covered when it appears in table_sut_req; the latest-revision filter is the
	 * same as above.
	 */
	public static final String _GET_COVERED_SUTS_WITH_ZEROED_VALUE =
		"SELECT DISTINCT data_id, table_sut_req.sut_id       FROM table_sut_req, table_sut_data,           (              SELECT sut_id, MAX(revision) AS rev              FROM table_sut_data              GROUP BY sut_id           ) tmp       WHERE table_sut_req.sut_id=table_sut_data.sut_id       AND table_sut_data.sut_id=tmp.sut_id       AND table_sut_data.revision=tmp.rev       AND coverage=0";
	//-----------------------------------------------------
	// INCORRECTLY NOT COVERED INTERNAL ITEMS > SET TO 0
	//-----------------------------------------------------
	public static final String _GET_NOTCOVERED_SPECIFICATIONS_WITH_POSITIVE_VALUE =
		"SELECT DISTINCT data_id, table_spec_data.specification_id FROM table_spec_data,      ( \t       SELECT table_spec.specification_id \t       FROM table_spec LEFT JOIN table_spec_test ON table_spec.specification_id = table_spec_test.specification_id \t       WHERE table_spec_test.specification_id IS NULL      ) notCovered,      (          SELECT specification_id, MAX(revision) AS rev         FROM table_spec_data          GROUP BY specification_id       ) tmp  WHERE table_spec_data.specification_id=notCovered.specification_id AND table_spec_data.specification_id=tmp.specification_id AND table_spec_data.revision=tmp.rev AND coverage>0";
	/**
	 * The notCovered subquery LEFT JOINs the item table to its link table and keeps ids whose link
	 * side IS NULL, meaning they have no link row at all. These are then narrowed to the latest
	 * revision with coverage above 0; here the link table is table_req_spec.
	 */
	public static final String _GET_NOTCOVERED_REQUIREMENTS1_WITH_POSITIVE_VALUE =
		"SELECT DISTINCT data_id, table_req_int_data.requirement_id FROM table_req_int_data,      ( \t       SELECT table_req_int.requirement_id \t       FROM table_req_int LEFT JOIN table_req_spec ON table_req_int.requirement_id = table_req_spec.requirement_id \t       WHERE table_req_spec.requirement_id IS NULL      ) notCovered,      (          SELECT requirement_id, MAX(revision) AS rev         FROM table_req_int_data          GROUP BY requirement_id       ) tmp  WHERE table_req_int_data.requirement_id=notCovered.requirement_id AND table_req_int_data.requirement_id=tmp.requirement_id AND table_req_int_data.revision=tmp.rev AND coverage>0";
	/**
	 * Same as above, but requirements are judged by their rows in table_req_test.
	 */
	public static final String _GET_NOTCOVERED_REQUIREMENTS2_WITH_POSITIVE_VALUE =
		"SELECT DISTINCT data_id, table_req_int_data.requirement_id FROM table_req_int_data,      ( \t       SELECT table_req_int.requirement_id \t       FROM table_req_int LEFT JOIN table_req_test ON table_req_int.requirement_id = table_req_test.requirement_id \t       WHERE table_req_test.requirement_id IS NULL      ) notCovered,      (          SELECT requirement_id, MAX(revision) AS rev         FROM table_req_int_data          GROUP BY requirement_id       ) tmp  WHERE table_req_int_data.requirement_id=notCovered.requirement_id AND table_req_int_data.requirement_id=tmp.requirement_id AND table_req_int_data.revision=tmp.rev AND coverage>0";
	/**
	 * SUTs with no row in table_sut_req, latest revision only, coverage above 0.
	 */
	public static final String _GET_NOTCOVERED_SUTS_WITH_POSITIVE_VALUE =
		"SELECT DISTINCT data_id, table_sut_data.sut_id FROM table_sut_data,      ( \t       SELECT table_sut.sut_id \t       FROM table_sut LEFT JOIN table_sut_req ON table_sut.sut_id = table_sut_req.sut_id \t       WHERE table_sut_req.sut_id IS NULL      ) notCovered,      (          SELECT sut_id, MAX(revision) AS rev         FROM table_sut_data          GROUP BY sut_id       ) tmp  WHERE table_sut_data.sut_id=notCovered.sut_id AND table_sut_data.sut_id=tmp.sut_id AND table_sut_data.revision=tmp.rev AND coverage>0";

	//-----------------------------------------------------
	// coverage updates
	//-----------------------------------------------------
	public static final String _UPDATE_SPECIFICATION_COVERAGE =
		"UPDATE table_spec_data "+
		"SET coverage=#coverage# "+
		"WHERE specification_id=#specification_id# "+
		"AND data_id=#data_id#";
	/**
	 * Each #name# placeholder occurs once, so a single replaceFirst per placeholder fills it; ids
	 * are inserted into the SQL as given, without quotes.
	 */
	public static final String _UPDATE_REQUIREMENT1_COVERAGE =
		"UPDATE table_req_int_data "+
		"SET coverage=#coverage# "+
		"WHERE requirement_id=#requirement_id# "+
		"AND data_id=#data_id#";
	public static final String _UPDATE_REQUIREMENT2_COVERAGE =
		"UPDATE table_req_int_data "+
		"SET coverage=#coverage# "+
		"WHERE requirement_id=#requirement_id# "+
		"AND data_id=#data_id#";
	public static final String _UPDATE_SUT_COVERAGE =
		"UPDATE table_sut_data "+
		"SET coverage=#coverage# "+
		"WHERE sut_id=#sut_id# "+
		"AND data_id=#data_id#";
	//-----------------------------------------------------

	@Override
	public void setThread(CThread ct) {}
	
	//-----------------------------------------------------
	// implementation of the generic patch
	//-----------------------------------------------------
	@Override
	public int apply() {

		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "applying CPatch_AutoCorrectCoverage...");

		// Each check returns a negative value only when an update fails, so later groups are
		// skipped and apply reports -1.
		if (checkAllSpecificationsCoverage()<0) return -1;
		if (checkAllRequirementsCoverage()<0) return -1;
		if (checkAllSutsCoverage()<0) return -1;
		
		// Reached when all three checks returned 0 or more; a positive result from a check is not
		// passed on.
		return 0;
	}
	
	//-----------------------------------------------------
	public int checkAllSpecificationsCoverage() {

		// Holds the return of the most recent update; it stays 0 when no row needs changing or
		// when specifications are disabled.
		int result=0;

		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking specs...");
		// With specifications disabled, nothing is checked or reloaded here and the method returns
		// 0.
		if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
			CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "(specifications are enabled)");
			Vector itr2 = null;
			String datId, specId;
			
			CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking covered specifications...");
			// Each row is a Vector of column values in SELECT order: index 0 is data_id and index
			// 1 is specification_id, and both are cast to String.
			itr2 = ServiceRegistry.getMenuDao().queryRows((short) 11, _GET_COVERED_SPECIFICATIONS_WITH_ZEROED_VALUE);
			for( int nItr=0; nItr<itr2.size(); nItr++ ) {
				
				datId = (String)((Vector)itr2.get(nItr)).get(0);
				specId = (String)((Vector)itr2.get(nItr)).get(1);
				
				CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "- specification "+specId+" needs to be updated with coverage=100...");
				// For data_id "42" and specification_id "7", the filled statement is UPDATE
				// table_spec_data SET coverage=100 WHERE specification_id=7 AND data_id=42.
				result = ServiceRegistry.getMenuDao().executeFunction(
						(short) 3,
						_UPDATE_SPECIFICATION_COVERAGE.replaceFirst("#data_id#", datId).replaceFirst("#specification_id#", specId).replaceFirst("#coverage#", "100"), null);
				// A negative result ends the method at once, leaving the remaining rows, the
				// second loop and the tree reload unrun.
				if (result<0) return result;
			}
			
			CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking not covered specifications...");
			// The two result sets cannot overlap, since the first query needs link rows and this
			// one needs none.
			itr2 = ServiceRegistry.getMenuDao().queryRows((short) 11, _GET_NOTCOVERED_SPECIFICATIONS_WITH_POSITIVE_VALUE);
			for( int nItr=0; nItr<itr2.size(); nItr++ ) {
				
				datId = (String)((Vector)itr2.get(nItr)).get(0);
				specId = (String)((Vector)itr2.get(nItr)).get(1);
				
				CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "- specification "+specId+" needs to be updated with coverage=0...");
				result = ServiceRegistry.getMenuDao().executeFunction(
						(short) 3,
						_UPDATE_SPECIFICATION_COVERAGE.replaceFirst("#data_id#", datId).replaceFirst("#specification_id#", specId).replaceFirst("#coverage#", "0"), null);
				if (result<0) return result;
			}
			
			// A failing reload is only traced; it does not change the returned result.
			try {
				AppContext.mainFrame.reloadSpecificationTree();
			} catch(Exception e) {
				CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "couldn't refresh the trees..");
			}
		}
		
		return result;
	}
	
	//-----------------------------------------------------
	public int checkAllRequirementsCoverage() {

		int result=0;
		
		// The same setting picks the coverage source: when it is on, requirements are judged by
		// their links to specifications, otherwise by their links to tests.
		if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
			CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "(specifications are enabled)");
			Vector itr2 = null;
			String datId, specId;
			
			CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking covered requirements...");
			itr2 = ServiceRegistry.getMenuDao().queryRows((short) 11, _GET_COVERED_REQUIREMENTS1_WITH_ZEROED_VALUE);
			for( int nItr=0; nItr<itr2.size(); nItr++ ) {
				
				datId = (String)((Vector)itr2.get(nItr)).get(0);
				// specId holds the requirement_id from column 1 here.
				specId = (String)((Vector)itr2.get(nItr)).get(1);
				
				CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "- requirement "+specId+" needs to be updated with coverage=100...");
				result = ServiceRegistry.getMenuDao().executeFunction(
						(short) 3,
						_UPDATE_REQUIREMENT1_COVERAGE.replaceFirst("#data_id#", datId).replaceFirst("#requirement_id#", specId).replaceFirst("#coverage#", "100"), null);
				if (result<0) return result;
			}
			
			CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking not covered requirements...");
			itr2 = ServiceRegistry.getMenuDao().queryRows((short) 11, _GET_NOTCOVERED_REQUIREMENTS1_WITH_POSITIVE_VALUE);
			for( int nItr=0; nItr<itr2.size(); nItr++ ) {
				
				datId = (String)((Vector)itr2.get(nItr)).get(0);
				specId = (String)((Vector)itr2.get(nItr)).get(1);
				
				CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "- requirement "+specId+" needs to be updated with coverage=0...");
				result = ServiceRegistry.getMenuDao().executeFunction(
						(short) 3,
						_UPDATE_REQUIREMENT1_COVERAGE.replaceFirst("#data_id#", datId).replaceFirst("#requirement_id#", specId).replaceFirst("#coverage#", "0"), null);
				if (result<0) return result;
			}
			
		} else {
			CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "(specifications are disabled)");
			Vector itr2 = null;
			String datId, reqId;
			
			CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking covered requirements...");
			itr2 = ServiceRegistry.getMenuDao().queryRows((short) 11, _GET_COVERED_REQUIREMENTS2_WITH_ZEROED_VALUE);
			for( int nItr=0; nItr<itr2.size(); nItr++ ) {
				
				datId = (String)((Vector)itr2.get(nItr)).get(0);
				reqId = (String)((Vector)itr2.get(nItr)).get(1);
				
				CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "- requirement "+reqId+" needs to be updated with coverage=100...");
				// This branch also fills _UPDATE_REQUIREMENT1_COVERAGE; its text matches the
				// REQUIREMENT2 template, so the statement is the same.
				result = ServiceRegistry.getMenuDao().executeFunction(
						(short) 3,
						_UPDATE_REQUIREMENT1_COVERAGE.replaceFirst("#data_id#", datId).replaceFirst("#requirement_id#", reqId).replaceFirst("#coverage#", "100"), null);
				if (result<0) return result;
			}
			
			CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking covered requirements...");
			// This is the not-covered pass, which uses the table_req_test variant so that it
			// matches the covered pass above.
			itr2 = ServiceRegistry.getMenuDao().queryRows((short) 11, _GET_NOTCOVERED_REQUIREMENTS2_WITH_POSITIVE_VALUE);
			for( int nItr=0; nItr<itr2.size(); nItr++ ) {
				
				datId = (String)((Vector)itr2.get(nItr)).get(0);
				reqId = (String)((Vector)itr2.get(nItr)).get(1);
				
				CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "- requirement "+reqId+" needs to be updated with coverage=0...");
				result = ServiceRegistry.getMenuDao().executeFunction(
						(short) 3,
						_UPDATE_REQUIREMENT1_COVERAGE.replaceFirst("#data_id#", datId).replaceFirst("#requirement_id#", reqId).replaceFirst("#coverage#", "0"), null);
				if (result<0) return result;
			}
		}
		
		// The requirement tree is reloaded after whichever branch ran, unless an update failed
		// first.
		try {
			AppContext.mainFrame.reloadRequirementTree();
		} catch(Exception e) {
			CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "couldn't refresh the trees..");
		}
		
		return result;
	}
	
	//-----------------------------------------------------
	public int checkAllSutsCoverage() {

		int result=0;
		Vector itr2 = null;
		String datId, sutId;
		
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking covered suts...");
		// SUTs are checked whatever the specification setting is.
		itr2 = ServiceRegistry.getMenuDao().queryRows((short) 11, _GET_COVERED_SUTS_WITH_ZEROED_VALUE);
		for( int nItr=0; nItr<itr2.size(); nItr++ ) {
			
			datId = (String)((Vector)itr2.get(nItr)).get(0);
			sutId = (String)((Vector)itr2.get(nItr)).get(1);
			
			CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "- sut "+sutId+" needs to be updated with coverage=100...");
			result = ServiceRegistry.getMenuDao().executeFunction(
					(short) 3,
					_UPDATE_SUT_COVERAGE.replaceFirst("#data_id#", datId).replaceFirst("#sut_id#", sutId).replaceFirst("#coverage#", "100"), null);
			if (result<0) return result;
		}
		
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking not covered suts...");
		// As with the other groups, the reset to 0 runs only after every covered row was set to
		// 100 without failure.
		itr2 = ServiceRegistry.getMenuDao().queryRows((short) 11, _GET_NOTCOVERED_SUTS_WITH_POSITIVE_VALUE);
		for( int nItr=0; nItr<itr2.size(); nItr++ ) {
			
			datId = (String)((Vector)itr2.get(nItr)).get(0);
			sutId = (String)((Vector)itr2.get(nItr)).get(1);
			
			CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "- sut "+sutId+" needs to be updated with coverage=0...");
			result = ServiceRegistry.getMenuDao().executeFunction(
					(short) 3,
					_UPDATE_SUT_COVERAGE.replaceFirst("#data_id#", datId).replaceFirst("#sut_id#", sutId).replaceFirst("#coverage#", "0"), null);
			if (result<0) return result;
		}
		
		try {
			AppContext.mainFrame.reloadSutTree();
		} catch(Exception e) {
			CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "couldn't refresh the trees..");
		}
		
		// Returns the last update's result, or 0 when both queries came back empty.
		return result;
	}
}
