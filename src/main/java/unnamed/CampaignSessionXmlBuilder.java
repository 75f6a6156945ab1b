/*
 * Builds one XML document describing a campaign session by running SQL queries and turning each
 * result set into an XML fragment. A single dispatcher, runQueryWrapped, takes a numeric function
 * id that picks how rows become markup. The fragment methods fill SQL templates with ids
 * normalised by toSqlInteger and call it, and several dispatch cases call those methods again, so
 * the output nests: categories hold folders, folders hold tests and subfolders, and tests hold
 * defects, specifications, requirements and test cases. buildCampaignSessionXml has to run first
 * in a build, because it sets the campaign id, session id and test case data that the test and
 * test case queries read.
 */
package unnamed;

import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

public class CampaignSessionXmlBuilder implements AppConstants, StatQueries, DisplayLevelsConstants, ChoiceValues {

	//attributes
	private String campaignId = "";
	/**
	 * Both ids are kept as normalised integer text once buildCampaignSessionXml sets them, and
	 * getFolderTestsXml and the test rendering in case 16 read them on every nested call.
	 */
	private String campaignSessionId = "";

	// test case data cache
	private HashMap caseDataById = null;

	/**
	 * Resolves the campaign behind the session, loads the test case parameter data, then
	 * concatenates the fragments from each section query inside a campaignsession element and
	 * returns the whole text.
	 */
	public String buildCampaignSessionXml(String campaignSessionId) {
		// The main window is made visible for the duration of the build and hidden again just
		// before returning.
		DatabaseSetup.setMainWindowVisible(true);

		// Normalises the id so it can be pasted into SQL, e.g. " 42 " becomes "42" and "abc"
		// becomes "NULL", which makes every later WHERE comparison match no row.
		campaignSessionId = toSqlInteger(campaignSessionId);
		// Stored for the nested folder and test queries, which do not get the session id as a
		// parameter.
		this.campaignSessionId = campaignSessionId;
		// Function 400 returns the first column of the first row, or "" when there is no row or
		// the value is NULL.
		this.campaignId = runQuery((short) 400,
			"SELECT campaign_id FROM table_sess WHERE campaign_session_id=#campaign_session_id#".replaceFirst("#campaign_session_id#", campaignSessionId),
			"", "", "");
		// An empty result means the session row has no campaign id, so the campaign is looked up
		// through the session's schedule instead.
		if (campaignId.equalsIgnoreCase("")) {
			this.campaignId = runQuery((short) 400,
				"SELECT table_sch.campaign_id FROM table_sess, table_sch WHERE table_sess.campaign_session_id=#campaign_session_id# AND table_sess.schedule_id=table_sch.schedule_id".replaceFirst("#campaign_session_id#", campaignSessionId),
				"", "", "");
		}
		// Loaded before any test case is rendered, because case 30 looks up parameter values here
		// by test case id.
		this.caseDataById = ServiceRegistry.getUserDao().getTestcaseParamValues("" + campaignSessionId);

		// Reloaded when present, since case 25 asks this object for labels while rendering defect
		// links.
		if (ServiceRegistry.getSqlDao() != null) {
			ServiceRegistry.getSqlDao().reload();
		}

		// Order matters: the function 1 output has to sit inside the opening tag because it yields
		// bare attributes, e.g. id="42" name="..." start_date="..." stop_date="...". An unknown
		// session leaves the tag as "<campaignsession >" with all child sections empty. Function 7
		// is the only section given wrapper strings, so configurations always appear, even when
		// empty. The closing category query is not filtered by session, so every category except
		// the one with id "1" is rendered.
		String s = "";
		s += "<campaignsession "
			+ runQuery((short) 1,
				"SELECT campaign_session_id, campaign_session_name, campaign_session_startDate, campaign_session_stopDate, introduction, conclusion FROM table_sess WHERE campaign_session_id=#campaign_session_id#".replaceFirst("#campaign_session_id#", campaignSessionId), "", "", "")
			+ ">"
			+ runQuery((short) 8,
				"SELECT attachment_id, attachment_name, hidden FROM table_sess_attach WHERE campaign_session_id=#campaign_session_id# ORDER BY attachment_name".replaceFirst("#campaign_session_id#", campaignSessionId), "", "", "")
			+ runQuery((short) 2,
				"SELECT introduction FROM table_sess WHERE campaign_session_id=#campaign_session_id#".replaceFirst("#campaign_session_id#", campaignSessionId), "", "", "")
			+ runQuery((short) 3,
				"SELECT conclusion FROM table_sess WHERE campaign_session_id=#campaign_session_id#".replaceFirst("#campaign_session_id#", campaignSessionId), "", "", "")
			+ runQuery((short) 4,
				"SELECT table_sut.sut_id, sut_name, sut_version FROM table_sess, table_sut, table_sut_data,    (     SELECT sut_id, MAX(revision) as rev     FROM table_sut_data     GROUP BY sut_id    ) tmp WHERE table_sut.sut_id=table_sut_data.sut_id AND table_sut_data.sut_id=tmp.sut_id AND table_sut_data.revision=tmp.rev AND campaign_session_id=#campaign_session_id# AND table_sess.sut_id=table_sut.sut_id".replaceFirst("#campaign_session_id#", campaignSessionId), "", "", "")
			+ runQuery((short) 5,
				"SELECT table_sess.user_id, user_name FROM table_sess, table_user WHERE table_sess.user_id=table_user.user_id AND campaign_session_id=#campaign_session_id#".replaceFirst("#campaign_session_id#", campaignSessionId), "", "", "")
			+ runQuery((short) 6,
				"SELECT table_instance.agent_id, agent_name, agent_os, MAX(instance_index)+1 FROM table_instance, table_agent WHERE table_instance.agent_id=table_agent.agent_id AND campaign_session_id=#campaign_session_id# GROUP BY table_instance.agent_id, agent_name, agent_os".replaceFirst("#campaign_session_id#", campaignSessionId), "", "", "")
			+ runQuery((short) 7,
				"SELECT table_conf.conf_id, table_conf.conf_name, table_category.category_id, category_name, jar_name, conf_data FROM table_sess_conf, table_conf, table_category WHERE table_sess_conf.conf_id=table_conf.conf_id AND table_sess_conf.category_id=table_category.category_id AND table_sess_conf.campaign_session_id=#campaign_session_id#".replaceFirst("#campaign_session_id#", campaignSessionId), "", "<configurations>", "</configurations>")
			+ runQuery((short) 10,
				"SELECT category_id, category_name FROM table_category ORDER BY category_name", "", "", "")
			+ "</campaignsession>";

		// Hidden only after the full tree, including all recursive category and folder queries,
		// has been produced.
		DatabaseSetup.setMainWindowVisible(false);
		return s;
	}

