/*
 * Fetches stored test and testcase text for the simple manual launcher with plain JDBC over the
 * connection in CSimpleManualLauncherGlobals, which must be open before any call. Each text getter
 * fills a query template and passes it to executeSQLQuery, which reads only the first row and
 * returns it either as raw text or as one XML testcase element. getTestcase_EditorType binds its
 * id through a prepared statement instead. Failures are printed and give an empty or prefix-only
 * string rather than an exception.
 */
package com.zenrano.xlauncher.simple_manual.sql.get;

import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xlauncher.simple_manual.CSimpleManualLauncherGlobals;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Reads test and testcase text through the launcher's own connection (CSimpleManualLauncherGlobals), newest
 * revision first, one row per query.
 */
public class CSimpleManualLauncherSqlGetEngine {

	/**
	 * The getters replace #test_id# and #testcase_index# with replaceFirst, and each marker
	 * appears once per template. DESC ordering puts the newest revision in the first row, which is
	 * the only row read.
	 */
	static final String GET_TEST_PREREQUISITES = "SELECT test_prerequisites FROM table_test_data WHERE test_id=#test_id# ORDER BY revision DESC";
	static final String GET_TEST_DESCRIPTION = "SELECT test_description FROM table_test_data WHERE test_id=#test_id# ORDER BY revision DESC";
	static final String GET_TESTCASE_DESCRIPTION = "SELECT testcase_name, testcase_description FROM table_case, table_case_case_data, table_case_data WHERE table_case.case_id=table_case_case_data.case_id AND table_case_case_data.data_id=table_case_data.data_id AND test_id=#test_id# AND testcase_index=#testcase_index# ORDER BY revision DESC";
	static final String GET_TESTCASE_STEPS = "SELECT testcase_name, testcase_steps FROM table_case, table_case_case_data, table_case_data WHERE table_case.case_id=table_case_case_data.case_id AND table_case_case_data.data_id=table_case_data.data_id AND test_id=#test_id# AND testcase_index=#testcase_index# ORDER BY revision DESC";
	static final String GET_TESTCASE_EDITOR_TYPE = "SELECT editor_type FROM table_case_case_data, table_case_data WHERE table_case_case_data.data_id=table_case_data.data_id AND table_case_case_data.case_id=? ORDER BY revision DESC";
	static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

	public String getTest_Prerequisites(int test_id) {
		// For test_id 42 the query becomes ... WHERE test_id=42 ORDER BY revision DESC. Type 1
		// with an empty prefix and postfix returns only the column text, or "" when the column is
		// NULL or no row matches.
		return executeSQLQuery((short) 1, GET_TEST_PREREQUISITES.replaceFirst("#test_id#", "" + test_id), "", "");
	}

	public String getTest_Description(int test_id) {
		return executeSQLQuery((short) 1, GET_TEST_DESCRIPTION.replaceFirst("#test_id#", "" + test_id), "", "");
	}

	/**
	 * An XML declaration followed by <testcase name="..."><![CDATA[description]]></testcase>, or
	 * the declaration alone when no row matches.
	 */
	public String getTestcase_Description(int test_id, int testcase_index) {
		// test_id is substituted before testcase_index. With name Login and text Open page, the
		// result is the declaration followed by <testcase name="Login"><![CDATA[Open
		// page]]></testcase>.
		return executeSQLQuery((short) 11, GET_TESTCASE_DESCRIPTION.replaceFirst("#test_id#", "" + test_id)
				.replaceFirst("#testcase_index#", "" + testcase_index), XML_DECLARATION, "");
	}

	/**
	 * Same shape as getTestcase_Description, but built from the testcase_steps column.
	 */
	public String getTestcase_Testplan(int test_id, int testcase_index) {
		return executeSQLQuery((short) 11, GET_TESTCASE_STEPS.replaceFirst("#test_id#", "" + test_id)
				.replaceFirst("#testcase_index#", "" + testcase_index), XML_DECLARATION, "");
	}

	/**
	 * Editor type of the latest revision of a testcase: "1" tree procedure, "2" grid procedure; ""
	 * when not found or on error.
	 */
	public String getTestcase_EditorType(int testcase_id) {
		String editorType = "";
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = CSimpleManualLauncherGlobals.connection.prepareStatement(GET_TESTCASE_EDITOR_TYPE);
			statement.setInt(1, testcase_id);
			resultSet = statement.executeQuery();
			// Only the first row, the newest revision, is read. An editor_type that is SQL NULL
			// gives null here, because getString returns null for SQL NULL.
			if (resultSet.next()) {
				editorType = resultSet.getString(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(resultSet, statement);
		}
		return editorType;
	}

	/**
	 * Type 1 appends column 1 of the first row; type 11 builds a testcase element from columns 1
	 * (name) and 2 (text). Errors are printed, not thrown: a failed query gives prefix plus postfix.
	 */
	public String executeSQLQuery(short type, String sql_stmt, String prefix_str, String postfix_str) {
		// The prefix is in the buffer from the start and the postfix is appended after the finally
		// block, so both appear even when the query throws.
		StringBuffer buffer = new StringBuffer(prefix_str);
		Statement statement = null;
		ResultSet resultSet = null;
		try {
			statement = CSimpleManualLauncherGlobals.connection.createStatement();
			resultSet = statement.executeQuery(sql_stmt);
			if (resultSet.next()) {
				// Any type other than 1 or 11 appends nothing, so the result is prefix plus
				// postfix.
				if (type == 1) {
					buffer.append(resultSet.getString(1) == null ? "" : resultSet.getString(1));
				} else if (type == 11) {
					buffer.append("<testcase name=\"" + CTextUtils.escapeAttributeString(resultSet.getString(1)) + "\">");
					buffer.append("<![CDATA[" + (resultSet.getString(2) == null ? "" : CTextUtils.escapeStringForCDATA(resultSet.getString(2))) + "]]>");
					buffer.append("</testcase>");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(resultSet, statement);
		}
		buffer.append(postfix_str);
		return buffer.toString();
	}

	/**
	 * The result set is closed before its statement. A failure while closing is printed and not
	 * rethrown.
	 */
	private static void close(ResultSet resultSet, Statement statement) {
		try {
			if (resultSet != null) resultSet.close();
			if (statement != null) statement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
