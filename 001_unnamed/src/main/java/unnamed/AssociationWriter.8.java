package unnamed;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

public class AssociationWriter implements AppConstants {

	/**
	 * attaches a set of integer attributes to an exploratory session
	 * 
	 * @param attrList
	 *            the attributes to set
	 * @param explId
	 *            the id of the exploratory session
	 * 
	 * @return the insertion result, 0 if there is nothing to insert, -1 if
	 *         the existing attributes couldn't be deleted
	 */
	public int insertExplorationIntegerAttributes(Hashtable attrList,
			String explId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"affecting integer attributes " + attrList
						+ " to exploratory session " + explId + "...");

		// first, we have to clean the existing attributes
		if (ServiceRegistry.getUserTableDao().deleteExplorationIntegerAttributes(explId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"couldn't delete integer attr...");
			return -1;
		}

		if (attrList.size() > 0) {
			// then we create the entries
			String query = "";
			if (AppContext.databaseType == 1) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_expl_attr_integer VALUES #LOOP_START#(#expl_id#, #attr_integer_id#, '#expl_attr_integer#')#LOOP_STOP#",
								"#expl_id#", explId, "#attr_integer_id#",
								"#expl_attr_integer#", attrList, ",");
			} else if (AppContext.databaseType == 2) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT ALL #LOOP_START#INTO table_expl_attr_integer VALUES (#expl_id#, #attr_integer_id#, '#expl_attr_integer#')#LOOP_STOP# SELECT * FROM dual",
								"#expl_id#", explId, "#attr_integer_id#",
								"#expl_attr_integer#", attrList, " ");
			} else if (AppContext.databaseType == 3) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_expl_attr_integer #LOOP_START#SELECT #expl_id#, #attr_integer_id#, '#expl_attr_integer#' #LOOP_STOP#",
								"#expl_id#", explId, "#attr_integer_id#",
								"#expl_attr_integer#", attrList, "UNION ALL ");
			}

			return executeStatement((short) 2, query, "expl_id");
		}

		return 0;
	}

	/**
	 * attaches a set of string attributes to an exploratory session
	 * 
	 * @param attrList
	 *            the attributes to set
	 * @param explId
	 *            the id of the exploratory session
	 * 
	 * @return the insertion result, 0 if there is nothing to insert, -1 if
	 *         the existing attributes couldn't be deleted
	 */
	public int insertExplorationStringAttributes(Hashtable attrList,
			String explId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"affecting string attributes " + attrList
						+ " to exploratory session " + explId + "...");

		// first, we have to clean the existing attributes
		if (ServiceRegistry.getUserTableDao().deleteExplorationStringAttributes(explId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"couldn't delete string attr...");
			return -1;
		}

		if (attrList.size() > 0) {
			// then we create the entries
			String query = "";
			if (AppContext.databaseType == 1) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_expl_attr_string VALUES #LOOP_START#(#expl_id#, #attr_string_id#, '#expl_attr_string#')#LOOP_STOP#",
								"#expl_id#", explId, "#attr_string_id#",
								"#expl_attr_string#", attrList, ",");
			} else if (AppContext.databaseType == 2) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT ALL #LOOP_START#INTO table_expl_attr_string VALUES (#expl_id#, #attr_string_id#, '#expl_attr_string#')#LOOP_STOP# SELECT * FROM dual",
								"#expl_id#", explId, "#attr_string_id#",
								"#expl_attr_string#", attrList, " ");
			} else if (AppContext.databaseType == 3) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_expl_attr_string #LOOP_START#SELECT #expl_id#, #attr_string_id#, '#expl_attr_string#' #LOOP_STOP#",
								"#expl_id#", explId, "#attr_string_id#",
								"#expl_attr_string#", attrList, "UNION ALL ");
			}

			return executeStatement((short) 2, query, "expl_id");
		}

		return 0;
	}

	public int insertTestCaseBooleanParams(Hashtable paramList, String caseId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"affecting boolean params " + paramList + " to testcase "
						+ caseId + "...");

		// first, we have to clean the existing parameters
		if (ServiceRegistry.getUserTableDao().deleteTestCaseBooleanParams(caseId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"couldn't delete boolean param...");
			return -1;
		}

		if (paramList.size() > 0) {
			// then we create the entries
			String query = "";
			if (AppContext.databaseType == 1) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_case_param_boolean VALUES #LOOP_START#(#case_id#, #param_boolean_id#, #testcase_param_boolean#)#LOOP_STOP#",
								"#case_id#", caseId, "#param_boolean_id#",
								"#testcase_param_boolean#", paramList, ",");
			} else if (AppContext.databaseType == 2) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT ALL #LOOP_START#INTO table_case_param_boolean VALUES (#case_id#, #param_boolean_id#, #testcase_param_boolean#)#LOOP_STOP# SELECT * FROM dual",
								"#case_id#", caseId, "#param_boolean_id#",
								"#testcase_param_boolean#", paramList, " ");
			} else if (AppContext.databaseType == 3) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_case_param_boolean #LOOP_START#SELECT #case_id#, #param_boolean_id#, #testcase_param_boolean# #LOOP_STOP#",
								"#case_id#", caseId, "#param_boolean_id#",
								"#testcase_param_boolean#", paramList,
								"UNION ALL ");
			}

			return executeStatement((short) 2, query, "case_id");
		}

		return 0;
	}

	public int insertTestCaseIntegerParams(Hashtable paramList, String caseId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"affecting integer params " + paramList + " to testcase "
						+ caseId + "...");

		// first, we have to clean the existing parameters
		if (ServiceRegistry.getUserTableDao().deleteTestCaseIntegerParams(caseId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"couldn't delete integer param...");
			return -1;
		}

		if (paramList.size() > 0) {
			// then we create the entries
			String query = "";
			if (AppContext.databaseType == 1) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_case_param_integer VALUES #LOOP_START#(#case_id#, #param_integer_id#, '#testcase_param_integer#')#LOOP_STOP#",
								"#case_id#", caseId, "#param_integer_id#",
								"#testcase_param_integer#", paramList, ",");
			} else if (AppContext.databaseType == 2) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT ALL #LOOP_START#INTO table_case_param_integer VALUES (#case_id#, #param_integer_id#, '#testcase_param_integer#')#LOOP_STOP# SELECT * FROM dual",
								"#case_id#", caseId, "#param_integer_id#",
								"#testcase_param_integer#", paramList, " ");
			} else if (AppContext.databaseType == 3) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_case_param_integer #LOOP_START#SELECT #case_id#, #param_integer_id#, '#testcase_param_integer#' #LOOP_STOP#",
								"#case_id#", caseId, "#param_integer_id#",
								"#testcase_param_integer#", paramList,
								"UNION ALL ");
			}

			return executeStatement((short) 2, query, "case_id");
		}

		return 0;
	}

	public int insertTestCaseStringParams(Hashtable paramList, String caseId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"affecting string params " + paramList + " to testcase "
						+ caseId + "...");

		// first, we have to clean the existing parameters
		if (ServiceRegistry.getUserTableDao().deleteTestCaseStringParams(caseId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"couldn't delete string param...");
			return -1;
		}

		if (paramList.size() > 0) {
			// then we create the entries
			String query = "";
			if (AppContext.databaseType == 1) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_case_param_string VALUES #LOOP_START#(#case_id#, #param_string_id#, '#testcase_param_string#')#LOOP_STOP#",
								"#case_id#", caseId, "#param_string_id#",
								"#testcase_param_string#", paramList, ",");
			} else if (AppContext.databaseType == 2) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT ALL #LOOP_START#INTO table_case_param_string VALUES (#case_id#, #param_string_id#, '#testcase_param_string#')#LOOP_STOP# SELECT * FROM dual",
								"#case_id#", caseId, "#param_string_id#",
								"#testcase_param_string#", paramList, " ");
			} else if (AppContext.databaseType == 3) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_case_param_string #LOOP_START#SELECT #case_id#, #param_string_id#, '#testcase_param_string#' #LOOP_STOP#",
								"#case_id#", caseId, "#param_string_id#",
								"#testcase_param_string#", paramList,
								"UNION ALL ");
			}

			return executeStatement((short) 2, query, "case_id");
		}

		return 0;
	}

	/**
	 * inserts test infos in table_test_camp
	 * 
	 * @param orders
	 *            the test orders to set
	 * @param campaignId
	 *            the id of the campaign to update
	 */
	public int insertCampaignTestOrders(Hashtable orders, String campaignId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"update campaign " + campaignId + " orders...");

		// first, we have to clean the existing orders
		if (ServiceRegistry.getUserTableDao().deleteCampaignTests(campaignId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"couldn't delete campaign tests...");
			return -1;
		}

		if (orders.size() > 0) {
			// then we create the entries
			String query = "";
			if (AppContext.databaseType == 1) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_test_camp VALUES #LOOP_START#(#campaign_id#, #test_id#, #test_order#)#LOOP_STOP#",
								"#campaign_id#", campaignId, "#test_id#",
								"#test_order#", orders, ",");
			} else if (AppContext.databaseType == 2) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT ALL #LOOP_START#INTO table_test_camp VALUES (#campaign_id#, #test_id#, #test_order#)#LOOP_STOP# SELECT * FROM dual",
								"#campaign_id#", campaignId, "#test_id#",
								"#test_order#", orders, " ");
			} else if (AppContext.databaseType == 3) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_test_camp #LOOP_START#SELECT #campaign_id#, #test_id#, #test_order# #LOOP_STOP#",
								"#campaign_id#", campaignId, "#test_id#",
								"#test_order#", orders, "UNION ALL ");
			}

			return executeStatement((short) 2, query,
					"campaign_id");
		}

		return 0;
	}

	/**
	 * inserts a new campaign session
	 */
	public int insertCampaignSession(String sessionName, String campaignId,
			String userId, String sutId, String scheduleId,
			String parentFailed, String parentUnknown, String monitoringAgentId, String monitoringConfId, String pick) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"inserting campaing session " + sessionName + "...");
		
		if (scheduleId == null) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"inserting campaing session in campaign id " + campaignId
							+ "...");
			String query = CSqlUtils
					.computeStatement(
							"INSERT INTO table_sess (user_id, campaign_id, sut_id, campaign_session_name, "
									+ "        campaign_session_startDate, campaign_session_stopDate, campaign_session_status, schedule_id, introduction, conclusion, "
									+ "        on_parent_failed, on_parent_unknown, monitoring_id, monitoring_conf_id, pick) VALUES (#user_id#, #campaign_id#, #sut_id#, #campaign_session_name#, "
									+ "        NULL, NULL, #campaign_session_status#, NULL, NULL, NULL, "
									+ "        #parent_failed_option#, #parent_unknown_option#, #monitoring_agent_id#, #monitoring_conf_id#, #pick#)",
							new String[][] {
									{
											"#campaign_session_name#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(sessionName)
													+ "'" },
									{ "#campaign_id#", campaignId },
									{"#user_id#", userId},
									{"#sut_id#", sutId},
									{ "#campaign_session_status#", "'1'" },
									{"#parent_failed_option#", parentFailed},
									{ "#parent_unknown_option#", parentUnknown },
									{ "#monitoring_agent_id#", monitoringAgentId },
									{ "#monitoring_conf_id#", monitoringConfId },
									{ "#pick#", pick } });
			return executeStatement((short) 1, query,
					"campaign_session_id");

		} else {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"inserting campaing session in schedule id " + scheduleId
							+ "...");
			String query = CSqlUtils
					.computeStatement(
							"INSERT INTO table_sess (user_id, campaign_id, sut_id, campaign_session_name, "
									+ "        campaign_session_startDate, campaign_session_stopDate, campaign_session_status, schedule_id, introduction, conclusion, "
									+ "        on_parent_failed, on_parent_unknown, monitoring_id, monitoring_conf_id, pick) VALUES (#user_id#, #campaign_id#, #sut_id#,  #campaign_session_name#, "
									+ "        NULL, NULL, #campaign_session_status#, #schedule_id#, NULL, NULL, "
									+ "        #parent_failed_option#, #parent_unknown_option#, #monitoring_agent_id#, #monitoring_conf_id#, #pick#)",
							new String[][] {
									{
											"#campaign_session_name#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(sessionName)
													+ "'" },
									{ "#campaign_id#", campaignId },
									{ "#schedule_id#", scheduleId },
									{"#user_id#", userId},
									{"#sut_id#", sutId},
									{ "#campaign_session_status#", "'1'" },
									{"#parent_failed_option#", parentFailed},
									{ "#parent_unknown_option#", parentUnknown },
									{ "#monitoring_agent_id#", monitoringAgentId },
									{ "#monitoring_conf_id#", monitoringConfId },
									{ "#pick#", pick } });
			return executeStatement((short) 1, query,
					"campaign_session_id");
		}
	}

	/**
	 * creates a new schedule in the database
	 */
	public int insertSchedule(String scheduleName, String scheduleDescription,
			String scheduleNextRunDate, String campaignId, String userId,
			String scheduleEnabled, String scheduleEvery, String scheduleAt,
			String sutId, String onParentFailOption,
			String onParentUnknownOption, String monitoringAgentId,
			String monitoringConfId, String pick) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"inserting schedule " + scheduleName + " in campaign "
						+ campaignId + "...");

		String query = CSqlUtils
				.computeStatement(
						"INSERT INTO table_sch (schedule_name, schedule_description, schedule_nextStartDate, "
								+ "                       campaign_id, user_id, schedule_enabled, schedule_every, "
								+ "                       schedule_at, sut_id, "
								+ "                       on_parent_failed, on_parent_unknown, monitoring_id, monitoring_conf_id, pick) VALUES (#schedule_name#, #schedule_description#, #schedule_nextStartDate#, "
								+ "        #campaign_id#, #user_id#, #schedule_enabled#, #schedule_every#, "
								+ "        #schedule_at#, #sut_id#, "
								+ "        #parent_failed_option#, #parent_unknown_option#, #monitoring_agent_id#, #monitoring_conf_id#, #pick#)",
						new String[][] {
								{
										"#schedule_name#",
										"'"
												+ CTextUtils
														.escapeStringForDatabase(scheduleName)
												+ "'" },
								{
										"#schedule_description#",
										"'"
												+ CTextUtils
														.escapeStringForDatabase(scheduleDescription)
												+ "'" },
								{
										"#schedule_nextStartDate#",
										CSqlUtils.dateTime(scheduleNextRunDate,
												AppContext.databaseType) },
								{ "#schedule_enabled#", scheduleEnabled },
								{
										"#schedule_every#",
										"'"
												+ CTextUtils
														.escapeStringForDatabase(scheduleEvery)
												+ "'" },
								{
										"#schedule_at#",
										"'"
												+ CTextUtils
														.escapeStringForDatabase(scheduleAt)
												+ "'" },
								{ "#campaign_id#", campaignId },
								{"#user_id#", userId},
								{ "#sut_id#", sutId },
								{ "#parent_failed_option#", onParentFailOption },
								{ "#parent_unknown_option#", onParentUnknownOption },
								{ "#monitoring_agent_id#", monitoringAgentId },
								{ "#monitoring_conf_id#", monitoringConfId },
								{ "#pick#", pick } });
		return executeStatement((short) 1, query, "schedule_id");
	}

	/**
	 * inserts content to table_def_generic table
	 */
	public int insertGenericDefect(String defectId, String folderId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"inserting defect " + defectId + " in folder " + folderId
						+ "...");

		String query = CSqlUtils.computeStatement(
				"INSERT INTO table_def_generic (folder_id, external_id) VALUES (#folder_id#, #external_id#)",
				new String[][] { { "#external_id#", defectId },
						{ "#folder_id#", folderId } });
		return executeStatement((short) 1, query, "defect_id");
	}

	/**
	 * inserts a new defect in the database
	 */
	public int insertDefectWithAssignees(String defectName, String folderId,
			String reporterId, Vector testers) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"inserting defect " + defectName + " in folder " + folderId
						+ "...");

		String query = CSqlUtils
				.computeStatement(
						"INSERT INTO table_def_int (folder_id, defect_name, reporter) VALUES (#folder_id#, #defect_name#, #reporter#)",
						new String[][] {
								{ "#defect_name#", "'"
										+ CTextUtils
												.escapeStringForDatabase(defectName)
										+ "'" }, { "#folder_id#", folderId },
								{ "#reporter#", reporterId } });
		int result = executeStatement((short) 1, query, "defect_id");
		if (result < 0) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"couldn't create defect...");
			return -1;
		}

		String queryLinks = "";
		if (AppContext.databaseType == 1) {
			queryLinks = CSqlUtils
					.computeMultipleStatement(
							"INSERT INTO table_def_int_assigned_to VALUES #LOOP_START#(#defect_id#, #assigned_to#)#LOOP_STOP#",
							"#defect_id#", "" + result, "#assigned_to#",
							testers, ",");
		} else if (AppContext.databaseType == 2) {
			queryLinks = CSqlUtils
					.computeMultipleStatement(
							"INSERT ALL #LOOP_START#INTO table_def_int_assigned_to VALUES (#defect_id#, #assigned_to#)#LOOP_STOP# SELECT * FROM dual",
							"#defect_id#", "" + result, "#assigned_to#",
							testers, " ");
		} else if (AppContext.databaseType == 3) {
			queryLinks = CSqlUtils
					.computeMultipleStatement(
							"INSERT INTO table_def_int_assigned_to #LOOP_START#SELECT #defect_id#, #assigned_to# #LOOP_STOP#",
							"#defect_id#", "" + result, "#assigned_to#",
							testers, "UNION ALL ");
		}
		int association = executeStatement((short) 2,
				queryLinks, "defect_id");
		if (association < 0) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"couldn't associate assigned to to the defect...");
			return -1;
		}

		return result;
	}

	/**
	 * inserts the informations for a defect
	 */
	public int insertDefectData(String defectId, String description,
			String priority, String severity, String status,
			String stepToReproduce, String reproducibility, String platformId,
			String osId, String fixTargetDate, String fixTargetVersions,
			String completion, String fixType, String fixDescription,
			String fixPatchs, String revision) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"inserting defect content for defect " + defectId + "...");

		Calendar calendar = Calendar.getInstance();

		int result = -1;

		if (AppContext.databaseType == 1 || AppContext.databaseType == 3) {
			String query = CSqlUtils
					.computeStatement(
							"INSERT INTO table_def_int_data (defect_id, defect_description, priority, severity, status, "
									+ "                                step_to_reproduce, reproducibility, platform_id, os_id, fix_target_date, fix_target_version, completion_percentage, "
									+ "                                fix_type, fix_description, fix_patches, date_submitted, revision) VALUES (#defect_id#, #defect_description#, #priority#, #severity#, #status#, "
									+ "        #step_to_reproduce#, #reproducibility#, #platform_id#, #os_id#, #fix_target_date#, #fix_target_version#, #completion#, "
									+ "        #fix_type#, #fix_description#, #fix_patches#, #date_submitted#, #revision#)",
							new String[][] {
									{ "#defect_id#", defectId },
									{
											"#defect_description#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(description)
													+ "'" },
									{ "#priority#", priority },
									{ "#severity#", severity },
									{ "#status#", status },
									{
											"#step_to_reproduce#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(stepToReproduce)
													+ "'" },
									{ "#reproducibility#", reproducibility },
									{ "#platform_id#", platformId },
									{ "#os_id#", osId },
									{
											"#fix_target_date#",
											((fixTargetDate == null || fixTargetDate
													.equals("NULL")) ? ("NULL")
													: (CSqlUtils.dateTime(
															fixTargetDate,
															AppContext.databaseType))) },
									{
											"#fix_target_version#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(fixTargetVersions)
													+ "'" },
									{ "#completion#", completion },
									{
											"#fix_type#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(fixType)
													+ "'" },
									{
											"#fix_description#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(fixDescription)
													+ "'" },
									{
											"#fix_patches#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(fixPatchs)
													+ "'" },
									{
											"#date_submitted#",
											CSqlUtils
													.dateTime(CCalendarUtils
															.calendarToString(calendar),
															AppContext.databaseType) },
									{ "#revision#", revision } });
			result = executeStatement((short) 1, query, "data_id");
		} else if (AppContext.databaseType == 2) {
			// the long texts are passed separately as bound parameters
			String query = CSqlUtils
					.computeStatement(
							"INSERT INTO table_def_int_data (defect_id, defect_description, priority, severity, status, "
									+ "                                step_to_reproduce, reproducibility, platform_id, os_id, fix_target_date, fix_target_version, completion_percentage, "
									+ "                                fix_type, fix_description, fix_patches, date_submitted, revision) VALUES (#defect_id#, ? , #priority#, #severity#, #status#, "
									+ "        ? , #reproducibility#, #platform_id#, #os_id#, #fix_target_date#, #fix_target_version#, #completion#, "
									+ "        #fix_type#, ? , #fix_patches#, #date_submitted#, #revision#)",
							new String[][] {
									{ "#defect_id#", defectId },
									{ "#priority#", priority },
									{ "#severity#", severity },
									{ "#status#", status },

									{ "#reproducibility#", reproducibility },
									{ "#platform_id#", platformId },
									{ "#os_id#", osId },
									{
											"#fix_target_date#",
											((fixTargetDate == null || fixTargetDate
													.equals("NULL")) ? ("NULL")
													: (CSqlUtils.dateTime(
															fixTargetDate,
															AppContext.databaseType))) },
									{
											"#fix_target_version#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(fixTargetVersions)
													+ "'" },
									{ "#completion#", completion },
									{
											"#fix_type#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(fixType)
													+ "'" },

									{ "#fix_patches#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(fixPatchs)
													+ "'" },
									{
											"#date_submitted#",
											CSqlUtils
													.dateTime(CCalendarUtils
															.calendarToString(calendar),
															AppContext.databaseType) },
									{ "#revision#", revision } });
			result = executeStatement((short) 1, query,
					"data_id", CTextUtils
							.removeInvisibleCharacters(description),
					CTextUtils.removeInvisibleCharacters(stepToReproduce),
					CTextUtils.removeInvisibleCharacters(fixDescription));
		}
		return result;
	}
}
