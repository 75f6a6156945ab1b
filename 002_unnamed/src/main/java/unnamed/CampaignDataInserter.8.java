/*
 * Writes campaign, schedule, session, defect and parameter rows by filling SQL templates with
 * CSqlUtils and handing the finished text to executeInsert. The attribute, parameter and
 * campaign-test methods replace a whole set of rows: they first ask the user group service to
 * delete the rows tied to one id, then build a single multi-row insert whose syntax depends on
 * AppContext.databaseType. The single-row methods return what executeInsert reports for the named
 * key column. insertIntDefect feeds that value into a second multi-row insert for the defect's
 * assignees. insertDefectData sends three long texts as separately bound values for database type
 * 2 instead of placing them in the statement text.
 */
package unnamed;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each method reads AppContext.databaseType when it is called, so the SQL dialect follows that
 * setting at call time and can differ between two calls on the same object.
 */
public class CampaignDataInserter implements AppConstants
{
	/**
	- insert exploratory session integer attributes.
	- return -1: couldn't delete existing attributes.
	- return 0: no parameters to insert.
	- return int: if success.
	*/
	public int insertExplIntegerAttrs(Hashtable attributes, String explId)
	{
			// Replaces the integer attributes of one exploratory session. The delete runs even
			// when the table is empty, so passing an empty table clears the session's attributes
			// and returns 0. Only a delete result of exactly -1 aborts; any other result goes on
			// to the insert.
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"affecting integer attributes "+attributes+" to exploratory session "+explId+"...");
	
