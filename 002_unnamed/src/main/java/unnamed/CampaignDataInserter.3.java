/*
 * Builds INSERT statements for campaigns, session agents, campaign test lists, monitoring samples,
 * cc-email recipients and per-session or per-schedule configuration and attribute rows, then hands
 * each SQL string to executeInsert and returns its int status. Most methods choose one of three
 * templates by AppContext.databaseType: multi-row VALUES tuples for 1, INSERT ALL ... SELECT *
 * FROM dual for 2, and a chain of SELECTs joined by UNION ALL for 3. Placeholders written as
 * #name# are filled by CSqlUtils helpers. The text between #LOOP_START# and #LOOP_STOP# is the
 * per-row fragment, and the last helper argument is the text placed between fragments. The replace
 * and assign methods delete existing rows through the user-group service before calling their
 * insert counterpart, so the target ends up holding only the new set. The static database type is
 * the only shared state read here.
 */
package unnamed;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Each public method returns an int: the status from executeInsert, 0 when it decides nothing
 * needs inserting, or -1 when a preceding delete reports -1.
 */
public class CampaignDataInserter implements AppConstants {

	/**
	 * Inserts one campaign row with a single template used for every database type. Name and
	 * description are escaped with escapeStringForDatabase and wrapped in single quotes. folderId
	 * and parallelExecution are substituted verbatim as bare SQL text. For example, folderId "4",
	 * name "Nightly", description "desc" and parallelExecution "1" fill VALUES (4, 'Nightly',
	 * 'desc', 1).
	 */
	public int insertCampaign (String campaignName, String folderId, String campaignDescription, String parallelExecution) {
		// Every method traces at level 3 with the same "[thread utils  ]  " prefix before doing
		// any work.
		CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "inserting campaign " + campaignName + " in folder " + folderId + "...");
		
		/**
		 * replacing pattern
		 */
		String statement = CSqlUtils.computeStatement ("INSERT INTO table_camp (folder_id, campaign_name, campaign_description, parallel_execution) VALUES (#folder_id#, #campaign_name#, #campaign_description#, #parallel_execution#)",
						new String[][] {
										{"#campaign_name#", "'" + CTextUtils.escapeStringForDatabase (campaignName) + "'"},
										{"#folder_id#", folderId},
										{"#campaign_description#", "'" + CTextUtils.escapeStringForDatabase (campaignDescription) + "'"},
										{"#parallel_execution#", parallelExecution}
									}
				);
		
		/**
		 * executing query 
		 */
		int queryStatus = executeInsert ((short) 1, statement, "campaign_id");
		
