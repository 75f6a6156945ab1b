package com.zenrano.xapiserver;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsLog;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import unnamed.AppContext;

/**
 * The main-database reads of the API server, on connections of AppContext.connectionPool. Lists
 * come back as XML (root element holding one element per row, row values as attributes), single
 * values as text ("" when there is no row). SQL errors are traced and give an empty result.
 */
public class TestDataQueries {

	/** Tests that cover a SUT: through requirements directly, or through specifications. */
	private static final String SUT_COVERAGE_TESTS =
			"SELECT rt.test_id FROM table_sut_req sr, table_req_test rt WHERE sr.requirement_id=rt.requirement_id AND sr.sut_id=? "
			+ "UNION SELECT st.test_id FROM table_sut_req sr, table_req_spec rs, table_spec_test st "
			+ "WHERE sr.requirement_id=rs.requirement_id AND rs.specification_id=st.specification_id AND sr.sut_id=?";

	/** Defect name with the status, severity and priority of its latest revision. */
	private static final String DEFECT_SUMMARY =
			"SELECT d.defect_id, d.defect_name, dd.status, dd.severity, dd.priority FROM table_def_int d, table_def_int_data dd "
			+ "WHERE d.defect_id=dd.defect_id AND dd.revision=(SELECT MAX(revision) FROM table_def_int_data WHERE defect_id=d.defect_id) ";

	private static final String[] ID_NAME = {"id", "name"};
	private static final String[] DEFECT_ATTRIBUTES = {"id", "name", "status", "severity", "priority"};

	public static String getUserId(String userName) {
		return value("SELECT user_id FROM table_user WHERE user_name=?", userName);
	}

	/** The user id when the user is enabled, else "". */
	public static String getUserEnabled(String userId) {
		return value("SELECT user_id FROM table_user WHERE user_id=? AND user_enabled=1", userId);
	}

	public static String getDatabaseEncryptedPassword(String userName) {
		return value("SELECT user_password FROM table_user WHERE user_name=?", userName);
	}

	public static String getAllSutsXml() {
		return xml("root", "object", ID_NAME, "SELECT sut_id, sut_name FROM table_sut ORDER BY sut_name");
	}

	/** Campaigns with at least one session on the SUT. */
	public static String getCampaignsXml(String sutId) {
		return xml("root", "object", ID_NAME, "SELECT DISTINCT c.campaign_id, c.campaign_name FROM table_camp c, table_sess s "
				+ "WHERE c.campaign_id=s.campaign_id AND s.sut_id=? ORDER BY c.campaign_name", sutId);
	}

	public static String getCampaignSessionsXml(String sutId, String campaignId) {
		return xml("root", "object", ID_NAME, "SELECT campaign_session_id, campaign_session_name FROM table_sess "
				+ "WHERE sut_id=? AND campaign_id=? ORDER BY campaign_session_name", sutId, campaignId);
	}

	/** The agents that ran the session, each with its number of instances. */
	public static String getAgentResultsXml(String sessionId) {
		return xml("list", "agent", new String[] {"id", "name", "nbInstances"}, "SELECT a.agent_id, a.agent_name, COUNT(i.instance_id) "
				+ "FROM table_agent a, table_instance i WHERE a.agent_id=i.agent_id AND i.campaign_session_id=? "
				+ "GROUP BY a.agent_id, a.agent_name ORDER BY a.agent_name", sessionId);
	}

	public static String getInstanceTestResultsXml(String sessionId, String agentId, String instanceIndex) {
		return xml("list", "test", new String[] {"id", "name", "status"}, "SELECT t.test_id, t.test_name, te.test_exec_result "
				+ "FROM table_test_exec te, table_instance i, table_test t WHERE te.instance_id=i.instance_id AND te.test_id=t.test_id "
				+ "AND i.campaign_session_id=? AND i.agent_id=? AND i.instance_index=? ORDER BY te.timestamp", sessionId, agentId, instanceIndex);
	}

