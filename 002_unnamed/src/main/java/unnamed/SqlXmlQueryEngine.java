/*
 * Builds an XML description of the folder and specification hierarchy by running SQL queries and
 * nesting their results. runQuery uses its short id to choose how rows become XML, and several ids
 * call the other query methods once per row. One getRootFolderIds call therefore walks the root
 * folders (4) and each folder (5) with its attachments (100), specifications (7, each 8 with
 * attachments, tests 9 and a detail block) and subfolders (6, back to 5). Each level takes its own
 * pooled connection and returns it when done.
 */
package unnamed;

import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SqlXmlQueryEngine implements AppConstants, SqlQueries {

	/**
	 * Selects folders whose folder_id_2 is 4, excluding folder 4 itself, and concatenates the XML
	 * of each in folder-name order.
	 */
	public String getRootFolderIds() {
		ConnectionSetup.setMainWindowVisible(true);
		String xmlResult = runQuery((short)4,
				"SELECT folder_id FROM table_folder WHERE folder_id_2=4 AND folder_id!=4 ORDER BY folder_name",
				"", "", "");
		ConnectionSetup.setMainWindowVisible(false);
		return xmlResult;
	}
	
	/**
	 * Recursive through query 6: the returned folder element holds every subfolder's element, down
	 * the whole tree.
	 */
	public String getFolderXml(String folderId) {
		ConnectionSetup.setMainWindowVisible(true);
		String xmlResult = runQuery((short)5,
				"SELECT folder_id, folder_name, folder_description FROM table_folder WHERE folder_id=?",
				"", "", "", folderId);
		ConnectionSetup.setMainWindowVisible(false);
		return xmlResult;
	}
	
	private String getSubfolderXml(String folderId) {
		String xmlResult = runQuery((short)6,
				"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=? ORDER BY folder_name",
				"", "", "", folderId);
		return xmlResult;
	}

	private String getFolderSpecsXml(String folderId) {
		String xmlResult = runQuery((short)7,
				"SELECT specification_id FROM table_spec WHERE folder_id=? ORDER BY specification_name",
				"", "", "", folderId);
		return xmlResult;
	}

	private String getFolderAttachmentsXml(String folderId) {
		String xmlResult = runQuery((short)100,
				"SELECT attachment_id, attachment_name, hidden FROM table_folder_attach WHERE folder_id=? ORDER BY attachment_name",
				"", "", "", folderId);
		return xmlResult;
	}

	private String getSpecificationXml(String specId) {
		// The subquery tmp finds each specification's highest revision, so only that
		// table_spec_data row joins: specification 3 with revisions 1 and 2 yields only the
		// revision 2 row.
		String xmlResult = runQuery((short)8,
				"SELECT table_spec.specification_id, specification_isFormal, specification_name, specification_description, priority, status FROM table_spec, table_spec_data,    (     SELECT specification_id, MAX(revision) as rev     FROM table_spec_data     GROUP BY specification_id    ) tmp WHERE table_spec.specification_id=? AND table_spec.specification_id=table_spec_data.specification_id AND table_spec_data.specification_id=tmp.specification_id AND table_spec_data.revision=tmp.rev",
				"", "", "", specId);
		return xmlResult;
	}
	
	public String getSpecAttachmentsXml(String specId) {
		ConnectionSetup.setMainWindowVisible(true);
		String xmlResult = runQuery((short)100,
				"SELECT attachment_id, attachment_name, hidden FROM table_spec_attach WHERE specification_id=? ORDER BY attachment_name",
				"", "", "", specId);
		ConnectionSetup.setMainWindowVisible(false);
		return xmlResult;
	}
	
	private String getSpecTestsXml(String specId) {
		String xmlResult = runQuery((short)9,
				"SELECT table_test.test_id, test_name FROM table_spec_test, table_test WHERE specification_id=? AND table_spec_test.test_id=table_test.test_id ORDER BY test_id",
				"", "", "", specId);
		return xmlResult;
	}
	
	/**
	 * Runs the query (as specified by queryId) and returns an XML document.
	 */
	public String runQuery(short sqlEngine, String sqlQuery, String param1, String preSqlResult, String postSqlResult) {
		// Passes no id, so the private overload runs sqlQuery on a plain Statement with no bound
		// parameter.
		return runQuery(sqlEngine, sqlQuery, param1, preSqlResult, postSqlResult, null);
	}

	/**
	 * A PreparedStatement already holds its SQL and bound value, so it runs through
	 * executeQuery(); JDBC throws SQLException if the String form is called on a
	 * PreparedStatement.
	 */
	private static ResultSet executeQuery(Statement stmt, String sqlQuery) throws SQLException {
		if (stmt instanceof PreparedStatement) {
			return ((PreparedStatement)stmt).executeQuery();
		}
		return stmt.executeQuery(sqlQuery);
	}

	/**
	 * The result is preSqlResult, then the rows' XML, then postSqlResult. On any exception the
	 * error is logged and a restart is prompted. Whatever XML was appended before the failure is
	 * still returned between the pre and post text.
	 */
	private String runQuery(short sqlEngine, String sqlQuery, String param1, String preSqlResult, String postSqlResult, String idParam) {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs;
		String queryResult;
		StringBuffer docBuf;

		docBuf = new StringBuffer();
		docBuf.append(preSqlResult);
		queryResult = "";

		rs = null;
		conn = null;
		stmt = null;
		try {
			conn = Globals.connectionPool.getConnection();
			// A non-null idParam is bound as a string to parameter 1, so the SQL must contain a ?
			// placeholder.
			if (idParam != null) {
				PreparedStatement pstmt = conn.prepareStatement(sqlQuery);
				stmt = pstmt;
				pstmt.setString(1, idParam);
			}
			else {
				stmt = conn.createStatement();
			}

			switch (sqlEngine) {
				case 4 :
					CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETSPECROOTFOLDERS...");
					rs = executeQuery(stmt, sqlQuery);
					// Each root id triggers a full getFolderXml call while this result set is
					// still open and this connection still held, so nesting depth sets how many
					// connections are in use at once.
					while ((rs != null) && (rs.next() == true)) {
						docBuf.append(getFolderXml(rs.getString(1)));
					}
					break;

				case 5 :
					CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER...");
					rs = executeQuery(stmt, sqlQuery);
					if ((rs != null) && (rs.next() == true)) {
						// The id is written as an int and the name is attribute-escaped. The
						// description passes through pseudoHtmlToHtml and is wrapped in CDATA so
						// its markup is not parsed as XML.
						docBuf.append("      <folder id=\"" + rs.getInt(1) + "\" name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\">\n");
						docBuf.append("         <description><![CDATA[" + CConversionUtils.pseudoHtmlToHtml(rs.getString(3), false) + "]]></description>\n");
						// Child order inside a folder is fixed: attachments, then specifications,
						// then subfolders.
						docBuf.append(getFolderAttachmentsXml(rs.getString(1)));
						docBuf.append(getFolderSpecsXml(rs.getString(1)));
						docBuf.append(getSubfolderXml(rs.getString(1)));
						docBuf.append("      </folder>\n");
					}
					break;

				case 6 :
					CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER_SUBFOLDERS...");
					rs = executeQuery(stmt, sqlQuery);

					while ((rs != null) && (rs.next() == true)) {
						docBuf.append(getFolderXml(rs.getString(1)));
					} // while rs != null
					break;

				case 7 :
					CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER_SPECIFICATIONS...");
					rs = executeQuery(stmt, sqlQuery);

					while ((rs != null) && (rs.next() == true)) {
						docBuf.append(getSpecificationXml(rs.getString(1)));
					}
					break;

				case 8 :
					CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETSPECIFICATION...");
					rs = executeQuery(stmt, sqlQuery);

					// Specification : SpecId, isFormal, Name, Description, Priority, Status
					while ((rs != null) && (rs.next() == true)) {
						// Columns are read by position in the SELECT order noted above; priority
						// and status come back as shorts.
						docBuf.append("         <specification id=\"" + rs.getInt(1) + "\" " +
								"isFormal=\"" + rs.getInt(2) + "\" " + 
								"name=\"" + CTextUtils.escapeAttributeString(rs.getString(3)) + "\" " + 
								"priority=\"" + rs.getShort(5) + "\" " +
								"status=\"" + rs.getShort(6)+"\">\n");
						docBuf.append("            <description><![CDATA[" + CConversionUtils.pseudoHtmlToHtml(rs.getString(4), false) + "]]></description>\n");
						docBuf.append(getSpecAttachmentsXml(rs.getString(1)));
						docBuf.append(getSpecTestsXml(rs.getString(1)));
						// The detail block comes from the database service rather than from one of
						// this engine's query ids.
						docBuf.append(ServiceLocator.getDatabaseService().getSpecificationDetailXml(rs.getString(1)));
						
						docBuf.append("         </specification>\n");
					}
					break;

				case 9 :
					CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETSPECIFICATION_TESTS...");
					rs = executeQuery(stmt, sqlQuery);

					while ((rs != null) && (rs.next() == true)) {
						docBuf.append("         <test id=\"" + rs.getInt(1) + "\" name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\"/>\n");
					} // while rs != null
					break;

				case 100 :
					// Serves both folder and specification attachments; only the SQL passed in
					// decides which table is read.
					CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCATEGORYATTACHMENTS...");
					rs = executeQuery(stmt, sqlQuery);
					
					// Category attachments : AttachmentId, AttachedFileName, Hidden
					while ((rs != null) && (rs.next() == true)) {
						// The element is self-closing, and hidden is written as the column's
						// string value.
						docBuf.append("   <attachment id=\"" + rs.getInt(1) + "\" " +
								"name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" "  + 
								"hidden=\"" + rs.getString(3) +"\" /" + ">\n");
					}
					break;

				default :
					// An unknown id runs no query, so the result is just preSqlResult followed by
					// postSqlResult.
					CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQL Function Id " + sqlEngine + " not found !");
					break;
			}

			// close access to the recordset and statement elements
			if (rs != null) {
				try {
					rs.close();
				}
				catch (SQLException e2) {
					CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + e2.getMessage());
					ConnectionRecovery.promptAppRestart();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				}
				catch (SQLException e3) {
					CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + e3.getMessage());
					ConnectionRecovery.promptAppRestart();
				}
			}
		}
		catch (SQLException ex) {
			CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
			CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "Query: " + sqlQuery);
			queryResult = "";
			ex.printStackTrace();
			ConnectionRecovery.promptAppRestart();
		}
		catch (Exception e) { // connection failed
			CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			ConnectionRecovery.promptAppRestart();
		}
		finally {
			if (rs != null) {
				try {
					rs.close();
				}
				catch (SQLException e2) {
					CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + e2.getMessage());
					ConnectionRecovery.promptAppRestart();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				}
				catch (SQLException e3) {
					CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + e3.getMessage());
					ConnectionRecovery.promptAppRestart();
				}
			}
		}
		// Runs after success or failure, so the result always ends with postSqlResult.
		docBuf.append(postSqlResult);
		queryResult = docBuf.toString();
		docBuf = null;

		// This level's connection goes back to the pool only after every nested query has returned
		// its own.
		Globals.connectionPool.freeConnection(conn);
		return queryResult;
	}
}