			// The delete comes first so the insert below does not meet rows left from an earlier
			// call for the same session; when it fails nothing is inserted and -1 tells the caller
			// the old set was not cleared.
			if(ServiceLocator.getUserGroupService().deleteExplIntegerAttrs(explId) == -1)
			{
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"couldn't delete integer attr...");
					return -1;
			}
	
			else if(attributes.size() > 0)
			{
				// Starts empty and is filled only by the branch that matches the database type.
				String statement = "";
				// 1 = MySQL-style, 2 = Oracle, 3 = SQL Server-style multi-row insert
				if(AppContext.databaseType == 1)
				{
					// The text between #LOOP_START# and #LOOP_STOP# is the per-entry part, and ','
					// joins the copies into one VALUES list. For explId 12 and entries 5->42, 7->9
					// the statement becomes INSERT INTO table_expl_attr_integer VALUES (12, 5,
					// '42'),(12, 7, '9'). The value is quoted in the template even though the
					// attribute is an integer, so it reaches the database as a string literal.
					statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(	"INSERT INTO table_expl_attr_integer VALUES #LOOP_START#"+
																													"(#expl_id#, #attr_integer_id#, '#expl_attr_integer#')#LOOP_STOP#",
																													"#expl_id#", explId, "#attr_integer_id#", "#expl_attr_integer#", 
																													attributes, ",");
				}
				else if(AppContext.databaseType == 2)
				{
					// INSERT ALL takes one INTO clause per row and must end with a subquery, so
					// the copies are joined by a space and the statement closes with SELECT * FROM
					// dual. The same two entries give INSERT ALL INTO ... VALUES (12, 5, '42')
					// INTO ... VALUES (12, 7, '9') SELECT * FROM dual.
					statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(	"INSERT ALL #LOOP_START#"+
																													"INTO table_expl_attr_integer VALUES (#expl_id#, #attr_integer_id#, '#expl_attr_integer#')#LOOP_STOP# SELECT * FROM dual",
																													"#expl_id#", explId, "#attr_integer_id#", "#expl_attr_integer#", 
																													attributes, " ");
				}
				else if(AppContext.databaseType == 3)
				{
					// Each row becomes its own SELECT of constants, and UNION ALL rather than
					// UNION joins them, so rows with equal values are all kept. The trailing space
					// inside the loop body keeps the keyword apart from the previous row's last
					// value.
					statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(	"INSERT INTO table_expl_attr_integer #LOOP_START#"+
																													"SELECT #expl_id#, #attr_integer_id#, '#expl_attr_integer#' #LOOP_STOP#",
																													"#expl_id#", explId, "#attr_integer_id#", "#expl_attr_integer#", 
																													attributes, "UNION ALL ");
				}
				// Mode 2 is used for every multi-row insert in this class, with the column shared
				// by all rows as the last argument; its result goes straight back to the caller.
				return executeInsert((short) 2, statement, "expl_id");
			}
		// Reached only when the delete succeeded and the table was empty.
		return 0;
	}	

	/**
	- insert exploratory session string attributes.
	- return -1: couldn't delete existing attributes.
	- return 0: no parameters to insert.
	- return int: if success.
	*/
	public int insertExplStringAttrs(Hashtable attributes, String explId)
	{
			// Same delete-then-insert flow as the integer attributes, but against
			// table_expl_attr_string, with the value again wrapped in single quotes by each
			// template.
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"affecting string attributes "+attributes+" to exploratory session "+explId+"...");
	
			// A -1 here stops the method before any string attribute is written.
			if(ServiceLocator.getUserGroupService().deleteExplStringAttrs(explId) == -1)
			{
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"couldn't delete string attr...");
					return -1;
			}
	
			else if(attributes.size() > 0)
			{
				String statement = "";
				if(AppContext.databaseType == 1)
				{
					// For explId 12 and entries 3->abc, 4->x this yields VALUES (12, 3,
					// 'abc'),(12, 4, 'x').
					statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(	"INSERT INTO table_expl_attr_string VALUES #LOOP_START#"+
																													"(#expl_id#, #attr_string_id#, '#expl_attr_string#')#LOOP_STOP#",
																													"#expl_id#", explId, "#attr_string_id#", "#expl_attr_string#", 
																													attributes, ",");
				}
				else if(AppContext.databaseType == 2)
				{
					statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(	"INSERT ALL #LOOP_START#"+
																													"INTO table_expl_attr_string VALUES (#expl_id#, #attr_string_id#, '#expl_attr_string#')#LOOP_STOP# SELECT * FROM dual",
																													"#expl_id#", explId, "#attr_string_id#", "#expl_attr_string#", 
																													attributes, " ");
				}
				else if(AppContext.databaseType == 3)
				{
					statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(	"INSERT INTO table_expl_attr_string #LOOP_START#"+
																													"SELECT #expl_id#, #attr_string_id#, '#expl_attr_string#' #LOOP_STOP#",
																													"#expl_id#", explId, "#attr_string_id#", "#expl_attr_string#", 
																													attributes, "UNION ALL ");
				}
				// Returns the insert result unchanged; 0 is kept for the empty-table case below.
				return executeInsert((short) 2, statement, "expl_id");
			}
		return 0;
	}

	
	/**
	- insert testcase boolean parameters
	- return -1 : couldn't delete testcase boolean parameters.
	- return 0 : no parameters to insert.
	- return int : if success.
	*/
	public int insertTestcaseBooleanParams(Hashtable params, String testcaseId)
	{
			// Replaces the boolean parameters of one testcase. Unlike the integer and string
			// parameters, the value placeholder has no quotes around it, so each value must
			// already be text the database accepts as a literal for that column.
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"affecting boolean params "+params+" to testcase "+testcaseId+"...");
	
			// An empty params table still clears the existing boolean parameters here before the
			// method returns 0.
			if(ServiceLocator.getUserGroupService().deleteTestcaseBooleanParams(testcaseId) == -1)
			{
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"couldn't delete boolean param...");
					return -1;
			}
	
			else if(params.size() > 0)
			{
				String statement = "";
				if(AppContext.databaseType == 1)
				{
					// For testcase 3 and entries 10->1, 11->0 this gives INSERT INTO
					// table_case_param_boolean VALUES (3, 10, 1),(3, 11, 0).
					statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT INTO table_case_param_boolean VALUES #LOOP_START#(#case_id#, #param_boolean_id#, #testcase_param_boolean#)#LOOP_STOP#", "#case_id#", testcaseId, "#param_boolean_id#", "#testcase_param_boolean#", params, ",");
				}
				else if(AppContext.databaseType == 2)
				{
					// Space-joined INTO clauses closed by SELECT * FROM dual, as INSERT ALL
					// requires.
					statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT ALL #LOOP_START#INTO table_case_param_boolean VALUES (#case_id#, #param_boolean_id#, #testcase_param_boolean#)#LOOP_STOP# SELECT * FROM dual", "#case_id#", testcaseId, "#param_boolean_id#", "#testcase_param_boolean#", params, " ");
				}
				else if(AppContext.databaseType == 3)
				{
					statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT INTO table_case_param_boolean #LOOP_START#SELECT #case_id#, #param_boolean_id#, #testcase_param_boolean# #LOOP_STOP#", "#case_id#", testcaseId, "#param_boolean_id#", "#testcase_param_boolean#", params, "UNION ALL ");
				}
				// case_id names the column shared by every inserted row.
				return executeInsert((short) 2, statement, "case_id");
			}
		return 0;
	}
	

	/**
	- insert testcase integer parameters
	- return -1 : couldn't delete testcase integer parameters.
	- return 0 : no parameters to insert.
	- return int : if success.
	*/
	public int insertTestcaseIntegerParams(Hashtable params, String testcaseId)
	{
			// Replaces the integer parameters of one testcase; the value is quoted in every
			// template, as with the exploratory integer attributes.
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"affecting integer params "+params+" to testcase "+testcaseId+"...");
	
			if(ServiceLocator.getUserGroupService().deleteTestcaseIntegerParams(testcaseId) == -1)
			{
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"couldn't delete integer param...");
					return -1;
			}
	
			else if(params.size() > 0)
			{
				String statement = "";
				if(AppContext.databaseType == 1)
				{
					// For testcase 3 and entry 7->100 this gives VALUES (3, 7, '100').
					statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT INTO table_case_param_integer VALUES #LOOP_START#(#case_id#, #param_integer_id#, '#testcase_param_integer#')#LOOP_STOP#", "#case_id#", testcaseId, "#param_integer_id#", "#testcase_param_integer#", params, ",");
				}
				else if(AppContext.databaseType == 2)
				{
					statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT ALL #LOOP_START#INTO table_case_param_integer VALUES (#case_id#, #param_integer_id#, '#testcase_param_integer#')#LOOP_STOP# SELECT * FROM dual", "#case_id#", testcaseId, "#param_integer_id#", "#testcase_param_integer#", params, " ");
				}
				else if(AppContext.databaseType == 3)
				{
					statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT INTO table_case_param_integer #LOOP_START#SELECT #case_id#, #param_integer_id#, '#testcase_param_integer#' #LOOP_STOP#", "#case_id#", testcaseId, "#param_integer_id#", "#testcase_param_integer#", params, "UNION ALL ");
				}
				// Result passed back unchanged; only the delete failure maps to -1 here.
				return executeInsert((short) 2, statement, "case_id");
			}
		return 0;
	}	
	
	/**
	- insert testcase string parameters
	- return -1 : couldn't delete testcase string parameters.
	- return 0 : no parameters to insert.
	- return int : if success.
	*/
	public int insertTestcaseStringParams(Hashtable params, String testcaseId)
	{
			// Replaces the string parameters of one testcase with the same delete, then multi-row
			// insert, sequence.
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"affecting string params "+params+" to testcase "+testcaseId+"...");
	
			if(ServiceLocator.getUserGroupService().deleteTestcaseStringParams(testcaseId) == -1)
			{
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"couldn't delete string param...");
					return -1;
			}
	
			else if(params.size() > 0)
			{
				String statement = "";
				if(AppContext.databaseType == 1)
				{
					// Values go inside single quotes; for testcase 3 and entry 9->ok the row reads
					// (3, 9, 'ok').
					statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT INTO table_case_param_string VALUES #LOOP_START#(#case_id#, #param_string_id#, '#testcase_param_string#')#LOOP_STOP#", "#case_id#", testcaseId, "#param_string_id#", "#testcase_param_string#", params, ",");
				}
				else if(AppContext.databaseType == 2)
				{
					statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT ALL #LOOP_START#INTO table_case_param_string VALUES (#case_id#, #param_string_id#, '#testcase_param_string#')#LOOP_STOP# SELECT * FROM dual", "#case_id#", testcaseId, "#param_string_id#", "#testcase_param_string#", params, " ");
				}
				else if(AppContext.databaseType == 3)
				{
					statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT INTO table_case_param_string #LOOP_START#SELECT #case_id#, #param_string_id#, '#testcase_param_string#' #LOOP_STOP#", "#case_id#", testcaseId, "#param_string_id#", "#testcase_param_string#", params, "UNION ALL ");
				}
				// Uses case_id as the shared column, like the other testcase parameter methods.
				return executeInsert((short) 2, statement, "case_id");
			}
		return 0;
	}	
	
	/**
	- insert campaign tests.
	- return -1 if couldn't delete old tests.
	- return 0 if no tests to insert.
	- return int : if success.
	*/
	public int insertCampaignTests(Hashtable orders, String campaignId)
	{
			// Replaces the full list of tests in a campaign. The orders table is filled in as test
			// id and position, so reordering is done by passing the whole new map, and an empty
			// map removes every test from the campaign and returns 0.
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"update campaign "+campaignId+" orders...");
	
			// Old rows are removed first so a test left out of the new map does not stay linked to
			// the campaign.
			if(ServiceLocator.getUserGroupService().deleteCampaignTests(campaignId) == -1)
			{
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"couldn't delete campaign tests...");
					return -1;
			}
	
			else if(orders.size() > 0)
			{
				String statement = "";
				if(AppContext.databaseType == 1)
				{
					// Both the test id and its order are unquoted; for campaign 4 and entries
					// 20->1, 21->2 this gives VALUES (4, 20, 1),(4, 21, 2).
					statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT INTO table_test_camp VALUES #LOOP_START#(#campaign_id#, #test_id#, #test_order#)#LOOP_STOP#", "#campaign_id#", campaignId, "#test_id#", "#test_order#", orders, ",");
				}
				else if(AppContext.databaseType == 2)
				{
					statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT ALL #LOOP_START#INTO table_test_camp VALUES (#campaign_id#, #test_id#, #test_order#)#LOOP_STOP# SELECT * FROM dual", "#campaign_id#", campaignId, "#test_id#", "#test_order#", orders, " ");
				}
				else if(AppContext.databaseType == 3)
				{
					// One SELECT per test joined by UNION ALL feeds all rows into a single INSERT.
					statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT INTO table_test_camp #LOOP_START#SELECT #campaign_id#, #test_id#, #test_order# #LOOP_STOP#", "#campaign_id#", campaignId, "#test_id#", "#test_order#", orders, "UNION ALL ");
				}
				// campaign_id is the column shared by every inserted row.
				return executeInsert((short) 2, statement, "campaign_id");
			}
		return 0;
	}
	
	/**
	- insert a campaign session with given data.
	*/
	public int insertCampaignSession(	String campaignSessionName,	String campaignId,
																		String userId, String sutId,
																		String scheduleId, String parentFailedOption,	String parentUnknownOption,
																		String monitoringAgentId, String monitoringConfId,
																		String pick)
	{
		// Inserts one row in table_sess. The two branches differ only in whether schedule_id
		// receives the given id or SQL NULL. The name is escaped and quoted here; every other
		// argument is substituted as it stands, so callers must pass ready SQL value text such as
		// a number or NULL.
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"inserting campaing session "+campaignSessionName+"...");
		
		// With a null scheduleId the template hard-codes NULL for schedule_id and no #schedule_id#
		// pair is supplied.
		if(scheduleId == null)
		{
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"inserting campaing session in campaign id "+campaignId+"...");
			// Start and stop dates, introduction and conclusion always begin as NULL and the
			// status as the quoted '1'; mode 1 is given campaign_session_id as the key column of
			// the new row.
			return executeInsert(	(short) 1,
													CSqlUtils.computeStatement(	"INSERT INTO table_sess (user_id, campaign_id, sut_id, campaign_session_name,                         campaign_session_startDate, campaign_session_stopDate, campaign_session_status, schedule_id, introduction, conclusion,                         on_parent_failed, on_parent_unknown, monitoring_id, monitoring_conf_id, pick) VALUES (#user_id#, #campaign_id#, #sut_id#, #campaign_session_name#,         NULL, NULL, #campaign_session_status#, NULL, NULL, NULL,         #parent_failed_option#, #parent_unknown_option#, #monitoring_agent_id#, #monitoring_conf_id#, #pick#)",
																																		new String[][]{	{"#campaign_session_name#", "'"+CTextUtils.escapeStringForDatabase(campaignSessionName)+"'"},
																																										{"#campaign_id#", campaignId},
																																										{"#user_id#", userId},
																																										{"#sut_id#", sutId},
																																										{"#campaign_session_status#", "'1'"},
																																										{"#parent_failed_option#", parentFailedOption},
																																										{"#parent_unknown_option#", parentUnknownOption},
																																										{"#monitoring_agent_id#", monitoringAgentId},
																																										{"#monitoring_conf_id#", monitoringConfId},
																																										{"#pick#", pick}
																																		}),
																											 "campaign_session_id");
		}
		else
		{
			// Same insert as above, except that scheduleId is placed in the schedule_id column.
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"inserting campaing session in schedule id "+scheduleId+"...");
			// The pair list adds #schedule_id#; all other substitutions match the branch above.
			return executeInsert(	(short) 1,
														CSqlUtils.computeStatement(	"INSERT INTO table_sess (user_id, campaign_id, sut_id, campaign_session_name,                         campaign_session_startDate, campaign_session_stopDate, campaign_session_status, schedule_id, introduction, conclusion,                         on_parent_failed, on_parent_unknown, monitoring_id, monitoring_conf_id, pick) VALUES (#user_id#, #campaign_id#, #sut_id#,  #campaign_session_name#,         NULL, NULL, #campaign_session_status#, #schedule_id#, NULL, NULL,         #parent_failed_option#, #parent_unknown_option#, #monitoring_agent_id#, #monitoring_conf_id#, #pick#)",
																																			new String[][]{	{"#campaign_session_name#", "'"+CTextUtils.escapeStringForDatabase(campaignSessionName)+"'"},
																																											{"#campaign_id#", campaignId},
																																											{"#schedule_id#", scheduleId},
																																											{"#user_id#", userId},
																																											{"#sut_id#", sutId},
																																											{"#campaign_session_status#", "'1'"},
																																											{"#parent_failed_option#", parentFailedOption},
																																											{"#parent_unknown_option#", parentUnknownOption},
																																											{"#monitoring_agent_id#", monitoringAgentId},
																																											{"#monitoring_conf_id#", monitoringConfId},
																																											{"#pick#", pick}
																																			}),
																											 "campaign_session_id");
		}
	}
	
	/**
	- insert a schedule with given data.
	*/
	public int insertSchedule(String scheduleName, String description, String nextStartDate,
																String campaignId, String userId, 
																String enabled,
																String every,
																String at,
																String sutId,
																String parentFailedOption,	String parentUnknownOption,
																String monitoringAgentId, String monitoringConfId,
																String pick)
	{
		// Inserts one schedule row. Only the name, description, every and at values are escaped
		// and quoted. nextStartDate goes through CSqlUtils.dateTime with the current database
		// type, so the date literal matches the dialect, and the remaining ids and options are
		// inlined as given.
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"inserting schedule "+scheduleName+" in campaign "+campaignId+"...");
		// Returns what executeInsert reports for the schedule_id key column.
		return executeInsert(	(short) 1,
													CSqlUtils.computeStatement(	"INSERT INTO table_sch (schedule_name, schedule_description, schedule_nextStartDate,                        campaign_id, user_id, schedule_enabled, schedule_every,                        schedule_at, sut_id,                        on_parent_failed, on_parent_unknown, monitoring_id, monitoring_conf_id, pick) VALUES (#schedule_name#, #schedule_description#, #schedule_nextStartDate#,         #campaign_id#, #user_id#, #schedule_enabled#, #schedule_every#,         #schedule_at#, #sut_id#,         #parent_failed_option#, #parent_unknown_option#, #monitoring_agent_id#, #monitoring_conf_id#, #pick#)",
																																		new String[][]{	{"#schedule_name#", "'"+CTextUtils.escapeStringForDatabase(scheduleName)+"'"},
																																										{"#schedule_description#", "'"+CTextUtils.escapeStringForDatabase(description)+"'"},
																																										{"#schedule_nextStartDate#", CSqlUtils.dateTime(nextStartDate, AppContext.databaseType)},
																																										{"#schedule_enabled#",  enabled},
																																										{"#schedule_every#",  "'"+CTextUtils.escapeStringForDatabase(every)+"'"},
																																										{"#schedule_at#",  "'"+CTextUtils.escapeStringForDatabase(at)+"'"},
																																										{"#campaign_id#", campaignId},
																																										{"#user_id#", userId},
																																										{"#sut_id#", sutId},
																																										{"#parent_failed_option#", parentFailedOption},
																																										{"#parent_unknown_option#", parentUnknownOption},
																																										{"#monitoring_agent_id#", monitoringAgentId},
																																										{"#monitoring_conf_id#", monitoringConfId},
																																										{"#pick#", pick}
																																		}),
																										 "schedule_id");
	}
	
	/**
	- insert a generic defect
	*/
	public int insertGenericDefect(	String externalId, String folderId)
	{
		// Both values are inlined without quotes, so externalId and folderId must already be valid
		// SQL values; the result is what executeInsert reports for defect_id.
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"inserting defect "+externalId+" in folder "+folderId+"...");
		
		return executeInsert(	(short) 1,
													CSqlUtils.computeStatement("INSERT INTO table_def_generic (folder_id, external_id) VALUES (#folder_id#, #external_id#)",
																										new String[][]{ {"#external_id#", externalId},
																																		{"#folder_id#", folderId}
																										}),
																										"defect_id");
	}
	
	
	/**
	- insert an internal defect
	- return -1 if an error occured, the defect id if success.
	*/
	public int insertIntDefect(	String defectName,
															String folderId,
															String reporterId,
															Vector assignedTo)
	{
		// Two steps: one row in table_def_int, then one row per assignee in
		// table_def_int_assigned_to linked by the new defect id.
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"inserting defect "+defectName+" in folder "+folderId+"...");
		// The value reported for defect_id is reused as the id in every assignee row, so it must
		// be checked before the second insert.
		int defectId =	executeInsert(	(short) 1,
																	CSqlUtils.computeStatement("INSERT INTO table_def_int (folder_id, defect_name, reporter) VALUES (#folder_id#, #defect_name#, #reporter#)",
																														new String[][]{ {"#defect_name#", "'"+CTextUtils.escapeStringForDatabase(defectName)+"'"},
																																						{"#folder_id#", folderId},
																																						{"#reporter#", reporterId}
																														}),
																															"defect_id");
		// Any negative result counts as failure, and no assignee rows are written.
		if(defectId < 0)
		{
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"couldn't create defect...");
			return -1;
		}
		else
		{
			// Built for every supported type even when assignedTo is empty; it is only run when
			// there is at least one assignee.
			String statement = "";
			if(AppContext.databaseType == 1)
			{
				// Each element of assignedTo fills one copy of the loop body; for defect 8 and
				// assignees 2 and 5 this gives VALUES (8, 2),(8, 5).
				statement = CSqlUtils.computeMultipleStatement("INSERT INTO table_def_int_assigned_to VALUES #LOOP_START#(#defect_id#, #assigned_to#)#LOOP_STOP#", 
																													"#defect_id#", ""+defectId, "#assigned_to#", assignedTo,
																													",");
			}
			else if(AppContext.databaseType == 2)
			{

				// One INTO clause per assignee, closed by SELECT * FROM dual.
				statement = CSqlUtils.computeMultipleStatement("INSERT ALL #LOOP_START#INTO table_def_int_assigned_to VALUES (#defect_id#, #assigned_to#)#LOOP_STOP# SELECT * FROM dual", 
																													"#defect_id#", ""+defectId, "#assigned_to#", assignedTo,
																													" ");
			}
			else if(AppContext.databaseType == 3)
			{
				// One SELECT per assignee joined by UNION ALL.
				statement = CSqlUtils.computeMultipleStatement("INSERT INTO table_def_int_assigned_to #LOOP_START#SELECT #defect_id#, #assigned_to# #LOOP_STOP#", 
																													"#defect_id#", ""+defectId, "#assigned_to#", assignedTo,
																													"UNION ALL ");
			}
			
			// The && short-circuits: with no assignees executeInsert is not called and the defect
			// id is returned. With assignees, a negative insert result makes the whole call return
			// -1, even though the defect row was already inserted above.
			if(assignedTo.size() > 0 && executeInsert((short) 2, statement, "defect_id") < 0)
			{
				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"couldn't associate assigned to to the defect...");
				return -1;
			}
			else
			{
				// Success returns the id of the defect inserted above.
				return defectId;
			}
		}
	}
	
	
	
	
	/**
	- insert internal defect data
	- return -1 if the database type is not supported.
	*/
	public int insertDefectData(	String defectId,
																String defectDescription,
																String priorityId,
																String severityId,
																String statusId,
																String stepToReproduce,
																String reproducibilityId,
																String platformId,
																String osId,
																String fixTargetDate,
																String fixTargetVersion,
																String completionPercentage,
																String fixType,
																String fixDescription,
																String fixPatches,
																String revision)
	{
		// Inserts one row of defect details. Most texts are escaped and quoted; ids, completion
		// percentage and revision are inlined as given. fixTargetDate becomes SQL NULL when it is
		// null or the literal text NULL, otherwise a dialect date from CSqlUtils.dateTime; so null
		// gives NULL and "NULL" gives NULL.
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ""+"inserting defect content for defect "+defectId+"...");
		// Read once and used as date_submitted, so the stored submission time is the moment this
		// method began.
		Calendar now = Calendar.getInstance();

		// Types 1 and 3 share one template with every text inlined. For type 2, the description,
		// steps to reproduce and fix description are passed after the key column name in that
		// order, matching the order of the ? marks, each stripped of invisible characters first;
		// swapping them would put each text into another column.
		if((AppContext.databaseType == 1) || (AppContext.databaseType == 3))
		{
			// Returns what executeInsert reports for data_id.
			return executeInsert((short) 1,
													 CSqlUtils.computeStatement("INSERT INTO table_def_int_data (defect_id, defect_description, priority, severity, status,                                 step_to_reproduce, reproducibility, platform_id, os_id, fix_target_date, fix_target_version, completion_percentage,                                 fix_type, fix_description, fix_patches, date_submitted, revision) VALUES (#defect_id#, #defect_description#, #priority#, #severity#, #status#,         #step_to_reproduce#, #reproducibility#, #platform_id#, #os_id#, #fix_target_date#, #fix_target_version#, #completion#,         #fix_type#, #fix_description#, #fix_patches#, #date_submitted#, #revision#)",
																																			new String[][]{	{"#defect_id#", defectId},
																																														  {"#defect_description#", "'"+CTextUtils.escapeStringForDatabase(defectDescription)+"'"},
																																															{"#priority#", priorityId},
																																															{"#severity#", severityId},
																																															{"#status#", statusId},
																																															{"#step_to_reproduce#", "'"+CTextUtils.escapeStringForDatabase(stepToReproduce)+"'"},
																																															{"#reproducibility#", reproducibilityId},
																																															{"#platform_id#", platformId},
																																															{"#os_id#", osId},
																																															{"#fix_target_date#", (fixTargetDate != null && !(fixTargetDate != null && fixTargetDate.equals("NULL")))?CSqlUtils.dateTime(fixTargetDate, AppContext.databaseType):"NULL"},
																																															{"#fix_target_version#", "'"+CTextUtils.escapeStringForDatabase(fixTargetVersion)+"'"},
																																															{"#completion#", completionPercentage},
																																															{"#fix_type#", "'"+CTextUtils.escapeStringForDatabase(fixType)+"'"},
																																															{"#fix_description#", "'"+CTextUtils.escapeStringForDatabase(fixDescription)+"'"},
																																															{"#fix_patches#", "'"+CTextUtils.escapeStringForDatabase(fixPatches)+"'"},
																																															{"#date_submitted#",CSqlUtils.dateTime(CCalendarUtils.calendarToString(now), AppContext.databaseType)},
																																															{"#revision#", revision}
																																			}),
																																			"data_id");
		}
		else if(AppContext.databaseType == 2)
		{
			// the three long texts are bound to the '?' placeholders
			return executeInsertWithThreeClobs((short) 1,
													 CSqlUtils.computeStatement("INSERT INTO table_def_int_data (defect_id, defect_description, priority, severity, status,                                 step_to_reproduce, reproducibility, platform_id, os_id, fix_target_date, fix_target_version, completion_percentage,                                 fix_type, fix_description, fix_patches, date_submitted, revision) VALUES (#defect_id#, ? , #priority#, #severity#, #status#,         ? , #reproducibility#, #platform_id#, #os_id#, #fix_target_date#, #fix_target_version#, #completion#,         #fix_type#, ? , #fix_patches#, #date_submitted#, #revision#)",
																																			new String[][]{	{"#defect_id#", defectId},
																																															{"#priority#", priorityId},
																																															{"#severity#", severityId},
																																															{"#status#", statusId},
																																															{"#reproducibility#", reproducibilityId},
																																															{"#platform_id#", platformId},
																																															{"#os_id#", osId},
																																															{"#fix_target_date#", (fixTargetDate != null && !(fixTargetDate != null && fixTargetDate.equals("NULL")))?CSqlUtils.dateTime(fixTargetDate, AppContext.databaseType):"NULL"},
																																															{"#fix_target_version#", "'"+CTextUtils.escapeStringForDatabase(fixTargetVersion)+"'"},
																																															{"#completion#", completionPercentage},
																																															{"#fix_type#", "'"+CTextUtils.escapeStringForDatabase(fixType)+"'"},
																																															{"#fix_patches#", "'"+CTextUtils.escapeStringForDatabase(fixPatches)+"'"},
																																															{"#date_submitted#",CSqlUtils.dateTime(CCalendarUtils.calendarToString(now), AppContext.databaseType)},
																																															{"#revision#", revision}
																																			}),
																																			"data_id",
																																			CTextUtils.removeInvisibleCharacters(defectDescription),
																																			CTextUtils.removeInvisibleCharacters(stepToReproduce),
																																			CTextUtils.removeInvisibleCharacters(fixDescription));
		}
		// Reached only when AppContext.databaseType is not 1, 2 or 3, with nothing written.
		return -1;
	}
	

}