	public static String getTestcaseResultsXml(String testId, String sessionId, String agentId, String instanceIndex) {
		return xml("list", "testcase", new String[] {"id", "name", "index", "status"}, "SELECT c.case_id, c.testcase_name, c.testcase_index, ce.testcase_exec_result "
				+ "FROM table_case_exec ce, table_instance i, table_case c WHERE ce.instance_id=i.instance_id AND ce.case_id=c.case_id "
				+ "AND c.test_id=? AND i.campaign_session_id=? AND i.agent_id=? AND i.instance_index=? ORDER BY c.testcase_index",
				testId, sessionId, agentId, instanceIndex);
	}

	public static String getCampaignIdForSession(String sessionId) {
		return value("SELECT campaign_id FROM table_sess WHERE campaign_session_id=?", sessionId);
	}

	/** One element for the session: its id attribute is the session's SUT id. */
	public static String getSessionXml(String sessionId) {
		List<String[]> rows = rows("SELECT sut_id, campaign_session_name FROM table_sess WHERE campaign_session_id=?", sessionId);
		// an unknown session answers a session of no SUT, as one without SUT does
		String[] row = rows.isEmpty() ? new String[] {null, ""} : rows.get(0);
		return "<session id=\"" + CTextUtils.escapeAttributeString(row[0] == null ? "" : row[0])
				+ "\" name=\"" + CTextUtils.escapeAttributeString(row[1]) + "\"/>";
	}

	public static String getSutCoverageXml(String sutId) {
		return xml("root", "object", new String[] {"id"}, SUT_COVERAGE_TESTS, sutId, sutId);
	}

	/** The testcases of the tests covering the SUT. */
	public static String getSutCoverageCasesXml(String sutId) {
		return xml("root", "object", new String[] {"id"}, "SELECT case_id FROM table_case WHERE test_id IN (" + SUT_COVERAGE_TESTS + ")", sutId, sutId);
	}

	public static String getSessionTestsXml(String sessionId) {
		return xml("root", "test", new String[] {"id", "status"}, "SELECT test_id, test_exec_result FROM table_test_exec WHERE campaign_session_id=?", sessionId);
	}

	public static String getSessionTestcasesXml(String sessionId) {
		return xml("root", "testcase", new String[] {"id", "status"}, "SELECT case_id, testcase_exec_result FROM table_case_exec WHERE campaign_session_id=?", sessionId);
	}

	/** Number of sessions run on the SUT. */
	public static String getSutExecutionCount(String sutId) {
		return value("SELECT COUNT(*) FROM table_sess WHERE sut_id=?", sutId);
	}

	/** Number of sessions of the campaign run on the SUT. */
	public static String getSutCampaignExecutionCount(String sutId, String campaignId) {
		return value("SELECT COUNT(*) FROM table_sess WHERE sut_id=? AND campaign_id=?", sutId, campaignId);
	}

	/** Defects linked to the SUT. */
	public static String getSutDirectBugsXml(String sutId) {
		return xml("root", "object", DEFECT_ATTRIBUTES, DEFECT_SUMMARY + "AND d.defect_id IN (SELECT defect_id FROM table_def_int_sut WHERE sut_id=?)", sutId);
	}

	/** Defects attached to test executions of the sessions run on the SUT. */
	public static String getSutIndirectBugsXml(String sutId) {
		return xml("root", "object", DEFECT_ATTRIBUTES, DEFECT_SUMMARY + "AND d.defect_id IN (SELECT ted.defect_id FROM table_test_exec_def ted, "
				+ "table_test_exec te, table_sess s WHERE ted.test_exec_id=te.test_exec_id AND te.campaign_session_id=s.campaign_session_id AND s.sut_id=?)", sutId);
	}

