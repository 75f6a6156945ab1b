/*
 * Builds XML fragments for defect folders, their defects, attachments and assignees. For tracker
 * types 1 and 2 it runs SQL on the folder and defect tables; for type 6 it reads from the settings
 * service. The public getters choose a query by Globals.bugTrackerType and hand it to runQuery,
 * whose function id decides how each row becomes XML. Several cases call back into getFolderXml or
 * getDefectXml for each row, so the folder tree is walked depth first with children nested in the
 * parent's string. The folders table and the loaded flag are shared state, set by ensureLoaded and
 * cleared by unloadCache.
 */
package unnamed;

import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;

/**
 * XML production code
 */
public class FolderQueries implements AppConstants, SqlQueries, SelectionLevels {

	/**
	 * Integer folder ids mapped to LabeledValue entries; assigned only when the tracker type is 6.
	 */
	Hashtable folders;
	private boolean loaded = false;

	/**
	 * Refreshes the settings service and takes its folder table once per load cycle. For other
	 * tracker types it only sets the flag.
	 */
	private void ensureLoaded() {
		if (loaded == false) {
			if (Globals.bugTrackerType == 6) {
				ServiceLocator.getSettingsService().refresh();
				folders = ServiceLocator.getSettingsService().getFolders();
			}
			loaded = true;
		}
	}

	/**
	 * getFolderXml calls this at its end. So in a type-6 getRootFoldersXml, every folder after the
	 * first refreshes the service again and replaces folders. The key enumeration keeps walking
	 * the table it started on.
	 */
	private void unloadCache() {
		loaded = false;
	}

	/**
	 * Parses the id and prints it again, so " 042 " becomes "42". Only a signed integer reaches
	 * the SQL text, with no $ or backslash for replaceFirst to read. Non-numeric input throws
	 * NumberFormatException.
	 */
	private static String numericId(String id) {
		return String.valueOf(Integer.parseInt(id.trim()));
	}

	/**
	 * Puts the external id in place of the first "bug_id" in the URL pattern, taking the id
	 * literally (null counts as empty), and escapes the result for use in an XML attribute.
	 */
	private static String defectUrlAttribute(String extId) {
		// A pattern without "bug_id" comes back unchanged apart from the escaping.
		String url = Globals.bugTrackerConfig.getUrlPattern().replaceFirst("bug_id", Matcher.quoteReplacement(extId == null ? "" : extId));
		return CTextUtils.escapeAttributeString(url);
	}

	public String getRootFoldersXml() {
		ConnectionSetup.setMainWindowVisible(true);
		ensureLoaded();
		String ret = "";
		// Tracker types other than 1, 2 and 6 give "". Types 1 and 2 list the children of folder
		// 7, excluding folder 7, by name; runQuery case 3 expands each through getFolderXml.
		switch (Globals.bugTrackerType) {
			case 1:
			case 2:
				ret = runQuery((short) 3,
						"SELECT folder_id FROM table_folder WHERE folder_id_2=7 AND folder_id!=7 ORDER BY folder_name",
						"", "", "");
				break;
			case 6:
				StringBuffer sb = new StringBuffer();
				// Hashtable key order is unspecified, so type-6 root folders come out in no
				// defined order, unlike the name-sorted SQL path.
				Enumeration e = folders.keys();
				while (e.hasMoreElements()) {
					int folderId = (Integer) e.nextElement();
					sb.append(getFolderXml("" + folderId));
				}
				ret = sb.toString();
				break;
		}
		unloadCache();
		ConnectionSetup.setMainWindowVisible(false);
		return ret;
	}

	public String getFolderXml(String folderId) {
		ConnectionSetup.setMainWindowVisible(true);
		ensureLoaded();
		String ret = "";
		switch (Globals.bugTrackerType) {
			case 1:
			case 2:
				// Case 4 emits at most one folder element, so an unknown id gives "".
				ret = runQuery((short) 4,
						"SELECT folder_id, folder_name, folder_description FROM table_folder WHERE folder_id=#folder_id#".replaceFirst("#folder_id#", numericId(folderId)),
						"", "", "");
				break;
			case 6:
				StringBuffer sb = new StringBuffer();
				// The id is boxed to Integer to match the table keys. An id missing from the table
				// gives null and a NullPointerException on the next line. Type-6 folders hold only
				// their defects.
				LabeledValue lv = (LabeledValue) folders.get(Integer.parseInt(folderId));
				String curId = lv.key;
				String curName = lv.label;
				sb.append("<folder id=\"" + curId + "\" name=\"" + CTextUtils.escapeAttributeString(curName) + "\">\n");
				sb.append(getFolderDefectsXml(curId));
				sb.append("</folder>\n");
				ret = sb.toString();
				break;
		}
		unloadCache();
		ConnectionSetup.setMainWindowVisible(false);
		return ret;
	}

