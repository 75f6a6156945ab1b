/*
 * Inserts each custom field's default value for data rows that have no value yet, using a SQL
 * template picked per database vendor in the constructor. getThreadCount does the work: it fills
 * the template's placeholders for all 25 pairings of five field types and five data tables, hands
 * each statement to the log service, and returns 0 in every case.
 */
package unnamed;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

public class CustomFieldDefaultsPatch implements AppConstants, ThreadController {
	String sqlTemplate = null;

	public CustomFieldDefaultsPatch() {
		// Only dbVendor 1 and 2 get a template; for any other value sqlTemplate stays null and
		// getThreadCount skips the work.
		if (AppGlobals.dbVendor == 1) {
			sqlTemplate = 
				"INSERT IGNORE INTO table_cust_#type#_value (cust_#type#_id, source_id, value) "
				+ "   ("
				+ "     SELECT cust_#type#_id, data_id, cust_#type#_default_value "
				+ "    FROM table_cust_#type#, table_#table#_data "
				+ "    WHERE cust_#type#_source_type=#src_type#"
				+ "    )";
		} else
		if (AppGlobals.dbVendor == 2) {
			sqlTemplate = 
				"MERGE INTO table_cust_#type#_value ttarget "
				+ "USING ("
				+ "        SELECT cust_#type#_id AS cid, data_id AS did, cust_#type#_default_value AS cdv"
				+ "        FROM table_cust_#type#, table_#table#_data"
				+ "        WHERE cust_#type#_source_type=#src_type#"
				+ "       ) tsource "
				+ "ON (tsource.cid = ttarget.cust_#type#_id "
				+ "     AND tsource.did = ttarget.source_id) "
				+ "WHEN NOT MATCHED THEN"
				+ " \tINSERT (cust_#type#_id, source_id, value) "
				+ "VALUES (tsource.cid, tsource.did, tsource.cdv)";
		}
	}
	
	public void setThread(CThread th)
	{
	}
	
	public int getThreadCount() {
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "applying patch CPatch_AutoCorrectCustomFieldDefaultValues...");
		if (sqlTemplate == null) {
			CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "patch CPatch_AutoCorrectCustomFieldDefaultValues not supported for this database vendor, skipped");
			return 0;
		}
		String typesToUpdate[] = {"string", "integer", "html", "choice", "boolean"};
		String tableNames[] = {"sut", "req_int", "spec", "case", "def_int"};
		// stypes is indexed by j, in step with tableNames rather than typesToUpdate: for i=0, j=1
		// the statement reads table_req_int_data and writes table_cust_string_value where
		// cust_string_source_type=4.
		String stypes[] = {"11", "4", "5", "7", "10"};
		for(int i = 0; i < typesToUpdate.length; i++)
			for(int j = 0; j < tableNames.length; j++) {
				String thisType = typesToUpdate[i];
				String thisSche = tableNames[j];
				String thisStyp = stypes[j];
				// replace variables in sql
				String thisSql = sqlTemplate.replaceAll("#type#", thisType);
				thisSql = thisSql.replaceAll("#table#", thisSche);
				thisSql = thisSql.replaceFirst("#src_type#", thisStyp);
				ServiceLocator.getLogService().execute((short) 2, thisSql, null);
			}
		return 0;
	}
}