	/**
	 * The latest revision of a defect: one child per field, with a name attribute and either a value
	 * attribute or, for the long texts, a text child. Null when the defect does not exist.
	 */
	public static Node getBugDetailsXml(String bugId) {
		List<String[]> rows = rows("SELECT d.defect_id, d.defect_name, dd.status, dd.severity, dd.priority, dd.reproducibility, dd.platform_id, dd.os_id, "
				+ "dd.fix_target_version, dd.completion_percentage, dd.date_submitted, dd.revision, dd.defect_description, dd.step_to_reproduce, dd.fix_description "
				+ "FROM table_def_int d, table_def_int_data dd WHERE d.defect_id=dd.defect_id AND d.defect_id=? ORDER BY dd.revision DESC", bugId);
		Document doc = CXmlDocumentFactory.createXMLDoc("<defect/>");
		Element root = doc.getDocumentElement();
		// an unknown defect answers a defect without fields
		if (rows.isEmpty()) return root;
		String[] names = {"id", "name", "status", "severity", "priority", "reproducibility", "platform", "os",
				"fix target version", "completion percentage", "date submitted", "revision", "description", "steps to reproduce", "fix description"};
		String[] row = rows.get(0);
		for (int i = 0; i < names.length; i++) {
			Element field = doc.createElement("field");
			field.setAttribute("name", names[i]);
			String value = row[i] == null ? "" : row[i];
			// The long texts go as text children, unless empty (a text child must exist to be read).
			if (i >= 12 && value.length() > 0) field.appendChild(doc.createTextNode(value));
			else field.setAttribute("value", value);
			root.appendChild(field);
		}
		return root;
	}

	/** The defect as an HTML page, one table row per field. */
	public static String getBugDetailsHtmlContent(String bugId) {
		Node defect = getBugDetailsXml(bugId);
		if (!defect.hasChildNodes()) return "<html><body>defect " + CTextUtils.escapeAttributeString(bugId) + " not found</body></html>";
		StringBuffer b = new StringBuffer("<html><body><table>");
		for (Node field = defect.getFirstChild(); field != null; field = field.getNextSibling()) {
			Node value = field.getAttributes().getNamedItem("value");
			b.append("<tr><th>" + CTextUtils.escapeAttributeString(field.getAttributes().getNamedItem("name").getNodeValue()) + "</th><td>"
					+ (value != null ? CTextUtils.escapeAttributeString(value.getNodeValue()) : CConversionUtils.pseudoHtmlToHtml(field.getFirstChild().getNodeValue(), false))
					+ "</td></tr>");
		}
		return b.append("</table></body></html>").toString();
	}

	/**
	 * The defect statistics stored for the current bug tracker between two dates: a root holding
	 * one stat element (date attribute) per stored snapshot, whose content is the stored stat XML.
	 * An empty container selects the statistics stored without container.
	 */
	public static String getBugStatisticsXml(short containerType, short type, String container, Calendar from, Calendar to) {
		String sql = "SELECT date_submitted, stat FROM table_def_stat WHERE database_type=? AND container_type=? AND type=? AND "
				+ (container.length() == 0 ? "container IS NULL" : "container=?") + " AND date_submitted>=? AND date_submitted<=? ORDER BY date_submitted";
		Timestamp f = new Timestamp(from.getTimeInMillis()), t = new Timestamp(to.getTimeInMillis());
		List<String[]> rows = container.length() == 0
				? rows(sql, (int) AppContext.bugTrackingType, (int) containerType, (int) type, f, t)
				: rows(sql, (int) AppContext.bugTrackingType, (int) containerType, (int) type, container, f, t);
		StringBuffer b = new StringBuffer("<root>");
		for (String[] row : rows) {
			b.append("<stat date=\"" + CTextUtils.escapeAttributeString(row[0]) + "\">" + (row[1] == null ? "" : row[1]) + "</stat>");
		}
		return b.append("</root>").toString();
	}

	public static String getAllCategoriesXml() {
		return xml("root", "category", ID_NAME, "SELECT category_id, category_name FROM table_category ORDER BY category_name");
	}

