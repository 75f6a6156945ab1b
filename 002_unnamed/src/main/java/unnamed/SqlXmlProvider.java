/*
 * Builds one XML document for a campaign session by running many SQL queries and nesting their
 * formatted results. getCampaignSession stores the session id, looks up the campaign id and the
 * test case data cache, then joins fragments from queryXml calls, each tagged with a function id.
 * executeSqlFunction switches on that id to format rows, and several ids call back into the
 * getters. Categories thereby expand into folders, folders into tests and subfolders, and tests
 * into defects, specifications, requirements and test cases. The fields written by
 * getCampaignSession are read deep in that recursion, so it must run before getFolderTests or
 * getTestCases are reached.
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

/**
 * Holds the state of one session build in instance fields that getCampaignSession overwrites on
 * each call, so one instance builds one session at a time.
 */
public class SqlXmlProvider implements OperatorCodes, AppConstants, SqlQueries, SelectionLevels {
    /**
     * Campaign of the current session, as text returned by function 400; it stays empty when no
     * row or a SQL NULL is found, and sqlId then turns it into NULL inside getFolderTests.
     */
    private String campaignId = "";
    /**
     * Unsanitized session id as passed by the caller; every query that uses it passes it through
     * sqlId again.
     */
    private String campaignSessionId = "";
    /**
     * Raw map read by function 30 with an autoboxed int case id as key and VectorDescriptor
     * values; it stays null until getCampaignSession fills it.
     */
    private HashMap testCaseDataCache = null;

    /** Returns the XML of a campaign session. */
    public String getCampaignSession(String p_campaignSessionId) {
        //displays MainWindow
        ConnectionSetup.setMainWindowVisible(true);
        // Keeps the raw id before sanitizing, because the data cache lookup below and the nested
        // test case queries take this stored value.
        campaignSessionId = p_campaignSessionId;
        // From here on the parameter holds the SQL literal, e.g. " 42 " becomes "42" and "abc"
        // becomes "NULL".
        p_campaignSessionId = sqlId(p_campaignSessionId);
        /* get id of campaign */
        campaignId = queryXml(
                (short) 400,
                "SELECT campaign_id FROM table_sess WHERE campaign_session_id=#campaign_session_id#".replaceFirst("#campaign_session_id#", p_campaignSessionId),
                "", "", "");
        // Function 400 yields an empty string both for a missing row and for a NULL campaign_id,
        // so either case falls back to finding the campaign through the session's schedule.
        if (campaignId.equalsIgnoreCase("")) {
            campaignId = queryXml(
                    (short) 400,
                    "SELECT table_sch.campaign_id FROM table_sess, table_sch WHERE table_sess.campaign_session_id=#campaign_session_id# AND table_sess.schedule_id=table_sch.schedule_id".replaceFirst("#campaign_session_id#", p_campaignSessionId),
                    "", "", "");
        }
        /* get test data */
        testCaseDataCache = ServiceRegistry.getDbService().getTestCaseDataCache(campaignSessionId + "");
        // Loaded before the XML is built because function 25 reads defect keys from this service
        // while the defect elements are written.
        if (ServiceRegistry.getSettingsService() != null) {
            ServiceRegistry.getSettingsService().load();
        }
        /* get campaign session content */
        String result = "<campaignsession "
                + queryXml(
                        (short) 1,
                        "SELECT campaign_session_id, campaign_session_name, campaign_session_startDate, campaign_session_stopDate, introduction, conclusion FROM table_sess WHERE campaign_session_id=#campaign_session_id#".replaceFirst("#campaign_session_id#", p_campaignSessionId),
                        "", "", "")
                + ">"
                + queryXml(
                        (short) 8,
                        "SELECT attachment_id, attachment_name, hidden FROM table_sess_attach WHERE campaign_session_id=#campaign_session_id# ORDER BY attachment_name".replaceFirst("#campaign_session_id#", p_campaignSessionId),
                        "", "", "")
                + queryXml(
                        (short) 2,
                        "SELECT introduction FROM table_sess WHERE campaign_session_id=#campaign_session_id#".replaceFirst("#campaign_session_id#", p_campaignSessionId),
                        "", "", "")
                + queryXml(
                        (short) 3,
                        "SELECT conclusion FROM table_sess WHERE campaign_session_id=#campaign_session_id#".replaceFirst("#campaign_session_id#", p_campaignSessionId),
                        "", "", "")
                + queryXml(
                        (short) 4,
                        "SELECT table_sut.sut_id, sut_name, sut_version FROM table_sess, table_sut, table_sut_data,    (     SELECT sut_id, MAX(revision) as rev     FROM table_sut_data     GROUP BY sut_id    ) tmp WHERE table_sut.sut_id=table_sut_data.sut_id AND table_sut_data.sut_id=tmp.sut_id AND table_sut_data.revision=tmp.rev AND campaign_session_id=#campaign_session_id# AND table_sess.sut_id=table_sut.sut_id".replaceFirst("#campaign_session_id#", p_campaignSessionId),
                        "", "", "")
                + queryXml(
                        (short) 5,
                        "SELECT table_sess.user_id, user_name FROM table_sess, table_user WHERE table_sess.user_id=table_user.user_id AND campaign_session_id=#campaign_session_id#".replaceFirst("#campaign_session_id#", p_campaignSessionId),
                        "", "", "")
                + queryXml(
                        (short) 6,
                        "SELECT table_instance.agent_id, agent_name, agent_os, MAX(instance_index)+1 FROM table_instance, table_agent WHERE table_instance.agent_id=table_agent.agent_id AND campaign_session_id=#campaign_session_id# GROUP BY table_instance.agent_id, agent_name, agent_os".replaceFirst("#campaign_session_id#", p_campaignSessionId),
                        "", "", "")
                + queryXml(
                        (short) 7,
                        "SELECT table_conf.conf_id, table_conf.conf_name, table_category.category_id, category_name, jar_name, conf_data FROM table_sess_conf, table_conf, table_category WHERE table_sess_conf.conf_id=table_conf.conf_id AND table_sess_conf.category_id=table_category.category_id AND table_sess_conf.campaign_session_id=#campaign_session_id#".replaceFirst("#campaign_session_id#", p_campaignSessionId),
                        "", "<configurations>", "</configurations>")
                + queryXml(
                        (short) 10,
                        "SELECT category_id, category_name FROM table_category ORDER BY category_name",
                        "", "", "")
                + "</campaignsession>";

        // hides MainWindow
        ConnectionSetup.setMainWindowVisible(false);

        // The result nests the session attributes from function 1, then attachments, introduction,
        // conclusion, system under test, operator, agents, a configurations wrapper, and every
        // category except id "1" expanded through getCategory.
        return result;
    }