	private String getSubfoldersXml(String folderId) {
		// Each child row goes back through getFolderXml, so the recursion depth follows the folder
		// nesting.
		return runQuery((short) 5,
				"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", numericId(folderId)),
				"", "", "");
	}

	private String getFolderDefectsXml(String folderId) {
		// Types 1 and 2 read defect ids from different tables, sorted by name or by external id
		// descending. Case 6 then expands each id through getDefectXml. Type 6 builds elements
		// straight from the records and uses dr.toString() as the name.
		switch (Globals.bugTrackerType) {
			case 1:
				return runQuery((short) 6,
						"SELECT defect_id FROM table_def_int WHERE folder_id=#folder_id# ORDER BY defect_name".replaceFirst("#folder_id#", numericId(folderId)),
						"", "", "");
			case 2:
				return runQuery((short) 6,
						"SELECT defect_id FROM table_def_generic WHERE folder_id=#folder_id# ORDER BY external_id DESC".replaceFirst("#folder_id#", numericId(folderId)),
						"", "", "");
			case 6:
				Vector v = ServiceLocator.getSettingsService().getDefects(folderId);
				Enumeration e = v.elements();
				DefectRecord dr;
				StringBuffer sb = new StringBuffer();
				while (e.hasMoreElements()) {
					dr = (DefectRecord) e.nextElement();
					int curId = dr.id;
					String curExtId = dr.externalId;
					String curName = dr.toString();
					// The first "bug_id" in the URL pattern is replaced by the external id, e.g.
					// "view?id=bug_id" with "42" gives "view?id=42". The id is taken literally
					// and the URL is escaped for the attribute.
					sb.append("         <defect id=\"" + curId + "\" name=\"" + CTextUtils.escapeAttributeString(curName) + "\" url=\"" + defectUrlAttribute(curExtId) + "\">\n");
					sb.append("         </defect>\n");
				}
				return sb.toString();
		}
		return "";
	}

	private String getFolderAttachmentsXml(String folderId) {
		return runQuery((short) 100,
				"SELECT attachment_id, attachment_name, hidden FROM table_folder_attach WHERE folder_id=#folder_id# ORDER BY attachment_name".replaceFirst("#folder_id#", numericId(folderId)),
				"", "", "");
	}

	public String getDefectXml(String defectId) {
		switch (Globals.bugTrackerType) {
			case 1:
				// The derived table keeps the highest revision for each defect, so only the latest
				// data row joins. A defect with no data row, or with no matching platform or OS,
				// yields nothing.
				return runQuery((short) 20,
						"SELECT table_def_int.defect_id AS did, defect_name, defect_description, priority,     severity,     (    SELECT user_name \t FROM table_user \t WHERE user_id=reporter \t ) AS repname,     status, step_to_reproduce,     reproducibility, fix_target_date, fix_target_version, completion_percentage,     fix_type, fix_description, fix_patches,     platform_name, os_name FROM table_def_int, table_def_int_data, table_platform, table_os,    (     SELECT defect_id, MAX(revision) as rev     FROM table_def_int_data     GROUP BY defect_id    ) tmp WHERE table_def_int.defect_id=table_def_int_data.defect_id AND table_def_int_data.defect_id=tmp.defect_id AND table_def_int_data.revision=tmp.rev AND table_def_int_data.platform_id=table_platform.platform_id AND table_def_int_data.os_id=table_os.os_id AND table_def_int.defect_id=#defect_id#".replaceFirst("#defect_id#", numericId(defectId)),
						"", "", "");
			case 2:
				return runQuery((short) 21,
						"SELECT defect_id, external_id FROM table_def_generic WHERE defect_id=#defect_id#"
						.replaceFirst("#defect_id#", numericId(defectId)),
						"", "", "");
		}
		return "";
	}

	public String getDefectAttachmentsXml(String defectId) {
		ConnectionSetup.setMainWindowVisible(true);
		String s = runQuery((short) 100,
				"SELECT attachment_id, attachment_name, hidden FROM table_def_int_attach WHERE defect_id=#defect_id# ORDER BY attachment_name".replaceFirst("#defect_id#", numericId(defectId)),
				"", "", "");
		ConnectionSetup.setMainWindowVisible(false);
		return s;
	}

	public String getDefectAssignedToXml(String defectId) {
		ConnectionSetup.setMainWindowVisible(true);
		String s = runQuery((short) 101,
				"SELECT user_id, user_name FROM table_user, table_def_int_assigned_to WHERE defect_id=#defect_id# AND table_def_int_assigned_to.assigned_to=table_user.user_id ORDER BY user_name".replaceFirst("#defect_id#", numericId(defectId)),
				"", "", "");
		ConnectionSetup.setMainWindowVisible(false);
		return s;
	}

	/**
	 * Wraps the rows' XML in entityPrefix and entityPostfix. Exceptions are traced, trigger
	 * promptRestart and are swallowed, so the caller gets whatever was appended before the
	 * failure, plus the postfix.
	 */
	public String runQuery(short functionId, String query, String entityName, String entityPrefix,
	                       String entityPostfix) {
		StringBuffer sb = new StringBuffer();
		sb.append(entityPrefix);
		ResultSet results = null;
		Connection localConnection = null;
		Statement statement = null;

		try {
			// This connection is held to the end of the method while cases 3, 4, 5, 6 and 20 make
			// nested calls that take their own. A folder tree therefore holds one pooled
			// connection for each open level.
			localConnection = Globals.connectionPool.getConnection();
			statement = localConnection.createStatement();

			switch (functionId) {
				case 3:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECTROOTFOLDERS...");
					results = statement.executeQuery(query);
					while (results.next()) {
						sb.append(getFolderXml(results.getString(1)));
					}
					break;
				case 4:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER...");
					results = statement.executeQuery(query);
					if (results.next()) {
						// Child sections follow in the order attachments, defects, subfolders.
						sb.append("      <folder id=\"" + results.getInt(1) + "\" name=\"" + CTextUtils.escapeAttributeString(results.getString(2)) + "\">\n");
						sb.append("         <description><![CDATA[" + CConversionUtils.pseudoHtmlToHtml(results.getString(3), false) + "]]></description>\n");
						sb.append(getFolderAttachmentsXml(results.getString(1)));
						sb.append(getFolderDefectsXml(results.getString(1)));
						sb.append(getSubfoldersXml(results.getString(1)));
						sb.append("      </folder>\n");
					}
					break;
				case 5:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER_SUBFOLDERS...");
					results = statement.executeQuery(query);
					while (results.next()) {
						sb.append(getFolderXml(results.getString(1)));
					}
					break;
				case 6:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER_DEFECTS...");
					results = statement.executeQuery(query);
					while (results.next()) {
						sb.append(getDefectXml(results.getString(1)));
					}
					break;
				case 20:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECTS_INTEGRATED...");
					results = statement.executeQuery(query);
					while (results.next()) {
						// Column indices follow getDefectXml's select list: 1 id, 2 name, 3
						// description, 4 priority, 5 severity, 6 reporter, 7 status, 8 steps, 9
						// reproducibility, 10 to 12 fix date, version and percentage, 13 fix type,
						// 14 fix description, 15 patches, 16 platform, 17 OS.
						sb.append("         <defect id=\""
								+ results.getInt(1) + "\" name=\""
								+ CTextUtils.escapeAttributeString(results.getString(2)) + "\" priority=\""
								+ results.getShort(4) + "\" severity=\""
								+ results.getShort(5) + "\" reporter=\""
								+ CTextUtils.escapeAttributeString(results.getString(6)) + "\" status=\""
								+ results.getShort(7) + "\" reproducibility=\""
								+ results.getShort(9) + "\" fix_target_date=\""
								+ CTextUtils.escapeAttributeString(results.getString(10)) + "\" fix_target_version=\""
								+ CTextUtils.escapeAttributeString(results.getString(11)) + "\" completion_percentage=\""
								+ CTextUtils.escapeAttributeString(results.getString(12)) + "\" fix_type=\""
								+ results.getShort(13) + "\" fix_patches=\""
								+ CTextUtils.escapeAttributeString(results.getString(15)) + "\" platform_name=\""
								+ CTextUtils.escapeAttributeString(results.getString(16)) + "\" os_name=\""
								+ CTextUtils.escapeAttributeString(results.getString(17)) + "\">\n");
						sb.append("            <description><![CDATA["
								+ CConversionUtils.pseudoHtmlToHtml(results.getString(3), false) + "]]></description>\n");
						sb.append("            <stepToReproduce><![CDATA["
								+ CConversionUtils.pseudoHtmlToHtml(results.getString(8), false) + "]]></stepToReproduce>\n");
						sb.append("            <fixDescription><![CDATA["
								+ CConversionUtils.pseudoHtmlToHtml(results.getString(14), false) + "]]></fixDescription>\n");
						// Attachments and assignees come from nested runQuery calls; details,
						// fixed-in and found-in come from the database service.
						sb.append(getDefectAttachmentsXml(results.getString(1)));
						sb.append(getDefectAssignedToXml(results.getString(1)));
						sb.append(ServiceLocator.getDatabaseService().getDefectDetailsXml(results.getString(1)));
						sb.append("            <fixedIn>\n");
						sb.append(ServiceLocator.getDatabaseService().getFixedInXml(results.getString(1)));
						sb.append("            </fixedIn>\n");
						sb.append("            <foundIn>\n");
						sb.append(ServiceLocator.getDatabaseService().getFoundInXml(results.getString(1)));
						sb.append("            </foundIn>\n");
						sb.append("         </defect>\n");
					}
					break;
				case 21:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECTS_GENERIC...");
					results = statement.executeQuery(query);
					while (results.next()) {
						sb.append("<defect id=\"" + results.getInt(1)
								+ "\" url=\"" + defectUrlAttribute(results.getString(2)) + "\"/>");
					}
					break;
				case 23:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECTS_JIRA...");
					results = statement.executeQuery(query);
					while (results.next()) {
						// Case 23 looks up the external id for each row's id. Cases 22, 24 and 25
						// below use column 1 for both the id and the URL.
						String bugid = ServiceLocator.getSettingsService().getExternalId(results.getInt(1));
						sb.append("<defect id=\"" + results.getInt(1)
								+ "\" url=\"" + defectUrlAttribute(bugid) + "\"/>");
					}
					break;
				case 22:
				case 24:
				case 25:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECTS_MANTIS/BUGZILLA/TRAC...");
					results = statement.executeQuery(query);
					while (results.next()) {
						sb.append("<defect id=\"" + results.getInt(1)
								+ "\" url=\"" + defectUrlAttribute(results.getString(1)) + "\"/>");
					}
					break;
				case 100:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETATTACHMENTS...");
					results = statement.executeQuery(query);
					while (results.next()) {
						sb.append("   <attachment id=\"" + results.getInt(1)
								+ "\" name=\"" + CTextUtils.escapeAttributeString(results.getString(2))
								+ "\" hidden=\"" + results.getString(3)
								+ "\" />\n");
					}
					break;
				case 101:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETASSIGNEDTO...");
					results = statement.executeQuery(query);
					while (results.next()) {
						sb.append("   <assigned_to id=\"" + results.getInt(1)
								+ "\" name=\"" + CTextUtils.escapeAttributeString(results.getString(2))
								+ "\"/>\n");
					}
					break;
				default:
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + functionId + " not found !");
					break;
			}

			// Closing happens here and again in finally. JDBC treats a second close as a no-op, so
			// the finally block matters only when an exception skipped this one.
			if (results != null) {
				try {
					results.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					ConnectionErrorHandler.promptRestart();
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					ConnectionErrorHandler.promptRestart();
				}
			}

		} catch (SQLException e) {
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + query);
			e.printStackTrace();
			ConnectionErrorHandler.promptRestart();

		} catch (Exception e) {
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			ConnectionErrorHandler.promptRestart();

		} finally {
			if (results != null) {
				try {
					results.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					ConnectionErrorHandler.promptRestart();
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					ConnectionErrorHandler.promptRestart();
				}
			}
		}

		sb.append(entityPostfix);
		// This line is reached after success and after any caught exception, so the connection
		// goes back to the pool in both cases.
		Globals.connectionPool.freeConnection(localConnection);
		return sb.toString();
	}
}
