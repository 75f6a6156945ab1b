/*
 * Reads test and test-case text from the database through AppContext2.connection. Each getter
 * substitutes integer ids into a SQL template and calls runQuery, which reads only the first row;
 * because of ORDER BY revision DESC, that row is the newest revision. runQuery places the result
 * between a prefix string and a postfix string.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTextUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class TestDataQuery {

	public String getPrerequisites(int testid) {
		return runQuery((short) 1, "SELECT test_prerequisites FROM table_test_data WHERE test_id=#test_id# ORDER BY revision DESC".replaceFirst(
				"#test_id#", "" + testid), "", "");
	}

	public String getDescription(int testid) {
		return runQuery((short) 1, "SELECT test_description FROM table_test_data WHERE test_id=#test_id# ORDER BY revision DESC".replaceFirst(
				"#test_id#", "" + testid), "", "");
	}

	public String getCaseXml(int testid, int testcaseindex) {
		return runQuery(
				(short) 11,
				"SELECT testcase_name, testcase_description FROM table_case, table_case_case_data, table_case_data WHERE table_case.case_id=table_case_case_data.case_id AND table_case_case_data.data_id=table_case_data.data_id AND test_id=#test_id# AND testcase_index=#testcase_index# ORDER BY revision DESC"
						.replaceFirst("#test_id#", "" + testid).replaceFirst("#testcase_index#", "" + testcaseindex), "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>",
				"");
	}

	public String getCaseStepsXml(int testid, int testcaseindex) {
		return runQuery(
				(short) 11,
				"SELECT testcase_name, testcase_steps FROM table_case, table_case_case_data, table_case_data WHERE table_case.case_id=table_case_case_data.case_id AND table_case_case_data.data_id=table_case_data.data_id AND test_id=#test_id# AND testcase_index=#testcase_index# ORDER BY revision DESC"
						.replaceFirst("#test_id#", "" + testid).replaceFirst("#testcase_index#", "" + testcaseindex), "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>",
				"");
	}

	/**
	 * Type 1 appends the first column as it is; type 11 builds a testcase element from the escaped
	 * name and a CDATA body, and a null body gives an empty CDATA. Any other type, no matching row
	 * or a failed query leaves just the prefix plus the postfix. Example: getCaseXml(42, 3) for a
	 * case named Login yields the XML declaration followed by <testcase
	 * name="Login"><![CDATA[...]]></testcase>.
	 */
	public String runQuery(short testtype, String qry, String prefixstring, String postfixstring) {
		Statement statement = null;
		ResultSet rs = null;
		StringBuffer sqlresult = new StringBuffer();
		sqlresult.append(prefixstring);
		try {
			statement = AppContext2.connection.createStatement();
			switch (testtype) {
			case 1:
				rs = statement.executeQuery(qry);
				if (rs.next())
					sqlresult.append(rs.getString(1));
				break;

			case 11:
				rs = statement.executeQuery(qry);
				if (rs.next()) {
					sqlresult.append((new StringBuilder()).append("<testcase name=\"").append(CTextUtils.escapeAttributeString(rs.getString(1)))
							.append("\">").toString());
					sqlresult.append((new StringBuilder())
							.append("<![CDATA[")
							.append(rs.getString(2) == null ? "" : CTextUtils.escapeStringForCDATA(rs.getString(2)))
							.append("]]>")
							.toString());
					sqlresult.append("</testcase>");
				}
				break;
			}
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
				}
			if (statement != null)
				try {
					statement.close();
				} catch (SQLException e) {
				}
		} catch (SQLException sqlexception) {
			sqlexception.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			// Runs again after the closes above, so an exception still releases the result set and
			// statement; closing a JDBC object that is already closed has no effect.
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException sqlexception1) {
					sqlexception1.printStackTrace();
				}
			if (statement != null)
				try {
					statement.close();
				} catch (SQLException sqlexception2) {
					sqlexception2.printStackTrace();
				}
		}
		sqlresult.append(postfixstring);
		return sqlresult.toString();
	}
}