	/** Links the defects raised on the session's test executions to the session's SUT. */
	public static int recordCampaignSessionDefects(String sessionId) {
		return update("INSERT IGNORE INTO table_def_int_sut (type, defect_id, sut_id) SELECT DISTINCT 1, ted.defect_id, s.sut_id "
				+ "FROM table_test_exec_def ted, table_test_exec te, table_sess s WHERE ted.test_exec_id=te.test_exec_id "
				+ "AND te.campaign_session_id=s.campaign_session_id AND s.sut_id IS NOT NULL AND s.campaign_session_id=?", sessionId);
	}

	public static Hashtable getUserIdUserNameHashtable() {
		Hashtable userNames = new Hashtable();
		for (String[] row : rows("SELECT user_id, user_name FROM table_user")) {
			userNames.put(Integer.valueOf(row[0]), row[1]);
		}
		return userNames;
	}

	public static String getUserIdCountryIdCoded() {
		return xml("root", "object", ID_NAME, "SELECT user_id, country_id FROM table_user WHERE country_id IS NOT NULL");
	}

	/** Per user, the comma-separated weekend days of the user's country. */
	public static String getUserIdWeekendDaysCoded() {
		return xml("root", "object", ID_NAME, "SELECT u.user_id, w.days FROM table_user u, table_weekend w WHERE u.country_id=w.country_id");
	}

	public static String getPlatformsCoded() {
		return xml("root", "object", ID_NAME, "SELECT platform_id, platform_name FROM table_platform");
	}

	public static String getOsCoded() {
		return xml("root", "object", ID_NAME, "SELECT os_id, os_name FROM table_os");
	}

	public static String getCountriesCoded() {
		return xml("root", "object", ID_NAME, "SELECT country_id, country_name FROM table_country");
	}

	private static String value(String sql, Object... params) {
		List<String[]> rows = rows(sql, params);
		return rows.isEmpty() || rows.get(0)[0] == null ? "" : rows.get(0)[0];
	}

	private static String xml(String root, String element, String[] attributes, String sql, Object... params) {
		StringBuffer b = new StringBuffer("<" + root + ">");
		for (String[] row : rows(sql, params)) {
			b.append("<" + element);
			for (int i = 0; i < attributes.length; i++) {
				b.append(" " + attributes[i] + "=\"" + CTextUtils.escapeAttributeString(row[i] == null ? "" : row[i]) + "\"");
			}
			b.append("/>");
		}
		return b.append("</" + root + ">").toString();
	}

	private static List<String[]> rows(String sql, Object... params) {
		List<String[]> rows = new ArrayList<String[]>();
		Connection connection = null;
		try {
			connection = AppContext.connectionPool.getConnection();
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				bind(statement, params);
				ResultSet resultSet = statement.executeQuery();
				int columns = resultSet.getMetaData().getColumnCount();
				while (resultSet.next()) {
					String[] row = new String[columns];
					for (int i = 0; i < columns; i++) row[i] = resultSet.getString(i + 1);
					rows.add(row);
				}
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			CTraceUtils.trace(IConstantsLog.LOG_PRIORITY_SEVERE, true, "[api queries   ]  ", "SQLException: " + e.getMessage() + " in " + sql);
		} finally {
			if (connection != null) AppContext.connectionPool.freeConnection(connection);
		}
		return rows;
	}

	private static int update(String sql, Object... params) {
		Connection connection = null;
		try {
			connection = AppContext.connectionPool.getConnection();
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				bind(statement, params);
				return statement.executeUpdate();
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			CTraceUtils.trace(IConstantsLog.LOG_PRIORITY_SEVERE, true, "[api queries   ]  ", "SQLException: " + e.getMessage() + " in " + sql);
			return -1;
		} finally {
			if (connection != null) AppContext.connectionPool.freeConnection(connection);
		}
	}

	private static void bind(PreparedStatement statement, Object... params) throws SQLException {
		for (int i = 0; i < params.length; i++) statement.setObject(i + 1, params[i]);
	}
}