    /** Returns the XML of a category. */
    public String getCategory(String p_categoryId) {
        //displays MainWindow
        ConnectionSetup.setMainWindowVisible(true);
        // Function 11 writes at most one category element and pulls in its attachments and root
        // folders. When function 10 reaches this getter during a session build, this show and hide
        // pair also runs in the middle of that build.
        String result = queryXml(
                (short) 11,
                "SELECT category_id, category_name, category_envDesc, category_jarName FROM table_category WHERE category_id=#category_id#".replaceFirst("#category_id#", sqlId(p_categoryId)),
                "", "", "");
        // hides MainWindow
        ConnectionSetup.setMainWindowVisible(false);

        return result;
    }

    /** Returns the XML of the attachments of a category. */
    public String getCategoryAttachments(String p_categoryId) {
        //displays MainWindow
        ConnectionSetup.setMainWindowVisible(true);
        // Function 8 is shared by session, category, folder and test case execution attachments,
        // so each of these queries must select id, name and hidden in that order.
        String result = queryXml(
                (short) 8,
                "SELECT attachment_id, attachment_name, hidden FROM table_category_attach WHERE category_id=#category_id# ORDER BY attachment_name".replaceFirst("#category_id#", sqlId(p_categoryId)),
                "", "", "");
        // hides MainWindow
        ConnectionSetup.setMainWindowVisible(false);

        return result;
    }

    /** Returns the XML of the root test folders of a category. */
    private String getCategoryFolders(String p_categoryId) {
        // Only folders whose folder_id_2 equals 5 are taken as roots. Function 13 turns each
        // returned row into a full folder through getFolder, so the folder_name column is selected
        // but not written.
        String result = queryXml(
                (short) 13,
                "SELECT folder_id, folder_name FROM table_folder WHERE category_id=#category_id# AND folder_id_2=5 ORDER BY folder_name".replaceFirst("#category_id#", sqlId(p_categoryId)),
                "", "", "");
        return result;
    }

    /** Returns the XML of a folder. */
    public String getFolder(String p_folderId) {
        //displays MainWindow
        ConnectionSetup.setMainWindowVisible(true);
        // Function 14 writes the folder with its description, then its attachments, tests and
        // subfolders. Subfolders come back here through function 15, so the depth of the output
        // follows the depth of the folder data.
        String result = queryXml(
                (short) 14,
                "SELECT folder_id, folder_name, folder_description FROM table_folder WHERE folder_id=#folder_id#".replaceFirst("#folder_id#", sqlId(p_folderId)),
                "", "", "");
        // hides MainWindow
        ConnectionSetup.setMainWindowVisible(false);

        return result;
    }