	/**
	 * Returns one category element holding its attachments and its top folders, or "" when no
	 * category has that id, and shows the main window while it runs.
	 */
	public String getCategoryXml(String categoryId) {
		DatabaseSetup.setMainWindowVisible(true);

		String s = runQuery((short) 11,
			"SELECT category_id, category_name, category_envDesc, category_jarName FROM table_category WHERE category_id=#category_id#".replaceFirst("#category_id#", toSqlInteger(categoryId)), "", "", "");

		DatabaseSetup.setMainWindowVisible(false);
		return s;
	}

	/**
	 * Lists the category's attachments, sorted by name, through the shared attachment renderer
	 * (function 8).
	 */
	public String getCategoryAttachmentsXml(String categoryId) {
		DatabaseSetup.setMainWindowVisible(true);

		String s = runQuery((short) 8,
			"SELECT attachment_id, attachment_name, hidden FROM table_category_attach WHERE category_id=#category_id# ORDER BY attachment_name".replaceFirst("#category_id#", toSqlInteger(categoryId)), "", "", "");

		DatabaseSetup.setMainWindowVisible(false);
		return s;
	}

	/**
	 * Selects the category's folders whose folder_id_2 is 5, sorted by name, and case 13 renders
	 * each one in full through getFolderXml.
	 */
	private String getCategoryFoldersXml(String categoryId) {
		return runQuery((short) 13,
			"SELECT folder_id, folder_name FROM table_folder WHERE category_id=#category_id# AND folder_id_2=5 ORDER BY folder_name".replaceFirst("#category_id#", toSqlInteger(categoryId)), "", "", "");
	}

	/**
	 * Renders one folder with its description, attachments, tests and subfolders; case 14 reaches
	 * back into getSubfolderXml, which calls this method again for each child, so nesting follows
	 * folder_id_2 links to any depth.
	 */
	public String getFolderXml(String folderId) {
		DatabaseSetup.setMainWindowVisible(true);

		String s = runQuery((short) 14,
			"SELECT folder_id, folder_name, folder_description FROM table_folder WHERE folder_id=#folder_id#".replaceFirst("#folder_id#", toSqlInteger(folderId)), "", "", "");

		DatabaseSetup.setMainWindowVisible(false);
		return s;
	}