		// As a single-row insert, it calls executeInsert with 1 and the column name campaign_id,
		// and that status is returned unchanged.
		return queryStatus;
	}

	/**
	 * Adds a (session, agent) status row only if that pair has none yet. Each database type uses
	 * its own technique to avoid inserting a second row.
	 */
	public int insertCampaignSessionAgent (String campaignSessionId, String agentId) {
		CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", 
							"inserting campaign session " + campaignSessionId + " agent " + agentId + "...");
		
		/**
		 * retrieving statement
		 */
		String statement = ""; 
		// Type 1 uses INSERT IGNORE, which skips a row that would duplicate a key instead of
		// failing, and DEFAULT, which lets the column default supply the status. If databaseType
		// is not 1, 2 or 3, no branch runs and the empty statement still goes on to
		// computeStatement and executeInsert.
		if (AppContext.databaseType == 1) {
			statement = "INSERT IGNORE INTO table_sess_agent_status VALUES (#campaign_session_id#, #agent_id#, DEFAULT)";
		}
		else if (AppContext.databaseType == 2) {
			// Type 2 feeds the pair through a one-row SELECT from dual into MERGE. It inserts only
			// WHEN NOT MATCHED and sets status 1 explicitly.
			statement = "MERGE INTO table_sess_agent_status ttarget USING (     SELECT #campaign_session_id# AS csid, #agent_id# AS aid, 1 AS st     FROM dual     ) tsource ON (tsource.csid = ttarget.campaign_session_id AND tsource.aid = ttarget.agent_id) WHEN NOT MATCHED THEN    INSERT (campaign_session_id, agent_id, campaign_session_agent_status) VALUES (tsource.csid, tsource.aid, tsource.st)";
		}
		else if (AppContext.databaseType == 3) {
			// no conditional insert here: skip when a status already exists
			String agentStatus = ServiceLocator.getDatabaseService().getSessionAgentStatus (campaignSessionId, agentId);
			// Type 3 has no conditional insert, so the status is read first. A non-empty string
			// means the pair already exists, and the method returns 0 without running any
			// statement.
			if (agentStatus.length() != 0)
				return 0;
			// Status 1 matches the value the type 2 MERGE writes. For example, session 7 and agent
			// 3 become INSERT INTO table_sess_agent_status VALUES (7, 3, 1) after substitution.
			statement = "INSERT INTO table_sess_agent_status VALUES (#campaign_session_id#, #agent_id#, 1)";
		}
		
		/**
		 * replacing pattern
		 */
		statement = CSqlUtils.computeStatement (statement,
						new String[][] { 
										{"#campaign_session_id#", campaignSessionId}, 
										{"#agent_id#", agentId}
									}
				);
		
		/**
		 * executing query 
		 */
		int queryStatus = executeInsert ((short) 1, statement, null);
		
		// Single-row insert, so executeInsert gets 1 and null in place of a column name.
		return queryStatus;
	}
	
	/**
	 * Replaces a campaign's whole test list by deleting the existing rows, then inserting testIds
	 * with their positions. If the delete returns -1, that value is returned and nothing is
	 * inserted. An empty vector leaves the campaign with no tests and returns 0. Calling
	 * insertCampaignTests directly instead would add rows next to any already present.
	 */
	public int assignCampaignTests (Vector testIds, String campaignId) {		
		CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", 
							"affecting campaign tests " + testIds + " to user group " + campaignId + "...");

		// deleting potential previous tests
		int delete = ServiceLocator.getUserGroupService().deleteCampaignTests (campaignId);
		// Only -1 counts as failure; 0 or any other delete result goes on to the insert step.
		if (delete == -1) {
			CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "couldn't delete tests...");
			return -1;
		}
		
		// inserting new tests
		if (testIds.size() > 0)
			return insertCampaignTests (testIds, campaignId);
		else
			return 0;
	}
	
	/**
	 * Writes one table_test_camp row per distinct test id, using the id's zero-based index in
	 * testIds as its position. The pairs are gathered in a Hashtable, whose iteration order is
	 * unspecified. So rows may appear in the statement in any order, but the position column still
	 * records the vector's order.
	 */
	public int insertCampaignTests (Vector testIds, String campaignId) {
		CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", 
							"inserting campaing tests " + testIds + " in campaign " + campaignId + "...");
		
		// test id -> position in the campaign
		Hashtable associations = new Hashtable();
		for (int i=0; i<testIds.size(); i++) {
			// A repeated id overwrites its earlier entry, so only the last index survives. For
			// example, [12, 40, 12] becomes {12=2, 40=1}: two rows, with position 0 unused.
			// Hashtable rejects null keys, so a null element throws NullPointerException here.
			associations.put (testIds.get(i), i);
		}
		
		/**
		 * retrieving statement
		 */
		String statement = ""; 
		// Type 1 joins tuples with a comma. For campaign 5 and {12=0, 40=1}, the fragments read
		// (5, 12, 0),(5, 40, 1), in whatever order the table yields its entries.
		if (AppContext.databaseType == 1) {
			statement = CSqlUtils.computeMultipleStatement ("INSERT INTO table_test_camp  (campaign_id, test_id, position) VALUES #LOOP_START#(#campaign_id#, #test_id#, #position#)#LOOP_STOP#",
														"#campaign_id#", campaignId,
														"#test_id#", "#position#",
														associations,
														","
							);
		}
		else if (AppContext.databaseType == 2) {
			// Type 2 repeats an INTO clause per row, separated by spaces. INSERT ALL needs a
			// trailing subquery, and SELECT * FROM dual returns one row, so each INTO inserts
			// exactly once.
			statement = CSqlUtils.computeMultipleStatement ("INSERT ALL  #LOOP_START#INTO table_test_camp VALUES (#campaign_id#, #test_id#, #position#)#LOOP_STOP# SELECT * FROM dual",
														"#campaign_id#", campaignId,
														"#test_id#", "#position#",
														associations,
														" "
							);
		}
		else if (AppContext.databaseType == 3) {
			// Type 3 chains one SELECT per row with "UNION ALL ". The space before #LOOP_STOP#
			// keeps each SELECT apart from the next keyword, giving for example SELECT 5, 12, 0
			// UNION ALL SELECT 5, 40, 1. UNION ALL, unlike UNION, keeps identical rows.
			statement = CSqlUtils.computeMultipleStatement ("INSERT INTO table_test_camp (campaign_id, test_id, position) #LOOP_START#SELECT #campaign_id#, #test_id#, #position# #LOOP_STOP#",
														"#campaign_id#", campaignId,
														"#test_id#", "#position#",
														associations,
														"UNION ALL "
							);
		}

		/**
		 * executing query 
		 */
		int queryStatus = executeInsert ((short) 2, statement, "campaign_id");
		
		// Multi-row inserts call executeInsert with 2, where the two single-row inserts above pass
		// 1. The status is returned unchanged.
		return queryStatus;
	}
	
	/**
	 * Stores one batch of monitoring samples for monitorId, all stamped with one time taken at
	 * entry. monitorId and the timestamp are written into the template with String.replace before
	 * the helper runs. They are therefore literal text inside the repeated fragment, and only
	 * #class#, #subclass# and #value# are left for the helper to fill from values.
	 */
	public int insertMonitoringResults (List values, String monitorId) {		
		CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", 
							"inserting monitoring results for monitor " + monitorId + "...");

		// getTimeInMillis yields a plain millisecond count, read once, so every row of the batch
		// shares exactly the same #timestamp# value.
		Calendar date = Calendar.getInstance();
		
		/**
		 * retrieving statement
		 */
		String statement = ""; 
		if (AppContext.databaseType == 1) {
			// String.replace substitutes every occurrence, and both monitorId and the millisecond
			// count go in without quotes, as bare SQL text.
			statement = CSqlUtils.computeMultipleStatementMonitoring ("INSERT INTO table_monitored_results VALUES #LOOP_START#(#monitor_id#, #timestamp#, #class#, #subclass#, #value#)#LOOP_STOP#".replace("#timestamp#", ""+date.getTimeInMillis())
																						   .replace("#monitor_id#", monitorId),
						 											  values, 
						 											  ","
							);
		}
		else if (AppContext.databaseType == 2) {
			statement = CSqlUtils.computeMultipleStatementMonitoring ("INSERT ALL #LOOP_START#INTO table_monitored_results VALUES (#monitor_id#, #timestamp#, #class#, #subclass#, #value#)#LOOP_STOP# SELECT * FROM dual".replace("#timestamp#", ""+date.getTimeInMillis())
																						   .replace("#monitor_id#", monitorId),
						 											  values, 
						 											  " "
							);
		}
		else if (AppContext.databaseType == 3) {
			statement = CSqlUtils.computeMultipleStatementMonitoring ("INSERT INTO table_monitored_results #LOOP_START#SELECT #monitor_id#, #timestamp#, #class#, #subclass#, #value# #LOOP_STOP#".replace("#timestamp#", ""+date.getTimeInMillis())
																						   .replace("#monitor_id#", monitorId),
						 											  values, 
						 											  "UNION ALL "
							);
		}

		/**
		 * executing query 
		 */
		int queryStatus = executeInsert ((short) 2, statement, "monitor_id");
		
		return queryStatus;
	}

	/**
	 * Applies the same delete-then-insert contract as assignCampaignTests to a campaign session's
	 * cc-email recipients. A -1 from the delete is returned with no insert, and an empty userIds
	 * clears the list and returns 0.
	 */
	public int replaceCampaignSessionCcEmails (Vector userIds, String campaignSessionId) {
		CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", 
				"affecting cc emails " + userIds + " to campaign session " + campaignSessionId + "...");
		
		// deleting potential previous ccemails
		int delete = ServiceLocator.getUserGroupService().deleteCampaignSessionCcEmails (campaignSessionId);
		if (delete == -1) {
			CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "couldn't delete ccemails...");
			return -1;
		}
		
		// inserting ccemails
		if (userIds.size() > 0)
			return insertCampaignSessionCcEmails (userIds, campaignSessionId);
		else
			return 0;
	}
	
	/**
	 * Writes one table_sess_ccemails row per element of userIds, each paired with the same
	 * campaignSessionId, and both values go in unquoted. This helper variant takes one per-row
	 * placeholder and the vector itself, rather than the id-to-position table used for tests.
	 */
	public int insertCampaignSessionCcEmails (Vector userIds, String campaignSessionId) {
		CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", 
							"inserting ccemails " + userIds + " in campaign session " + campaignSessionId + "...");
		
		/**
		 * retrieving statement
		 */
		String statement = ""; 
		if (AppContext.databaseType == 1) {
			statement = CSqlUtils.computeMultipleStatement ("INSERT INTO table_sess_ccemails VALUES #LOOP_START#(#campaign_session_id#, #user_id#)#LOOP_STOP#",
														"#campaign_session_id#", campaignSessionId,
														"#user_id#",
														userIds,
														","
							);
		}
		else if (AppContext.databaseType == 2) {
			statement = CSqlUtils.computeMultipleStatement ("INSERT ALL #LOOP_START#INTO table_sess_ccemails VALUES (#campaign_session_id#, #user_id#)#LOOP_STOP# SELECT * FROM dual",
														"#campaign_session_id#", campaignSessionId,
														"#user_id#",
														userIds,
														" "
							);
		}
		else if (AppContext.databaseType == 3) {
			statement = CSqlUtils.computeMultipleStatement ("INSERT INTO table_sess_ccemails #LOOP_START#SELECT #campaign_session_id#, #user_id# #LOOP_STOP#",
														"#campaign_session_id#", campaignSessionId,
														"#user_id#",
														userIds,
														"UNION ALL "
							);
		}
		
		/**
		 * executing query 
		 */
		int queryStatus = executeInsert ((short) 2, statement, "campaign_session_id");
		
		return queryStatus;
	}

	/**
	 * Schedule counterpart of replaceCampaignSessionCcEmails. It clears through
	 * deleteScheduleCcEmails first and has the same -1 and empty-list outcomes.
	 */
	public int replaceScheduleCcEmails (Vector userIds, String scheduleId) {
		CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", 
				"affecting cc emails " + userIds + " to schedule " + scheduleId + "...");
		
		// deleting potential previous ccemails
		int delete = ServiceLocator.getUserGroupService().deleteScheduleCcEmails (scheduleId);
		if (delete == -1) {
			CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "couldn't delete ccemails...");
			return -1;
		}
		
		// inserting ccemails
		if (userIds.size() > 0)
			return insertScheduleCcEmails (userIds, scheduleId);
		else
			return 0;
	}
	
	/**
	 * Inserts schedule recipients into table_sch_ccemails, keyed by scheduleId, with the same
	 * three templates and separators as the campaign-session version.
	 */
	public int insertScheduleCcEmails (Vector userIds, String scheduleId) {
		CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", 
				"inserting ccemails " + userIds + " to schedule " + scheduleId + "...");
		
		/**
		 * retrieving statement
		 */
		String statement = ""; 
		if (AppContext.databaseType == 1) {
			statement = CSqlUtils.computeMultipleStatement ("INSERT INTO table_sch_ccemails VALUES #LOOP_START#(#schedule_id#, #user_id#)#LOOP_STOP#",
														"#schedule_id#", scheduleId,
														"#user_id#",
														userIds,
														","
							);
		}
		else if (AppContext.databaseType == 2) {
			statement = CSqlUtils.computeMultipleStatement ("INSERT ALL #LOOP_START#INTO table_sch_ccemails VALUES (#schedule_id#, #user_id#)#LOOP_STOP# SELECT * FROM dual",
														"#schedule_id#", scheduleId,
														"#user_id#",
														userIds,
														" "
							);
		}
		else if (AppContext.databaseType == 3) {
			statement = CSqlUtils.computeMultipleStatement ("INSERT INTO table_sch_ccemails #LOOP_START#SELECT #schedule_id#, #user_id# #LOOP_STOP#",
														"#schedule_id#", scheduleId,
														"#user_id#",
														userIds,
														"UNION ALL "
							);
		}
		
		/**
		 * executing query 
		 */
		int queryStatus = executeInsert ((short) 2, statement, "schedule_id");
		
		return queryStatus;
	}
	
	/**
	 * Defect counterpart of the cc-email replacement. The new list is written only if
	 * deleteDefectCcEmails does not return -1, and an empty list just clears the existing rows.
	 */
	public int replaceDefectCcEmails (Vector userIds, String defectId) {
		CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", 
				"affecting cc emails " + userIds + " to defect " + defectId + "...");
		
		// deleting potential previous ccemails
		int delete = ServiceLocator.getUserGroupService().deleteDefectCcEmails (defectId);
		if (delete == -1) {
			CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "couldn't delete ccemails...");
			return -1;
		}
		
		// inserting ccemails
		if (userIds.size() > 0)
			return insertDefectCcEmails (userIds, defectId);
		else
			return 0;
	}
	
	/**
	 * Writes defect recipients to table_def_int_ccemails. The statement shape per database type
	 * matches the other cc-email inserts.
	 */
	public int insertDefectCcEmails (Vector userIds, String defectId) {
		CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", 
				"inserting ccemails " + userIds + " to defect " + defectId + "...");
		
		/**
		 * retrieving statement
		 */
		String statement = ""; 
		if (AppContext.databaseType == 1) {
			statement = CSqlUtils.computeMultipleStatement ("INSERT INTO table_def_int_ccemails VALUES #LOOP_START#(#defect_id#, #user_id#)#LOOP_STOP#",
														"#defect_id#", defectId,
														"#user_id#",
														userIds,
														","
							);
		}
		else if (AppContext.databaseType == 2) {
			statement = CSqlUtils.computeMultipleStatement ("INSERT ALL  #LOOP_START#INTO table_def_int_ccemails VALUES (#defect_id#, #user_id#)#LOOP_STOP# SELECT * FROM dual",
														"#defect_id#", defectId,
														"#user_id#",
														userIds,
														" "
							);
		}
		else if (AppContext.databaseType == 3) {
			statement = CSqlUtils.computeMultipleStatement ("INSERT INTO table_def_int_ccemails #LOOP_START#SELECT #defect_id#, #user_id# #LOOP_STOP#",
														"#defect_id#", defectId,
														"#user_id#",
														userIds,
														"UNION ALL "
							);
		}
		
		/**
		 * executing query 
		 */
		int queryStatus = executeInsert ((short) 2, statement, "defect_id");
		
		return queryStatus;
	}

	/**
	 * Writes one table_sess_conf row per entry of configurations for the session. The call follows
	 * the helper argument pattern of insertCampaignTests: a fixed placeholder and its value, then
	 * two per-row placeholders (#category_id#, #conf_id#) for each entry. The template lists
	 * conf_id before category_id, so column order differs from the order of the placeholder
	 * arguments.
	 */
	public int insertSessionConfigurations (Hashtable configurations, String campaignSessionId) {
		CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", 
				"inserting configurations " + configurations + " in campaign session " + campaignSessionId + "...");
		
		/**
		 * retrieving statement
		 */
		String statement = ""; 
		if (AppContext.databaseType == 1) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerInteger ("INSERT INTO table_sess_conf VALUES #LOOP_START#(#campaign_session_id#, #conf_id#, #category_id#)#LOOP_STOP#",
					  								"#campaign_session_id#", campaignSessionId,
					  								"#category_id#", "#conf_id#", configurations,
					  								","
							);
		}
		else if (AppContext.databaseType == 2) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerInteger ("INSERT ALL #LOOP_START#INTO table_sess_conf VALUES (#campaign_session_id#, #conf_id#, #category_id#)#LOOP_STOP# SELECT * FROM dual",
														"#campaign_session_id#", campaignSessionId,
														"#category_id#", "#conf_id#", configurations,
														" "
							);
		}
		else if (AppContext.databaseType == 3) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerInteger ("INSERT INTO table_sess_conf #LOOP_START#SELECT #campaign_session_id#, #conf_id#, #category_id# #LOOP_STOP#",
														"#campaign_session_id#", campaignSessionId,
														"#category_id#", "#conf_id#", configurations,
														"UNION ALL "
							);
		}
		
		/**
		 * executing query 
		 */
		int queryStatus = executeInsert ((short) 2, statement, "campaign_session_id");
		
		return queryStatus;
	}
	
	/**
	 * Boolean session attributes go to table_sess_attr_boolean, with test id, attribute id and
	 * value filled per row and campaignSessionId repeated on every row. The value is substituted
	 * without quotes, so it must already be valid bare SQL, unlike the integer and string variants
	 * that follow.
	 */
	public int insertSessionBooleanAttributes (Hashtable attributes, String campaignSessionId) {
		CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", 
				"inserting boolean attributes " + attributes + " in campaign session " + campaignSessionId + "...");
		
		/**
		 * retrieving statement
		 */
		String statement = ""; 
		if (AppContext.databaseType == 1) {
			// For example, session 9, test 12, attribute 3 and value 1 fill the tuple (9, 12, 3,
			// 1).
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString ("INSERT INTO table_sess_attr_boolean VALUES #LOOP_START#(#campaign_session_id#, #test_id#, #attribute_id#, #attribute_value#)#LOOP_STOP#",
						   								"#campaign_session_id#", campaignSessionId,
						   								"#test_id#", "#attribute_id#", "#attribute_value#",
						   								attributes,
						   								","
							);
		}
		else if (AppContext.databaseType == 2) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString ("INSERT ALL #LOOP_START#INTO table_sess_attr_boolean VALUES (#campaign_session_id#, #test_id#, #attribute_id#, #attribute_value#)#LOOP_STOP# SELECT * FROM dual",
														"#campaign_session_id#", campaignSessionId,
														"#test_id#", "#attribute_id#", "#attribute_value#",
														attributes,
														" "
							);
		}
		else if (AppContext.databaseType == 3) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString ("INSERT INTO table_sess_attr_boolean #LOOP_START#SELECT #campaign_session_id#, #test_id#, #attribute_id#, #attribute_value# #LOOP_STOP#",
														"#campaign_session_id#", campaignSessionId,
														"#test_id#", "#attribute_id#", "#attribute_value#",
														attributes,
														"UNION ALL "
							);
		}
		
		/**
		 * executing query 
		 */
		int queryStatus = executeInsert ((short) 2, statement, "campaign_session_id");
		
		return queryStatus;
	}
	
	/**
	 * Same shape as the boolean variant, but it targets table_sess_attr_integer. The template
	 * wraps #attribute_value# in single quotes, so a value such as 42 is sent as the string
	 * literal '42'.
	 */
	public int insertSessionIntegerAttributes (Hashtable attributes, String campaignSessionId) {
		CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", 
							"inserting integer attributes " + attributes + " in campaign session " + campaignSessionId + "...");
		
		/**
		 * retrieving statement
		 */
		String statement = ""; 
		if (AppContext.databaseType == 1) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString ("INSERT INTO table_sess_attr_integer VALUES #LOOP_START#(#campaign_session_id#, #test_id#, #attribute_id#, '#attribute_value#')#LOOP_STOP#",
					   								"#campaign_session_id#", campaignSessionId,
					   								"#test_id#", "#attribute_id#", "#attribute_value#",
					   								attributes,
					   								","
							);
		}
		else if (AppContext.databaseType == 2) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString ("INSERT ALL #LOOP_START#INTO table_sess_attr_integer VALUES (#campaign_session_id#, #test_id#, #attribute_id#, '#attribute_value#')#LOOP_STOP# SELECT * FROM dual",
														"#campaign_session_id#", campaignSessionId,
														"#test_id#", "#attribute_id#", "#attribute_value#",
														attributes,
														" "
							);
		}
		else if (AppContext.databaseType == 3) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString ("INSERT INTO table_sess_attr_integer #LOOP_START#SELECT #campaign_session_id#, #test_id#, #attribute_id#, '#attribute_value#' #LOOP_STOP#",
														"#campaign_session_id#", campaignSessionId,
														"#test_id#", "#attribute_id#", "#attribute_value#",
														attributes,
														"UNION ALL "
							);
		}
		
		/**
		 * executing query 
		 */
		int queryStatus = executeInsert ((short) 2, statement, "campaign_session_id");
		
		return queryStatus;
	}
	
	/**
	 * String session attributes go to table_sess_attr_string. The value sits between single quotes
	 * in each template, as in the integer variant, so it is sent as a string literal.
	 */
	public int insertSessionStringAttributes (Hashtable attributes, String campaignSessionId) {
		CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", 
							"inserting string attributes " + attributes + " in campaign session " + campaignSessionId + "...");
		
		/**
		 * retrieving statement
		 */
		String statement = ""; 
		if (AppContext.databaseType == 1) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString ("INSERT INTO table_sess_attr_string VALUES #LOOP_START#(#campaign_session_id#, #test_id#, #attribute_id#, '#attribute_value#')#LOOP_STOP#",
					   								"#campaign_session_id#", campaignSessionId,
					   								"#test_id#", "#attribute_id#", "#attribute_value#",
					   								attributes,
					   								","
							);
		}
		else if (AppContext.databaseType == 2) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString ("INSERT ALL #LOOP_START#INTO table_sess_attr_string VALUES (#campaign_session_id#, #test_id#, #attribute_id#, '#attribute_value#')#LOOP_STOP# SELECT * FROM dual",
														"#campaign_session_id#", campaignSessionId,
														"#test_id#", "#attribute_id#", "#attribute_value#",
														attributes,
														" "
							);
		}
		else if (AppContext.databaseType == 3) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString ("INSERT INTO table_sess_attr_string #LOOP_START#SELECT #campaign_session_id#, #test_id#, #attribute_id#, '#attribute_value#' #LOOP_STOP#",
														"#campaign_session_id#", campaignSessionId,
														"#test_id#", "#attribute_id#", "#attribute_value#",
														attributes,
														"UNION ALL "
							);
		}
		
		/**
		 * executing query 
		 */
		int queryStatus = executeInsert ((short) 2, statement, "campaign_session_id");
		
		return queryStatus;
	}
	
	/**
	 * Schedule counterpart of insertSessionBooleanAttributes, writing to table_sch_attr_boolean
	 * with scheduleId repeated on every row. As there, the value is substituted unquoted.
	 */
	public int insertScheduleBooleanAttributes (Hashtable attributes, String scheduleId) {
		CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", 
				"inserting boolean attributes " + attributes + " in schedule " + scheduleId + "...");
		
		/**
		 * retrieving statement
		 */
		String statement = ""; 
		if (AppContext.databaseType == 1) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString ("INSERT INTO table_sch_attr_boolean VALUES #LOOP_START#(#schedule_id#, #test_id#, #attribute_id#, #attribute_value#)#LOOP_STOP#",
					   								"#schedule_id#", scheduleId,
					   								"#test_id#", "#attribute_id#", "#attribute_value#",
					   								attributes,
					   								","
							);
		}
		else if (AppContext.databaseType == 2) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString ("INSERT ALL #LOOP_START#INTO table_sch_attr_boolean VALUES (#schedule_id#, #test_id#, #attribute_id#, #attribute_value#)#LOOP_STOP# SELECT * FROM dual",
														"#schedule_id#", scheduleId,
														"#test_id#", "#attribute_id#", "#attribute_value#",
														attributes,
														" "
							);
		}
		else if (AppContext.databaseType == 3) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString ("INSERT INTO table_sch_attr_boolean #LOOP_START#SELECT #schedule_id#, #test_id#, #attribute_id#, #attribute_value# #LOOP_STOP#",
														"#schedule_id#", scheduleId,
														"#test_id#", "#attribute_id#", "#attribute_value#",
														attributes,
														"UNION ALL "
							);
		}
		
		/**
		 * executing query 
		 */
		int queryStatus = executeInsert ((short) 2, statement, "campaign_session_id");
		
		return queryStatus;
	}
	
	/**
	 * Schedule integer attributes go to table_sch_attr_integer, with the value quoted as in the
	 * session integer variant.
	 */
	public int insertScheduleIntegerAttributes (Hashtable attributes, String scheduleId) {
		CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", 
							"inserting integer attributes " + attributes + " in schedule " + scheduleId + "...");
		
		/**
		 * retrieving statement
		 */
		String statement = ""; 
		if (AppContext.databaseType == 1) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString ("INSERT INTO table_sch_attr_integer VALUES #LOOP_START#(#schedule_id#, #test_id#, #attribute_id#, '#attribute_value#')#LOOP_STOP#",
					   								"#schedule_id#", scheduleId,
					   								"#test_id#", "#attribute_id#", "#attribute_value#",
					   								attributes,
					   								","
							);
		}
		else if (AppContext.databaseType == 2) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString ("INSERT ALL #LOOP_START#INTO table_sch_attr_integer VALUES (#schedule_id#, #test_id#, #attribute_id#, '#attribute_value#')#LOOP_STOP# SELECT * FROM dual",
														"#schedule_id#", scheduleId,
														"#test_id#", "#attribute_id#", "#attribute_value#",
														attributes,
														" "
							);
		}
		else if (AppContext.databaseType == 3) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString ("INSERT INTO table_sch_attr_integer #LOOP_START#SELECT #schedule_id#, #test_id#, #attribute_id#, '#attribute_value#' #LOOP_STOP#",
														"#schedule_id#", scheduleId,
														"#test_id#", "#attribute_id#", "#attribute_value#",
														attributes,
														"UNION ALL "
							);
		}
		
		/**
		 * executing query 
		 */
		int queryStatus = executeInsert ((short) 2, statement, "campaign_session_id");
		
		return queryStatus;
	}
	
	/**
	 * Schedule string attributes go to table_sch_attr_string, with the same quoting and the same
	 * three database-specific templates as the session string variant.
	 */
	public int insertScheduleStringAttributes (Hashtable attributes, String scheduleId) {
		CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", 
							"inserting string attributes " + attributes + " in schedule " + scheduleId + "...");
		
		/**
		 * retrieving statement
		 */
		String statement = ""; 
		if (AppContext.databaseType == 1) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString ("INSERT INTO table_sch_attr_string VALUES #LOOP_START#(#schedule_id#, #test_id#, #attribute_id#, '#attribute_value#')#LOOP_STOP#",
					   								"#schedule_id#", scheduleId,
					   								"#test_id#", "#attribute_id#", "#attribute_value#",
					   								attributes,
					   								","
							);
		}
		else if (AppContext.databaseType == 2) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString ("INSERT ALL #LOOP_START#INTO table_sch_attr_string VALUES (#schedule_id#, #test_id#, #attribute_id#, '#attribute_value#')#LOOP_STOP# SELECT * FROM dual",
														"#schedule_id#", scheduleId,
														"#test_id#", "#attribute_id#", "#attribute_value#",
														attributes,
														" "
							);
		}
		else if (AppContext.databaseType == 3) {
			statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString ("INSERT INTO table_sch_attr_string #LOOP_START#SELECT #schedule_id#, #test_id#, #attribute_id#, '#attribute_value#' #LOOP_STOP#",
														"#schedule_id#", scheduleId,
														"#test_id#", "#attribute_id#", "#attribute_value#",
														attributes,
														"UNION ALL "
							);
		}
		
		/**
		 * executing query 
		 */
		int queryStatus = executeInsert ((short) 2, statement, "campaign_session_id");
		
		// The executeInsert status for the multi-row schedule insert is returned as is.
		return queryStatus;
	}
}