    /** Returns the XML of the subfolders of a folder. */
    private String getSubfolders(String p_folderId) {
        // Each child row is expanded through getFolder, which recurses back into this method for
        // that child.
        String result = queryXml(
                (short) 15,
                "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", sqlId(p_folderId)),
                "", "", "");
        return result;
    }

    /** Returns the XML of the tests of a folder. */
    private String getFolderTests(String p_folderId) {
        // Reads the shared campaignId and campaignSessionId, so this only returns rows after
        // getCampaignSession has set them. The subquery keeps the highest revision of each test's
        // data. The select order fixes the indexes function 16 reads: 1 test id, 2 name, 3
        // prerequisites, 4 description, 5 result, 6 execution id, 7 position, 8 instance, 9 agent
        // id, 10 agent name, 11 instance index. sqlId output has no '$' or '\', so replaceFirst
        // inserts it literally.
        String final_query = "SELECT table_test.test_id, test_name, test_prerequisites, test_description, test_exec_result, test_exec_id, position,                 table_test_exec.instance_id, table_instance.agent_id, agent_name, instance_index FROM table_test, table_test_data, table_test_exec, table_test_camp, table_instance, table_agent,    (     SELECT test_id, MAX(revision) as rev     FROM table_test_data     GROUP BY test_id    ) tmp WHERE table_test.folder_id=#folder_id# AND table_test.test_id=table_test_data.test_id AND table_test.test_id=table_test_exec.test_id AND table_test.test_id=table_test_camp.test_id AND table_test_camp.campaign_id=#campaign_id# AND table_test_exec.campaign_session_id=#campaign_session_id# AND table_test_data.test_id=tmp.test_id AND table_test_data.revision=tmp.rev AND table_test_exec.instance_id=table_instance.instance_id AND table_instance.agent_id=table_agent.agent_id ORDER BY test_name"
                .replaceFirst("#folder_id#", sqlId(p_folderId))
                .replaceFirst("#campaign_id#", sqlId(campaignId))
                .replaceFirst("#campaign_session_id#", sqlId(campaignSessionId));
        String result = queryXml(
                (short) 16,
                final_query,
                "", "", "");
        return result;
    }

    /** Returns the XML of the attachments of a folder. */
    private String getFolderAttachments(String p_folderId) {
        // Same function 8 layout as the other attachment queries, here filtered by folder.
        String result = queryXml(
                (short) 8,
                "SELECT attachment_id, attachment_name, hidden FROM table_folder_attach WHERE folder_id=#folder_id# ORDER BY attachment_name".replaceFirst("#folder_id#", sqlId(p_folderId)),
                "", "", "");
        return result;
    }

    /** Returns the XML of the defects of a test execution, depending on the defect mode. */
    public String getTestDefects(String p_testExecId) {
        // Sanitized once here because each branch below inserts the same literal.
        p_testExecId = sqlId(p_testExecId);
        // The defect mode picks both the query and the function id. Mode 1 yields full defect
        // elements, mode 2 external ids, and modes 3 to 5 URLs built from the tracker pattern.
        // Mode 6 yields URLs built from keys held by the settings service, and any other mode
        // yields no defect XML.
        switch (AppContext.defectMode) {
            case 1: {
                // Joins the newest revision of each defect with its platform and OS and resolves
                // the reporter's user name by subquery. Function 20 reads these 17 columns by
                // position, so their order must not change.
                String result = queryXml(
                        (short) 20,
                        "SELECT table_test_exec_def.defect_id as did, defect_name, defect_description, priority,      severity,     (    SELECT user_name \t   FROM table_user \t   WHERE user_id=reporter \t   ) AS reporter_name,      status, step_to_reproduce,      reproducibility, fix_target_date, fix_target_version, completion_percentage,      fix_type, fix_description, fix_patches,      platform_name, os_name FROM table_def_int, table_def_int_data, table_platform, table_os, table_test_exec_def,    (     SELECT defect_id, MAX(revision) as rev     FROM table_def_int_data     GROUP BY defect_id    ) tmp WHERE table_def_int.defect_id=table_def_int_data.defect_id AND table_def_int_data.defect_id=tmp.defect_id AND table_def_int_data.revision=tmp.rev AND table_def_int.defect_id=table_test_exec_def.defect_id AND table_def_int_data.platform_id=table_platform.platform_id AND table_def_int_data.os_id=table_os.os_id AND table_test_exec_def.test_exec_id=#test_exec_id# ORDER BY defect_name".replaceFirst("#test_exec_id#", p_testExecId),
                        "", "", "");
                return result;
            }
            case 2: {
                // Returns the defect id with its external id, written by function 21 as an
                // externalId attribute.
                String result = queryXml(
                        (short) 21,
                        "SELECT table_test_exec_def.defect_id, external_id FROM table_def_generic, table_test_exec_def WHERE table_def_generic.defect_id=table_test_exec_def.defect_id AND table_test_exec_def.test_exec_id=#test_exec_id#".replaceFirst("#test_exec_id#", p_testExecId),
                        "", "", "");
                return result;
            }
            case 3: {
                // Modes 3, 4 and 5 share this query, and functions 22, 23 and 24 format it the
                // same way, so the three modes give identical output.
                String result = queryXml(
                        (short) 22,
                        "SELECT defect_id FROM table_test_exec_def WHERE table_test_exec_def.test_exec_id=#test_exec_id#".replaceFirst("#test_exec_id#", p_testExecId),
                        "", "", "");
                return result;
            }
            case 4: {
                String result = queryXml(
                        (short) 23,
                        "SELECT defect_id FROM table_test_exec_def WHERE table_test_exec_def.test_exec_id=#test_exec_id#".replaceFirst("#test_exec_id#", p_testExecId),
                        "", "", "");
                return result;
            }
            case 5: {
                String result = queryXml(
                        (short) 24,
                        "SELECT defect_id FROM table_test_exec_def WHERE table_test_exec_def.test_exec_id=#test_exec_id#".replaceFirst("#test_exec_id#", p_testExecId),
                        "", "", "");
                return result;
            }
            case 6: {
                // Function 25 maps each id to a key through the settings service before building
                // the URL.
                String result = queryXml(
                        (short) 25,
                        "SELECT defect_id FROM table_test_exec_def WHERE table_test_exec_def.test_exec_id=#test_exec_id#".replaceFirst("#test_exec_id#", p_testExecId),
                        "", "", "");
                return result;
            }
            default:
                // Any defect mode other than 1 to 6 adds nothing to the test element.
                return "";
        }
    }

    /** Returns the XML of the requirements of a test, depending on the requirement mode. */
    private String getTestRequirements(String p_testId) {
        // Sanitized once for whichever branch runs.
        p_testId = sqlId(p_testId);
        // Mode 1 writes requirement names through function 27 and mode 2 external ids through
        // function 28. Mode 6, and any mode not listed, adds nothing.
        switch (AppContext.requirementMode) {
            case 1:
                // With specifications in the lifecycle, requirements are reached through the
                // test's specifications; otherwise they are read from direct test links.
                if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                    String result = queryXml(
                            (short) 27,
                            "SELECT table_req_int.requirement_id, requirement_name FROM table_spec_test, table_req_spec, table_req_int WHERE table_spec_test.specification_id=table_req_spec.specification_id AND table_req_spec.requirement_id=table_req_int.requirement_id AND table_spec_test.test_id=#test_id#".replaceFirst("#test_id#", p_testId),
                            "", "", "");
                    return result;
                } else {
                    String result = queryXml(
                            (short) 27,
                            "SELECT table_req_int.requirement_id, requirement_name FROM table_req_test, table_req_int WHERE table_req_test.requirement_id=table_req_int.requirement_id AND table_req_test.test_id=#test_id#".replaceFirst("#test_id#", p_testId),
                            "", "", "");
                    return result;
                }
            case 2:
                // Same choice of link path as mode 1, but function 28 writes the external id
                // instead of the name.
                if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                    String result = queryXml(
                            (short) 28,
                            "SELECT table_req_generic.requirement_id, external_id FROM table_spec_test, table_req_spec, table_req_generic WHERE table_spec_test.specification_id=table_req_spec.specification_id AND table_req_spec.requirement_id=table_req_generic.requirement_id AND table_spec_test.test_id=#test_id#".replaceFirst("#test_id#", p_testId),
                            "", "", "");
                    return result;
                } else {
                    String result = queryXml(
                            (short) 28,
                            "SELECT table_req_generic.requirement_id, external_id FROM table_req_test, table_req_generic WHERE table_req_test.requirement_id=table_req_generic.requirement_id AND table_req_test.test_id=#test_id#".replaceFirst("#test_id#", p_testId),
                            "", "", "");
                    return result;
                }
            // Mode 6 returns an empty string, the same as the fallthrough below.
            case 6:
                return "";
        }
        return "";
    }

    /** Returns the XML of the specifications of a test. */
    private String getTestSpecifications(String p_testId) {
        // Specifications are only written when the setting is on, so a disabled setting produces
        // no specification elements at all.
        if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
            String result = queryXml(
                    (short) 26,
                    "SELECT table_spec.specification_id, specification_name FROM table_spec_test, table_spec WHERE table_spec_test.test_id=#test_id# AND table_spec_test.specification_id=table_spec.specification_id".replaceFirst("#test_id#", sqlId(p_testId)),
                    "", "", "");
            return result;
        } else {
            /* specification is not enabled */
            return "";
        }
    }

    /** Returns the XML of the test cases of a test in a campaign session instance. */
    public String getTestCases(String p_testId, String p_campaignSessionId, String p_instance_id) {
        // Rows are filtered by test, session and agent instance, and the subquery keeps the newest
        // revision of each case's data. Function 30 reads the columns by position: 1 index, 2 case
        // id, 3 name, 4 execution id, 5 result, 6 message, 7 instance, 8 agent id, 9 agent name,
        // 10 instance index, 11 steps, 12 description.
        String final_query = "SELECT testcase_index, table_case.case_id, testcase_name, testcase_exec_id, testcase_exec_result, testcase_exec_message,        table_case_exec.instance_id, table_instance.agent_id, agent_name, instance_index, testcase_steps, testcase_description FROM table_case, table_case_case_data, table_case_data, table_case_exec, table_instance, table_agent,    (     SELECT case_id, MAX(revision) as rev     FROM table_case_case_data, table_case_data     WHERE table_case_case_data.data_id=table_case_data.data_id     GROUP BY case_id    ) tmp WHERE table_case.test_id=#test_id# AND table_case.case_id=table_case_exec.case_id AND table_case_exec.campaign_session_id=#campaign_session_id# AND table_case_exec.instance_id=#instance_id# AND table_case_exec.instance_id=table_instance.instance_id AND table_instance.agent_id=table_agent.agent_id AND table_case.case_id=table_case_case_data.case_id AND table_case_case_data.data_id=table_case_data.data_id AND table_case_case_data.case_id=tmp.case_id AND table_case_data.revision=tmp.rev ORDER BY testcase_index"
                .replaceFirst("#campaign_session_id#", sqlId(p_campaignSessionId))
                .replaceFirst("#test_id#", sqlId(p_testId))
                .replaceFirst("#instance_id#", sqlId(p_instance_id));

        String result = queryXml(
                (short) 30,
                final_query,
                "", "", "");
        return result;
    }

    /** Returns the XML of the attachments of a test case execution. */
    private String getTestCaseExecAttachments(String p_testcaseexecid) {
        // Execution attachments use the shared function 8 layout, keyed by the test case execution
        // id.
        String result = queryXml(
                (short) 8,
                "SELECT attachment_id, attachment_name, hidden FROM table_case_exec_attach WHERE testcase_exec_id=#testcase_exec_id# ORDER BY attachment_name".replaceFirst("#testcase_exec_id#", sqlId(p_testcaseexecid)),
                "", "", "");
        return result;
    }

    /** Returns the numeric identifier as SQL literal, or NULL if it is not a number. */
    private static String sqlId(String p_id) {
        // Parses and reprints the id so only digits with an optional minus sign reach the query
        // text. For example, " 007 " becomes "7". Null, "12a" or a value beyond the long range
        // becomes NULL, and a comparison with NULL in SQL matches no rows.
        if (p_id != null) {
            try {
                return Long.toString(Long.parseLong(p_id.trim()));
            } catch (NumberFormatException e) {
                // not a numeric identifier
            }
        }
        return "NULL";
    }

    /** Runs a query without a prepared select list. */
    public String queryXml(short p_queryNumber, String p_query, String p_idlist, String p_startTag, String p_endTag) {
        // Wrapper that lets callers skip the prepared select list argument of executeSqlFunction.
        return executeSqlFunction(p_queryNumber, p_query, null, p_idlist, p_startTag, p_endTag);
    }

    /** Runs the query and builds the XML matching the given function id, between the start and end tags. */
    public String executeSqlFunction(short p_queryNumber, String p_query, String p_idlist, String p_preparedSelectList, String p_startTag, String p_endTag) {
        // The start tag goes in first and the end tag at the end even after an error, so a wrapper
        // such as configurations always closes around whatever rows were written.
        StringBuffer sb = new StringBuffer();
        sb.append(p_startTag);
        Statement stmt = null;
        ResultSet rs = null;
        Connection sqlConn = null;
        try {
            // Get a connection from the connection pool
            sqlConn = AppContext.dataSource.getConnection();
            stmt = sqlConn.createStatement();

            // The function id decides how rows are formatted; ids not listed here hit the default
            // branch and produce only the two tags.
            switch (p_queryNumber) {
                case 1: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_DETAILS...");
                    rs = stmt.executeQuery(p_query);

                    // Writes bare attributes because getCampaignSession supplies the element name
                    // and closing bracket. Dates go in as unescaped strings, and columns 5 and 6
                    // are not read here because functions 2 and 3 write them.
                    if (rs.next()) {
                        sb.append("id=\"" + rs.getInt(1) + "\" ");
                        sb.append("name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" ");
                        sb.append("start_date=\"" + rs.getString(3) + "\" ");
                        sb.append("stop_date=\"" + rs.getString(4) + "\"");
                    }
                    break;
                }
                case 2: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_INTRODUCTION...");
                    rs = stmt.executeQuery(p_query);

                    // A NULL introduction gives an empty CDATA section; otherwise the pseudo-HTML
                    // is converted first and then escaped so it cannot end the CDATA early.
                    if (rs.next()) {
                        sb.append("<introduction>");
                        sb.append("<![CDATA[" + (rs.getString(1) == null ? "" : CTextUtils.escapeStringForCDATA(CConversionUtils.pseudoHtmlToHtml(rs.getString(1), false))) + "]]>");
                        sb.append("</introduction>");
                    }

                    break;
                }
                case 3: {
                    // Shares the introduction trace text but writes a conclusion element in the
                    // same way.
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_INTRODUCTION...");
                    rs = stmt.executeQuery(p_query);

                    if (rs.next()) {
                        sb.append("<conclusion>");
                        sb.append("<![CDATA[" + (rs.getString(1) == null ? "" : CTextUtils.escapeStringForCDATA(CConversionUtils.pseudoHtmlToHtml(rs.getString(1), false))) + "]]>");
                        sb.append("</conclusion>");
                    }

                    break;
                }
                case 4: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_SUT...");
                    rs = stmt.executeQuery(p_query);

                    // Only the first matching row is written. The name and version are escaped as
                    // attribute values.
                    if (rs.next()) {
                        sb.append("<sut id=\"" + rs.getInt(1) + "\" ");
                        sb.append("name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" ");
                        sb.append("version=\"" + CTextUtils.escapeAttributeString(rs.getString(3)) + "\"/>");
                    }


                    break;
                }
                case 5: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_OPERATOR...");
                    rs = stmt.executeQuery(p_query);

                    // Only the first operator row is written.
                    if (rs.next()) {
                        sb.append("<operator id=\"" + rs.getInt(1) + "\" ");
                        sb.append("name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\"/>");
                    }

                    break;
                }
                case 6: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_AGENT...");
                    rs = stmt.executeQuery(p_query);

                    // One element per agent. nbInstances comes from MAX(instance_index)+1, so
                    // indexes 0, 1 and 2 give 3.
                    while (rs.next()) {
                        sb.append("<agent id=\"" + rs.getInt(1) + "\" ");
                        sb.append("name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" ");
                        sb.append("os=\"" + CTextUtils.escapeAttributeString(rs.getString(3)) + "\" ");
                        sb.append("nbInstances=\"" + rs.getInt(4) + "\"/>");
                    }

                    break;
                }
                case 8: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_ATTACHMENTS...");
                    rs = stmt.executeQuery(p_query);

                    // The hidden value goes in as the database string without escaping; each
                    // attachment ends with a newline.
                    while (rs.next()) {
                        sb.append("<attachment id=\"" + rs.getInt(1) + "\" name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" hidden=\"" + rs.getString(3) + "\" />\n");
                    }

                    break;
                }
                case 7: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCONFIGURATIONS...");
                    rs = stmt.executeQuery(p_query);

                    // One element per configuration. The conf_data text in column 6 is appended
                    // unescaped as element content, and NULL becomes empty.
                    while (rs.next()) {
                        sb.append("<configuration"
                                + " id=\""
                                + rs.getInt(1)
                                + "\" name=\""
                                + CTextUtils.escapeAttributeString(rs.getString(2))
                                + "\" categoryId=\""
                                + rs.getInt(3)
                                + "\" categoryName=\""
                                + CTextUtils.escapeAttributeString(rs.getString(4))
                                + "\" jarName=\""
                                + CTextUtils.escapeAttributeString(rs.getString(5))
                                + "\">");
                        sb.append((rs.getString(6) == null ? "" : rs.getString(6)));
                        sb.append("</configuration>");
                    }

                    break;
                }
                case 10: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETROOT...");
                    rs = stmt.executeQuery(p_query);

                    while (rs.next()) {
                        // The id is compared as text, so only the exact string "1" is skipped.
                        // Every other category triggers a full nested getCategory build.
                        if (!rs.getString(1).equalsIgnoreCase("1")) {
                            sb.append(getCategory(rs.getString(1)));
                        }
                    }

                    break;
                }
                case 11: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCATEGORIESFORTESTTREE...");
                    rs = stmt.executeQuery(p_query);

                    // Only the first row is used, and the category's attachments come before its
                    // root folders.
                    if (rs.next()) {
                        sb.append("   <category id=\"" + rs.getInt(1) + "\" name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\">\n");
                        sb.append(getCategoryAttachments(rs.getString(1)));
                        sb.append(getCategoryFolders(rs.getString(1)));
                        sb.append("   </category>\n");
                    }

                    break;
                }
                case 13: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETTESTROOTFOLDERS_FROM_CATEGORY...");
                    rs = stmt.executeQuery(p_query);

                    // Each root folder row is expanded into a full folder tree through getFolder.
                    while (rs.next()) {
                        sb.append(getFolder(rs.getString(1)));
                    }

                    break;
                }
                case 14: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER...");
                    rs = stmt.executeQuery(p_query);

                    // The leading spaces are indentation only. The child order written below is
                    // description, attachments, tests, then subfolders.
                    if (rs.next()) {
                        sb.append("      <folder id=\""
                                + rs.getInt(1) + "\" "
                                + "name=\""
                                + CTextUtils.escapeAttributeString(rs.getString(2)) + "\">\n");
                        sb.append("         <description><![CDATA[" + (rs.getString(3) == null ? "" : CTextUtils.escapeStringForCDATA(CConversionUtils.pseudoHtmlToHtml(rs.getString(3), false))) + "]]></description>\n");
                        sb.append(getFolderAttachments(rs.getString(1)));
                        sb.append(getFolderTests(rs.getString(1)));
                        sb.append(getSubfolders(rs.getString(1)));
                        sb.append("      </folder>\n");
                    }

                    break;
                }
                case 15: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER_SUBFOLDERS...");
                    rs = stmt.executeQuery(p_query);

                    // Each subfolder row recurses through getFolder, which runs functions 14 and
                    // 15 again for that child.
                    while (rs.next()) {
                        sb.append(getFolder(rs.getString(1)));
                    }

                    break;
                }
                case 16: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER_TESTS...");
                    rs = stmt.executeQuery(p_query);

                    // One test element per row from getFolderTests. The same test appears once per
                    // matching execution row, each with its own instance and agent.
                    while (rs.next()) {
                        sb.append("         <test id=\""
                                + +rs.getInt(1)
                                + "\" "
                                + "name=\""
                                + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" "
                                + "position=\""
                                + rs.getInt(7) + "\" "
                                + "status=\""
                                + rs.getInt(5) + "\" "
                                + "execution_id=\""
                                + rs.getInt(6) + "\" "
                                + "instance_id=\""
                                + rs.getInt(8) + "\" "
                                + "agent_id=\""
                                + rs.getInt(9) + "\" "
                                + "agent_name=\""
                                + CTextUtils.escapeAttributeString(rs.getString(10)) + "\" "
                                + "instance_index=\""
                                + rs.getInt(11) + "\" >\n");
                        sb.append("            <prerequisites><![CDATA["
                                + CConversionUtils.pseudoHtmlToHtml(rs.getString(3), false)
                                + "]]></prerequisites>\n");
                        sb.append("            <description><![CDATA["
                                + CConversionUtils.pseudoHtmlToHtml(rs.getString(4), false)
                                + "]]></description>\n");
                        // Defects are keyed by the execution id in column 6. Specifications and
                        // requirements use the test id, and test cases also take the stored
                        // session id and the instance in column 8.
                        sb.append(getTestDefects(rs.getString(6)));
                        sb.append(getTestSpecifications(rs.getString(1)));
                        sb.append(getTestRequirements(rs.getString(1)));
                        sb.append(getTestCases(rs.getString(1), campaignSessionId, rs.getString(8)));

                        sb.append("         </test>\n");
                    }

                    break;
                }
                case 20: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_TEST_DEFECTS_INTEGRATED...");
                    rs = stmt.executeQuery(p_query);

                    while (rs.next()) {
                        // Column 3, description, and columns 8 and 14, steps and fix description,
                        // are written as child elements below instead of attributes. Coded fields
                        // such as priority, severity, status and fix type are read as shorts.
                        sb.append("         <defect id=\""
                                + rs.getInt(1)
                                + "\" name=\""
                                + CTextUtils.escapeAttributeString(rs.getString(2))
                                + "\" priority=\""
                                + rs.getShort(4)
                                + "\" severity=\""
                                + rs.getShort(5)
                                + "\" reporter=\""
                                + CTextUtils.escapeAttributeString(rs.getString(6))
                                + "\" status=\""
                                + rs.getShort(7)
                                + "\" reproducibility=\""
                                + rs.getShort(9)
                                + "\" fix_target_date=\""
                                + CTextUtils.escapeAttributeString(rs.getString(10))
                                + "\" fix_target_version=\""
                                + CTextUtils.escapeAttributeString(rs.getString(11))
                                + "\" completion_percentage=\""
                                + CTextUtils.escapeAttributeString(rs.getString(12))
                                + "\" fix_type=\""
                                + rs.getShort(13)
                                + "\" fix_patches=\""
                                + CTextUtils.escapeAttributeString(rs.getString(15))
                                + "\" platform_name=\""
                                + CTextUtils.escapeAttributeString(rs.getString(16))
                                + "\" os_name=\""
                                + CTextUtils.escapeAttributeString(rs.getString(17))
                                + "\">\n");
                        sb.append("            <description><![CDATA["
                                + CConversionUtils.pseudoHtmlToHtml(rs.getString(3), false)
                                + "]]></description>\n");
                        sb.append("            <stepToReproduce><![CDATA["
                                + CConversionUtils.pseudoHtmlToHtml(rs.getString(8), false)
                                + "]]></stepToReproduce>\n");
                        sb.append("            <fixDescription><![CDATA["
                                + CConversionUtils.pseudoHtmlToHtml(rs.getString(14), false)
                                + "]]></fixDescription>\n");
                        sb.append("         </defect>\n");
                    }

                    break;
                }
                case 21: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_TEST_DEFECTS_GENERIC...");
                    rs = stmt.executeQuery(p_query);

                    // Generic defects carry only an id and an externalId attribute.
                    while (rs.next()) {
                        sb.append("<defect id=\""
                                + rs.getInt(1)
                                + "\" externalId=\""
                                + CTextUtils.escapeAttributeString(rs.getString(2)) + "\"/>");
                    }

                    break;
                }
                case 22:
                case 23:
                case 24: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_TEST_DEFECTS_MANTIS/BUGZILLA/TRAC...");
                    rs = stmt.executeQuery(p_query);

                    // The URL pattern's first "bug_id" text is replaced by the defect id, e.g.
                    // "view?id=bug_id" with id 57 gives "view?id=57". The pattern has no regex
                    // metacharacters, so replaceFirst treats it literally.
                    while (rs.next()) {
                        sb.append("<defect id=\""
                                + rs.getInt(1)
                                + "\" url=\""
                                + AppContext.defectTracker.getUrlPattern().replaceFirst("bug_id", rs.getString(1))
                                + "\"/>");
                    }

                    break;
                }
                case 25: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_TEST_DEFECTS_JIRA...");
                    rs = stmt.executeQuery(p_query);


                    while (rs.next()) {

                        // The key comes from the settings service that getCampaignSession loaded,
                        // and it fills the bug_id slot in place of the numeric id.
                        String jiraDefectId = ServiceRegistry.getSettingsService().getDefectKey(rs.getInt(1));
                        sb.append("<defect id=\"" + rs.getInt(1) + "\" url=\"" + AppContext.defectTracker.getUrlPattern().replaceFirst("bug_id", jiraDefectId) + "\"/>");
                    }
                    break;
                }
                case 26: {
                    rs = stmt.executeQuery(p_query);

                    // One empty specification element per linked specification.
                    while (rs.next()) {
                        sb.append("<specification id=\""
                                + rs.getInt(1)
                                + "\" name=\""
                                + CTextUtils.escapeAttributeString(rs.getString(2))
                                + "\"/>");
                    }

                    break;
                }
                case 27: {
                    rs = stmt.executeQuery(p_query);

                    // Requirement elements carry the name from the integrated requirement table.
                    while (rs.next()) {
                        sb.append("<requirement id=\""
                                + rs.getInt(1)
                                + "\" name=\""
                                + CTextUtils.escapeAttributeString(rs.getString(2))
                                + "\"/>");
                    }

                    break;
                }
                case 28: {
                    rs = stmt.executeQuery(p_query);

                    // Same element name as function 27, but with an externalId attribute instead
                    // of a name.
                    while (rs.next()) {
                        sb.append("<requirement id=\""
                                + rs.getInt(1)
                                + "\" externalId=\""
                                + CTextUtils.escapeAttributeString(rs.getString(2))
                                + "\"/>");
                    }

                    break;
                }
                case 30: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSION_TESTCASE_CONTENT...");
                    rs = stmt.executeQuery(p_query);

                    // One testcase element per row from getTestCases; NULL steps or description
                    // become empty strings so the '%' checks below work.
                    while (rs.next()) {
                        int caseId = rs.getInt(2);
                        String testSteps = rs.getString(11) == null ? "" : rs.getString(11);
                        String testDescription = rs.getString(12) == null ? "" : rs.getString(12);

                        //retrieves data from data_cache
                        Vector data = new Vector();
                        // The data cache is read only when steps or description contain '%'; this
                        // path needs testCaseDataCache to be set by getCampaignSession. A case
                        // missing from the cache leaves an empty Vector for parameter replacement.
                        if (testSteps.indexOf("%") >= 0
                                || testDescription.indexOf("%") >= 0) {
                            VectorDescriptor vd = (VectorDescriptor) testCaseDataCache.get(caseId);
                            if (vd != null) {
                                data = vd.items;
                            }
                        }

                        sb.append("<testcase index=\""
                                + rs.getInt(1)
                                + "\" "
                                + "id=\""
                                + caseId
                                + "\" "
                                + "name=\""
                                + CTextUtils.escapeAttributeString(rs.getString(3)) + "\" "
                                + "execution_id=\""
                                + rs.getInt(4) + "\" "
                                + "status=\""
                                + rs.getInt(5) + "\" "
                                + "instance_id=\""
                                + rs.getInt(7) + "\" "
                                + "agent_id=\""
                                + rs.getInt(8) + "\" "
                                + "agent_name=\""
                                + CTextUtils.escapeAttributeString(rs.getString(9)) + "\" "
                                + "instance_index=\""
                                + rs.getInt(10) + "\" >\n");
                        sb.append("    <steps>\n");
                        // Steps are written after parameter replacement without CDATA or escaping.
                        // The description is converted from pseudo-HTML first, then has its
                        // parameters replaced.
                        sb.append("       "
                                + Utilities.replaceParameters(testSteps, data)
                                + "\n");
                        sb.append("    </steps>\n");
                        sb.append("    <description><![CDATA["
                                + Utilities.replaceParameters(CConversionUtils.pseudoHtmlToHtml(testDescription, false), data)
                                + "]]></description>\n");
                        // Execution attachments use the execution id from column 4. The execution
                        // message in column 6 is then appended as raw text before the element
                        // closes.
                        sb.append(getTestCaseExecAttachments(rs.getString(4)));
                        sb.append(rs.getString(6));
                        sb.append("</testcase>");
                    }

                    break;
                }
                // Reads a single scalar value. The wasNull check makes a SQL NULL add nothing, so
                // callers get an empty string for both NULL and no row.
                case 400: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_ARG_1...");
                    rs = stmt.executeQuery(p_query);

                    if (rs.next()) {
                        final String field = rs.getString(1);

                        if (!rs.wasNull()) {
                            sb.append(field);
                        }
                    }

                    break;
                }


                default:
                    // An unknown id is only logged, so the caller receives just its start and end
                    // tags.
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + p_queryNumber + " not found !");
                    break;
            }
            // close ResultSet
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    AppRestart.promptRestart();
                }
            }
            // close Statement
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    AppRestart.promptRestart();
                }
            }
        }
        catch (SQLException ex) {
            // On a SQL error the failing query text is logged and a restart prompt is shown, and
            // the caller still gets the partial buffer.
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + p_query);
            ex.printStackTrace();

            AppRestart.promptRestart();
        } catch (Exception e) {
            // Every other exception, whatever its cause, is logged with the same connection-lost
            // message and also leads to the restart prompt.
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            AppRestart.promptRestart();
        } finally {
            // close ResultSet
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    AppRestart.promptRestart();
                }
            }
            // close Statement
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    AppRestart.promptRestart();
                }
            }
        }

        // The connection goes back to the pool after the finally block; sqlConn is still null when
        // getConnection itself threw.
        sb.append(p_endTag);

        // returns connection
        AppContext.dataSource.freeConnection(sqlConn);
        return sb.toString();
    }
}