	/**
	 * Children are the folders whose folder_id_2 equals this folder's id, sorted by name.
	 */
	private String getSubfolderXml(String folderId) {
		return runQuery((short) 15,
			"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", toSqlInteger(folderId)), "", "", "");
	}

	/**
	 * Joins each test with its latest data revision (the MAX(revision) subquery), its campaign
	 * membership and its executions in the current session. The result is one row, and so one test
	 * element, per execution, e.g. a test run on two instances appears twice. Depends on the
	 * campaignId and campaignSessionId fields set by buildCampaignSessionXml.
	 */
	private String getFolderTestsXml(String folderId) {
		return runQuery((short) 16,
			"SELECT table_test.test_id, test_name, test_prerequisites, test_description, test_exec_result, test_exec_id, position,                 table_test_exec.instance_id, table_instance.agent_id, agent_name, instance_index FROM table_test, table_test_data, table_test_exec, table_test_camp, table_instance, table_agent,    (     SELECT test_id, MAX(revision) as rev     FROM table_test_data     GROUP BY test_id    ) tmp WHERE table_test.folder_id=#folder_id# AND table_test.test_id=table_test_data.test_id AND table_test.test_id=table_test_exec.test_id AND table_test.test_id=table_test_camp.test_id AND table_test_camp.campaign_id=#campaign_id# AND table_test_exec.campaign_session_id=#campaign_session_id# AND table_test_data.test_id=tmp.test_id AND table_test_data.revision=tmp.rev AND table_test_exec.instance_id=table_instance.instance_id AND table_instance.agent_id=table_agent.agent_id ORDER BY test_name"
			.replaceFirst("#folder_id#", toSqlInteger(folderId))
			.replaceFirst("#campaign_id#", toSqlInteger(campaignId))
			.replaceFirst("#campaign_session_id#", toSqlInteger(campaignSessionId)),
			"", "", "");
	}

	/**
	 * Folder attachments use the same three columns as every other attachment table, so function 8
	 * renders them all alike.
	 */
	private String getFolderAttachmentsXml(String folderId) {
		return runQuery((short) 8,
			"SELECT attachment_id, attachment_name, hidden FROM table_folder_attach WHERE folder_id=#folder_id# ORDER BY attachment_name".replaceFirst("#folder_id#", toSqlInteger(folderId)), "", "", "");
	}

	/**
	 * The configured tracking type picks both the SQL and the renderer: 1 yields full defect
	 * details from the built-in tables, 2 yields the external id, and 3 to 6 yield only the defect
	 * id turned into a link. Any other type yields "".
	 */
	public String getTestExecDefectsXml(String testExecId) {
		testExecId = toSqlInteger(testExecId);
		switch (AppContext.bugTrackingType) {
			case 1: {
				// Reads only the latest revision of each defect's data, and the reporter's user
				// name comes from a correlated subquery on the reporter column.
				return runQuery((short) 20,
					"SELECT table_test_exec_def.defect_id as did, defect_name, defect_description, priority,      severity,     (    SELECT user_name \t   FROM table_user \t   WHERE user_id=reporter \t   ) AS reporter_name,      status, step_to_reproduce,      reproducibility, fix_target_date, fix_target_version, completion_percentage,      fix_type, fix_description, fix_patches,      platform_name, os_name FROM table_def_int, table_def_int_data, table_platform, table_os, table_test_exec_def,    (     SELECT defect_id, MAX(revision) as rev     FROM table_def_int_data     GROUP BY defect_id    ) tmp WHERE table_def_int.defect_id=table_def_int_data.defect_id AND table_def_int_data.defect_id=tmp.defect_id AND table_def_int_data.revision=tmp.rev AND table_def_int.defect_id=table_test_exec_def.defect_id AND table_def_int_data.platform_id=table_platform.platform_id AND table_def_int_data.os_id=table_os.os_id AND table_test_exec_def.test_exec_id=#test_exec_id# ORDER BY defect_name".replaceFirst("#test_exec_id#", testExecId), "", "", "");
			}
			case 2: {
				return runQuery((short) 21,
					"SELECT table_test_exec_def.defect_id, external_id FROM table_def_generic, table_test_exec_def WHERE table_def_generic.defect_id=table_test_exec_def.defect_id AND table_test_exec_def.test_exec_id=#test_exec_id#".replaceFirst("#test_exec_id#", testExecId), "", "", "");
			}
			case 3: {
				return runQuery((short) 22,
					"SELECT defect_id FROM table_test_exec_def WHERE table_test_exec_def.test_exec_id=#test_exec_id#".replaceFirst("#test_exec_id#", testExecId), "", "", "");
			}
			case 4: {
				return runQuery((short) 23,
					"SELECT defect_id FROM table_test_exec_def WHERE table_test_exec_def.test_exec_id=#test_exec_id#".replaceFirst("#test_exec_id#", testExecId), "", "", "");
			}
			case 5: {
				return runQuery((short) 24,
					"SELECT defect_id FROM table_test_exec_def WHERE table_test_exec_def.test_exec_id=#test_exec_id#".replaceFirst("#test_exec_id#", testExecId), "", "", "");
			}
			case 6: {
				return runQuery((short) 25,
					"SELECT defect_id FROM table_test_exec_def WHERE table_test_exec_def.test_exec_id=#test_exec_id#".replaceFirst("#test_exec_id#", testExecId), "", "", "");
			}
		}
		return "";
	}

	/**
	 * Requirement type 1 uses built-in requirement names and type 2 uses external ids. When
	 * specifications are part of the lifecycle, requirements are reached through the
	 * specifications linked to the test, otherwise through the direct requirement-test link. Type
	 * 6 and any other type yield "". Every branch returns, so no case falls through to the next.
	 */
	private String getTestRequirementsXml(String testId) {
		testId = toSqlInteger(testId);
		switch (AppContext.requirementTrackingType) {
			case 1: {
				if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
					return runQuery((short) 27,
						"SELECT table_req_int.requirement_id, requirement_name FROM table_spec_test, table_req_spec, table_req_int WHERE table_spec_test.specification_id=table_req_spec.specification_id AND table_req_spec.requirement_id=table_req_int.requirement_id AND table_spec_test.test_id=#test_id#".replaceFirst("#test_id#", testId), "", "", "");
				} else {
					return runQuery((short) 27,
						"SELECT table_req_int.requirement_id, requirement_name FROM table_req_test, table_req_int WHERE table_req_test.requirement_id=table_req_int.requirement_id AND table_req_test.test_id=#test_id#".replaceFirst("#test_id#", testId), "", "", "");
				}
			}
			case 2: {
				if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
					return runQuery((short) 28,
						"SELECT table_req_generic.requirement_id, external_id FROM table_spec_test, table_req_spec, table_req_generic WHERE table_spec_test.specification_id=table_req_spec.specification_id AND table_req_spec.requirement_id=table_req_generic.requirement_id AND table_spec_test.test_id=#test_id#".replaceFirst("#test_id#", testId), "", "", "");
				} else {
					return runQuery((short) 28,
						"SELECT table_req_generic.requirement_id, external_id FROM table_req_test, table_req_generic WHERE table_req_test.requirement_id=table_req_generic.requirement_id AND table_req_test.test_id=#test_id#".replaceFirst("#test_id#", testId), "", "", "");
				}
			}
			case 6: {
				return "";
			}
		}
		return "";
	}

	/**
	 * Yields specification elements only when specifications are enabled in the lifecycle, and ""
	 * otherwise.
	 */
	private String getTestSpecificationsXml(String testId) {
		if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
			return runQuery((short) 26,
				"SELECT table_spec.specification_id, specification_name FROM table_spec_test, table_spec WHERE table_spec_test.test_id=#test_id# AND table_spec_test.specification_id=table_spec.specification_id".replaceFirst("#test_id#", toSqlInteger(testId)), "", "", "");
		} else {
			return "";
		}
	}

	/**
	 * Unlike the other test queries, this takes the session id as a parameter and returns only the
	 * test cases executed on the given instance, in testcase_index order, each at its latest data
	 * revision.
	 */
	public String getTestCasesXml(String testId, String campaignSessionId, String instanceId) {
		return runQuery((short) 30,
			"SELECT testcase_index, table_case.case_id, testcase_name, testcase_exec_id, testcase_exec_result, testcase_exec_message,        table_case_exec.instance_id, table_instance.agent_id, agent_name, instance_index, testcase_steps, testcase_description FROM table_case, table_case_case_data, table_case_data, table_case_exec, table_instance, table_agent,    (     SELECT case_id, MAX(revision) as rev     FROM table_case_case_data, table_case_data     WHERE table_case_case_data.data_id=table_case_data.data_id     GROUP BY case_id    ) tmp WHERE table_case.test_id=#test_id# AND table_case.case_id=table_case_exec.case_id AND table_case_exec.campaign_session_id=#campaign_session_id# AND table_case_exec.instance_id=#instance_id# AND table_case_exec.instance_id=table_instance.instance_id AND table_instance.agent_id=table_agent.agent_id AND table_case.case_id=table_case_case_data.case_id AND table_case_case_data.data_id=table_case_data.data_id AND table_case_case_data.case_id=tmp.case_id AND table_case_data.revision=tmp.rev ORDER BY testcase_index"
			.replaceFirst("#campaign_session_id#", toSqlInteger(campaignSessionId))
			.replaceFirst("#test_id#", toSqlInteger(testId))
			.replaceFirst("#instance_id#", toSqlInteger(instanceId)),
			"", "", "");
	}

	/**
	 * Lists the attachments of one test case execution through function 8.
	 */
	private String getTestCaseExecAttachmentsXml(String testcaseExecId) {
		return runQuery((short) 8,
			"SELECT attachment_id, attachment_name, hidden FROM table_case_exec_attach WHERE testcase_exec_id=#testcase_exec_id# ORDER BY attachment_name".replaceFirst("#testcase_exec_id#", toSqlInteger(testcaseExecId)), "", "", "");
	}

	/**
	 * Long parsing accepts an optional sign and decimal digits after trimming, e.g. "007" becomes
	 * "7". Text that cannot be parsed, or that overflows a long, throws NumberFormatException, and
	 * a null id throws NullPointerException. Both are RuntimeExceptions, so both give the SQL
	 * literal NULL.
	 */
	private static String toSqlInteger(String id) {
		try {
			return Long.toString(Long.parseLong(id.trim()));
		} catch (RuntimeException e) {
			return "NULL";
		}
	}

	/**
	 * Delegates with no second expression, for callers that need only one query.
	 */
	public String runQuery(short functionId, String expression, String logExpression, String optionnalStartString, String optionnalEndString) {
		return runQueryWrapped(functionId, expression, null, logExpression, optionnalStartString, optionnalEndString);
	}

	/**
	 * Produces optionnalStartString, then the rows of the query rendered in the shape chosen by
	 * functionId, then optionnalEndString. An unknown id or an SQL failure still returns the start
	 * and end strings around whatever was appended before the failure. Several cases call fragment
	 * methods that call back into this method, each with its own connection.
	 */
	public String runQueryWrapped(short functionId, String expression, String expression2, String logExpression, String optionnalStartString, String optionnalEndString) {

		StringBuffer sb = new StringBuffer();
		sb.append(optionnalStartString);

		ResultSet rs = null;
		Connection con = null;
		Statement smt = null;

		try {
			// The connection stays checked out until after the finally block, so every level of
			// nested rendering holds one pooled connection at a time.
			con = AppContext.connectionPool.getConnection();
			smt = con.createStatement();

			switch (functionId) {
				case 400: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_ARG_1...");
					rs = smt.executeQuery(expression);
					// Only the first row is read. A NULL value appends nothing, which
					// buildCampaignSessionXml treats the same as a missing row.
					if (rs.next()) {
						String id = rs.getString(1);
						if (!rs.wasNull()) {
							sb.append(id);
						}
					}
					break;
				}
				case 1: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_DETAILS...");
					rs = smt.executeQuery(expression);
					if (rs.next()) {
						// Emits attributes only, with no tag name, so the caller supplies the
						// element. getInt gives 0 for a NULL id, and the dates are written as the
						// driver's string form.
						sb.append("id=\"" + rs.getInt(1) + "\" ");
						sb.append("name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" ");
						sb.append("start_date=\"" + rs.getString(3) + "\" ");
						sb.append("stop_date=\"" + rs.getString(4) + "\"");
					}
					break;
				}
				case 2: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_INTRODUCTION...");
					rs = smt.executeQuery(expression);
					if (rs.next()) {
						sb.append("<introduction>");
						// A NULL column gives an empty CDATA section. Otherwise the pseudo-HTML is
						// converted to HTML and then escaped for CDATA.
						sb.append("<![CDATA[" + (rs.getString(1) == null ? "" : CTextUtils.escapeStringForCDATA(CConversionUtils.pseudoHtmlToHtml(rs.getString(1), false))) + "]]>");
						sb.append("</introduction>");
					}
					break;
				}
				case 3: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_INTRODUCTION...");
					rs = smt.executeQuery(expression);
					if (rs.next()) {
						sb.append("<conclusion>");
						// Same rendering as the introduction, applied to the conclusion column.
						sb.append("<![CDATA[" + (rs.getString(1) == null ? "" : CTextUtils.escapeStringForCDATA(CConversionUtils.pseudoHtmlToHtml(rs.getString(1), false))) + "]]>");
						sb.append("</conclusion>");
					}
					break;
				}
				case 4: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_SUT...");
					rs = smt.executeQuery(expression);
					if (rs.next()) {
						// Renders a self-closing sut element from the latest revision row, and
						// nothing when the session has no matching SUT.
						sb.append("<sut id=\"" + rs.getInt(1) + "\" ");
						sb.append("name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" ");
						sb.append("version=\"" + CTextUtils.escapeAttributeString(rs.getString(3)) + "\"/>");
					}
					break;
				}
				case 5: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_OPERATOR...");
					rs = smt.executeQuery(expression);
					if (rs.next()) {
						// Renders at most one operator, the user linked to the session.
						sb.append("<operator id=\"" + rs.getInt(1) + "\" ");
						sb.append("name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\"/>");
					}
					break;
				}
				case 8: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_ATTACHMENTS...");
					rs = smt.executeQuery(expression);
					// Renders every row, one per line, with hidden written as the raw column text.
					while (rs.next()) {
						sb.append("<attachment id=\"" + rs.getInt(1) + "\" name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" hidden=\"" + rs.getString(3) + "\" />\n");
					}
					break;
				}
				case 6: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_AGENT...");
					rs = smt.executeQuery(expression);
					// nbInstances is MAX(instance_index)+1 from the query, e.g. instance indexes
					// 0, 1 and 2 give 3.
					while (rs.next()) {
						sb.append("<agent id=\"" + rs.getInt(1) + "\" ");
						sb.append("name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" ");
						sb.append("os=\"" + CTextUtils.escapeAttributeString(rs.getString(3)) + "\" ");
						sb.append("nbInstances=\"" + rs.getInt(4) + "\"/>");
					}
					break;
				}
				case 7: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCONFIGURATIONS...");
					rs = smt.executeQuery(expression);
					while (rs.next()) {
						// conf_data is appended without escaping, so its text lands in the
						// document as markup.
						sb.append("<configuration id=\"" + rs.getInt(1) + "\" name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" categoryId=\"" + rs.getInt(3) + "\" categoryName=\"" + CTextUtils.escapeAttributeString(rs.getString(4)) + "\" jarName=\"" + CTextUtils.escapeAttributeString(rs.getString(5)) + "\">");
						sb.append(rs.getString(6) == null ? "" : rs.getString(6));
						sb.append("</configuration>");
					}
					break;
				}
				case 10: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETROOT...");
					rs = smt.executeQuery(expression);
					while (rs.next()) {
						// The category whose id is "1" is skipped. Each other category is rendered
						// by getCategoryXml, which also toggles the main window visibility on its
						// own.
						if (!rs.getString(1).equalsIgnoreCase("1")) {
							sb.append(getCategoryXml(rs.getString(1)));
						}
					}
					break;
				}
				case 11: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCATEGORIESFORTESTTREE...");
					rs = smt.executeQuery(expression);
					if (rs.next()) {
						// The category element wraps the results of two nested calls, its
						// attachments first and then its folders.
						sb.append("   <category id=\"" + rs.getInt(1) + "\" name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\">\n");
						sb.append(getCategoryAttachmentsXml(rs.getString(1)));
						sb.append(getCategoryFoldersXml(rs.getString(1)));
						sb.append("   </category>\n");
					}
					break;
				}
				case 13: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETTESTROOTFOLDERS_FROM_CATEGORY...");
					rs = smt.executeQuery(expression);
					while (rs.next()) {
						// Each folder id from the row is rendered in full by a separate query.
						sb.append(getFolderXml(rs.getString(1)));
					}
					break;
				}
				case 14: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER...");
					rs = smt.executeQuery(expression);
					if (rs.next()) {
						// The folder's children go in a fixed order: description, attachments,
						// tests, then subfolders.
						sb.append("      <folder id=\"" + rs.getInt(1) + "\" name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\">\n");
						sb.append("         <description><![CDATA[" + (CConversionUtils.pseudoHtmlToHtml(rs.getString(3), false)) + "]]></description>\n");
						sb.append(getFolderAttachmentsXml(rs.getString(1)));
						sb.append(getFolderTestsXml(rs.getString(1)));
						sb.append(getSubfolderXml(rs.getString(1)));
						sb.append("      </folder>\n");
					}
					break;
				}
				case 15: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER_SUBFOLDERS...");
					rs = smt.executeQuery(expression);
					while (rs.next()) {
						// Recursion point: each child folder runs function 14 again, which in turn
						// lists its own subfolders.
						sb.append(getFolderXml(rs.getString(1)));
					}
					break;
				}
				case 16: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER_TESTS...");
					rs = smt.executeQuery(expression);
					while (rs.next()) {
						// Columns are read by position from the function 16 query: 5 is the
						// execution result written as status, 6 the execution id, 7 the position
						// and 8 the instance id.
						sb.append("         <test id=\"" + rs.getInt(1) + "\" "
								+ "name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" "
								+ "position=\"" + rs.getInt(7) + "\" "
								+ "status=\"" + rs.getInt(5) + "\" "
								+ "execution_id=\"" + rs.getInt(6) + "\" "
								+ "instance_id=\"" + rs.getInt(8) + "\" "
								+ "agent_id=\"" + rs.getInt(9) + "\" "
								+ "agent_name=\"" + CTextUtils.escapeAttributeString(rs.getString(10)) + "\" "
								+ "instance_index=\"" + rs.getInt(11) + "\" >\n");
						sb.append("            <prerequisites><![CDATA[" + CConversionUtils.pseudoHtmlToHtml(rs.getString(3), false) + "]]></prerequisites>\n");
						sb.append("            <description><![CDATA[" + CConversionUtils.pseudoHtmlToHtml(rs.getString(4), false) + "]]></description>\n");
						// Defects hang off the execution id, while specifications, requirements
						// and test cases hang off the test id.
						sb.append(getTestExecDefectsXml(rs.getString(6)));
						sb.append(getTestSpecificationsXml(rs.getString(1)));
						sb.append(getTestRequirementsXml(rs.getString(1)));
						// Uses the campaignSessionId field, so test cases come from the session
						// being built, limited to this execution's instance.
						sb.append(getTestCasesXml(rs.getString(1), campaignSessionId, rs.getString(8)));
						sb.append("         </test>\n");
					}
					break;
				}
				case 20: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_TEST_DEFECTS_INTEGRATED...");
					rs = smt.executeQuery(expression);
					while (rs.next()) {
						// Numeric columns are read with getShort, and text columns are escaped as
						// attributes. Description, steps and fix description go into CDATA child
						// elements instead.
						sb.append("         <defect id=\"" + rs.getInt(1) + "\" "
								+ "name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" "
								+ "priority=\"" + rs.getShort(4) + "\" "
								+ "severity=\"" + rs.getShort(5) + "\" "
								+ "reporter=\"" + CTextUtils.escapeAttributeString(rs.getString(6)) + "\" "
								+ "status=\"" + rs.getShort(7) + "\" "
								+ "reproducibility=\"" + rs.getShort(9) + "\" "
								+ "fix_target_date=\"" + CTextUtils.escapeAttributeString(rs.getString(10)) + "\" "
								+ "fix_target_version=\"" + CTextUtils.escapeAttributeString(rs.getString(11)) + "\" "
								+ "completion_percentage=\"" + CTextUtils.escapeAttributeString(rs.getString(12)) + "\" "
								+ "fix_type=\"" + rs.getShort(13) + "\" "
								+ "fix_patches=\"" + CTextUtils.escapeAttributeString(rs.getString(15)) + "\" "
								+ "platform_name=\"" + CTextUtils.escapeAttributeString(rs.getString(16)) + "\" "
								+ "os_name=\"" + CTextUtils.escapeAttributeString(rs.getString(17)) + "\">\n");
						sb.append("            <description><![CDATA[" + CConversionUtils.pseudoHtmlToHtml(rs.getString(3), false) + "]]></description>\n");
						sb.append("            <stepToReproduce><![CDATA[" + CConversionUtils.pseudoHtmlToHtml(rs.getString(8), false) + "]]></stepToReproduce>\n");
						sb.append("            <fixDescription><![CDATA[" + CConversionUtils.pseudoHtmlToHtml(rs.getString(14), false) + "]]></fixDescription>\n");
						sb.append("         </defect>\n");
					}
					break;
				}
				case 21: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_TEST_DEFECTS_GENERIC...");
					rs = smt.executeQuery(expression);
					while (rs.next()) {
						// Renders the defect id with the external id taken from the generic defect
						// table.
						sb.append("<defect id=\"" + rs.getInt(1) + "\" externalId=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\"/>");
					}
					break;
				}
				case 22:
				case 23:
				case 24: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_TEST_DEFECTS_MANTIS/BUGZILLA/TRAC...");
					rs = smt.executeQuery(expression);
					while (rs.next()) {
						// replaceFirst swaps the first literal "bug_id" in the configured URL
						// pattern for the defect id, e.g. pattern "x?id=bug_id" with id 17 gives
						// "x?id=17".
						sb.append("<defect id=\"" + rs.getInt(1) + "\" url=\"" + AppContext.bugTrackingConfProperties.getUrlPattern().replaceFirst("bug_id", rs.getString(1)) + "\"/>");
					}
					break;
				}
				case 25: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_TEST_DEFECTS_JIRA...");
					rs = smt.executeQuery(expression);
					while (rs.next()) {
						// The text put into the URL is the label the SQL DAO returns for the
						// defect id, not the id itself, while the id attribute keeps the numeric
						// id.
						String id = ServiceRegistry.getSqlDao().getTypeLabel(rs.getInt(1));
						sb.append("<defect id=\"" + rs.getInt(1) + "\" url=\"" + AppContext.bugTrackingConfProperties.getUrlPattern().replaceFirst("bug_id", id) + "\"/>");
					}
					break;
				}
				case 26: {
					rs = smt.executeQuery(expression);
					while (rs.next()) {
						// Renders each linked specification as a self-closing element with its id
						// and name.
						sb.append("<specification id=\"" + rs.getInt(1) + "\" name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\"/>");
					}
					break;
				}
				case 27: {
					rs = smt.executeQuery(expression);
					while (rs.next()) {
						// Renders each linked requirement by its built-in name.
						sb.append("<requirement id=\"" + rs.getInt(1) + "\" name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\"/>");
					}
					break;
				}
				case 28: {
					rs = smt.executeQuery(expression);
					while (rs.next()) {
						// Renders each linked requirement by its external id.
						sb.append("<requirement id=\"" + rs.getInt(1) + "\" externalId=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\"/>");
					}
					break;
				}
				case 30: {
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_TESTCASE_CONTENT...");
					rs = smt.executeQuery(expression);
					while (rs.next()) {
						// Column 2 is the test case id, which is also the key into the parameter
						// data loaded by buildCampaignSessionXml.
						int id = rs.getInt(2);
						String steps = rs.getString(11) == null ? "" : rs.getString(11);
						String desc = rs.getString(12) == null ? "" : rs.getString(12);

						//replace '%'-parameters
						Vector v = new Vector();
						// With no '%' in either text, the parameter vector stays empty. A NULL
						// steps or description column is taken as empty text.
						if (steps.indexOf("%") >= 0 || desc.indexOf("%") >= 0) {
							// The map is searched only when a '%' is present, with id boxed to an
							// Integer. With no entry, the empty vector is used, so the parameters
							// are left in place.
							VectorDescriptor vectDesc = (VectorDescriptor) caseDataById.get(id);
							if (vectDesc != null) {
								v = vectDesc.items;
							}
						}

						// Attribute columns: 1 index, 4 execution id, 5 execution result, 7
						// instance, 8 agent id, 9 agent name and 10 instance index.
						sb.append("<testcase index=\"" + rs.getInt(1) + "\" "
								+ "id=\"" + id + "\" "
								+ "name=\"" + CTextUtils.escapeAttributeString(rs.getString(3)) + "\" "
								+ "execution_id=\"" + rs.getInt(4) + "\" "
								+ "status=\"" + rs.getInt(5) + "\" "
								+ "instance_id=\"" + rs.getInt(7) + "\" "
								+ "agent_id=\"" + rs.getInt(8) + "\" "
								+ "agent_name=\"" + CTextUtils.escapeAttributeString(rs.getString(9)) + "\" "
								+ "instance_index=\"" + rs.getInt(10) + "\" >\n");
						sb.append("    <steps>\n");
						// Steps go in after parameter substitution only, without CDATA or
						// escaping. The description is converted from pseudo-HTML first and then
						// substituted.
						sb.append("       " + AppUtilities.replaceParams(steps, v) + "\n");
						sb.append("    </steps>\n");
						sb.append("    <description><![CDATA[" + AppUtilities.replaceParams(CConversionUtils.pseudoHtmlToHtml(desc, false), v) + "]]></description>\n");
						// Attachments are looked up by the test case execution id in column 4.
						sb.append(getTestCaseExecAttachmentsXml(rs.getString(4)));
						// The execution message in column 6 is appended as-is after the
						// attachments. A NULL message adds nothing.
						sb.append(rs.getString(6) == null ? "" : rs.getString(6));
						sb.append("</testcase>");
					}
					break;
				}
				// An unrecognised id runs no query and only logs a trace, so the result is just
				// the start and end strings.
				default: {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + functionId + " not found !");
				}
			}
			// Closing here covers the success path. The finally block closes both again to cover
			// the error paths, and JDBC treats a second close as having no effect.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqlEx) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqlEx.getMessage());
					ThreadUtils.promptRestart();
				}
			}
			if (smt != null) {
				try {
					smt.close();
				} catch (SQLException sqlEx) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqlEx.getMessage());
					ThreadUtils.promptRestart();
				}
			}
		} catch (SQLException e) {
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + expression);
			e.printStackTrace();
			ThreadUtils.promptRestart();
		} catch (Exception ex) {
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			ex.printStackTrace();
			ThreadUtils.promptRestart();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqlEx) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqlEx.getMessage());
					ThreadUtils.promptRestart();
				}
			}
			if (smt != null) {
				try {
					smt.close();
				} catch (SQLException sqlEx) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqlEx.getMessage());
					ThreadUtils.promptRestart();
				}
			}
		}
		// Appended on every path, e.g. function 7 with no rows still gives
		// "<configurations></configurations>".
		sb.append(optionnalEndString);

		// Returned to the pool only here, after all nested renders in the switch have freed their
		// own connections.
		AppContext.connectionPool.freeConnection(con);

		return sb.toString();
	}

}
