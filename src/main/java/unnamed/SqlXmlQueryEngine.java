/*
 * Renders folders, defects, attachments and assignees as XML text. AppContext.databaseType chooses
 * the source: SQL queries for types 1 and 2, or an in-memory folder map from the SQL DAO for type
 * 6. executeQuery runs a prepared statement and dispatches on queryId to a handler that appends
 * XML. Several handlers call back into the builders for each row, so one folder query pulls in its
 * attachments, defects and subfolders recursively. The shared cacheLoaded flag marks one outermost
 * request, so nested calls reuse the map and leave the window switch to that request.
 */
package unnamed;

import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;

public class SqlXmlQueryEngine implements AppConstants, StatQueries, DisplayLevelsConstants {

    /**
     * Maps Integer folder ids to CodedLabel values; it is filled only for database type 6 and read
     * by getAllFoldersXml and getFolderXml.
     */
    Hashtable folderMap;
    /**
     * True while an outermost request is running. For types 1 and 2 it is set even though no map
     * is loaded, and that keeps nested getFolderXml calls from resetting it.
     */
    private boolean cacheLoaded = false;

    /** The tracker's link to a defect: its external id put in the URL pattern, escaped for an attribute. */
    private static String defectUrl(String externalId) {
        // replaceFirst reads "bug_id" as a regex, but it holds no special characters, so it
        // matches literally. A pattern without bug_id comes back unchanged apart from escaping.
        return CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getUrlPattern().replaceFirst("bug_id", Matcher.quoteReplacement(externalId)));
    }

    private void loadFolderCache() {
        // Loads at most once per outermost request; for type 6, refresh runs before the node table
        // is taken from the DAO.
        if (!cacheLoaded) {
            if (AppContext.databaseType == 6) {
                ServiceRegistry.getSqlDao().refresh();
                folderMap = ServiceRegistry.getSqlDao().getNodeTable();
            }
            cacheLoaded = true;
        }
    }

    /**
     * Every outermost public entry point ends with this reset, so the next call loads the map again.
     */
    private void resetFolderCache() {
        cacheLoaded = false;
    }

    public String getAllFoldersXml() {

        // Public entry points bracket their work with setMainWindowVisible(true) and (false); a
        // nested getFolderXml leaves switching it off to its caller.
        DatabaseSetup.setMainWindowVisible(true);
        // Sets cacheLoaded, so every getFolderXml reached from here, directly or through
        // executeQuery, counts as nested.
        loadFolderCache();
        String result = "";

        switch (AppContext.databaseType) {
            case 1:
            case 2:
                // The empty string selects the public overload, which binds no parameters; this
                // query has none. Handler 3 calls getFolderXml for each id in folder-name order.
                result = executeQuery((short) 3, "SELECT folder_id FROM table_folder WHERE folder_id_2=7 AND folder_id!=7 ORDER BY folder_name", "", "", "");
                break;
            case 6:
                StringBuffer sb = new StringBuffer();
                // Hashtable key order is unspecified, so type 6 folders come out in no set order,
                // unlike the name order of the SQL path. Nested getFolderXml calls reuse the
                // loaded map.
                for (Enumeration e = folderMap.keys() ; e.hasMoreElements() ;) {
                    // Keys are Integer objects; each is unboxed and turned back into text for
                    // getFolderXml.
                    int folderId = ((Integer)e.nextElement()).intValue();
                    sb.append(getFolderXml("" + folderId));
                }
                result = sb.toString();
                break;
        }

        resetFolderCache();
        DatabaseSetup.setMainWindowVisible(false);
        return result;
    }

    public String getFolderXml(String folderId) {
        // Decided before loading. A direct call finds the flag clear and is outermost; a call made
        // under getAllFoldersXml or from handlers 3 and 5 finds it set. Only the outermost call
        // resets the flag and switches the window off.
        boolean outermost = !cacheLoaded;
        // Switching on repeats on nested calls; switching off happens only in the outermost call.
        DatabaseSetup.setMainWindowVisible(true);
        loadFolderCache();
        String result = "";
        switch (AppContext.databaseType) {
            case 1:
            case 2:
                // Handler 4 builds one folder element with its attachments, defects and
                // subfolders. Subfolders come back here through handler 5, so the folder tree is
                // walked depth first.
                result = executeQuery((short) 4, "SELECT folder_id, folder_name, folder_description FROM table_folder WHERE folder_id=?", new String[] { folderId }, "", "");
                break;
            case 6:
                StringBuffer sb = new StringBuffer();
                // The String id is parsed and autoboxed to Integer to match the map's key type. A
                // non-numeric id throws NumberFormatException, and an unknown id leaves cl null,
                // so cl.code then throws NullPointerException.
                CodedLabel cl = (CodedLabel)folderMap.get(Integer.parseInt(folderId));
                String code = cl.code;
                String label = cl.label;
                sb.append("<folder id=\""+code+"\" name=\"" + CTextUtils.escapeAttributeString(label) + "\">\n");
                // The label's code, not the numeric map key, is used for the defect lookup.
                sb.append(getFolderDefectsXml(code));
                sb.append("</folder>\n");
                result = sb.toString();
                break;
        }
        if (outermost) {
            resetFolderCache();
            DatabaseSetup.setMainWindowVisible(false);
        }
        return result;
    }

    private String getSubfoldersXml(String folderId) {
        // Handler 5 passes each child folder id, in name order, back to getFolderXml.
        return executeQuery((short) 5, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=? ORDER BY folder_name", new String[] { folderId }, "", "");
    }

    private String getFolderDefectsXml(String folderId) {
        switch (AppContext.databaseType) {
            case 1:
                // Type 1 lists integrated defects by name; handler 6 expands each id through
                // getDefectSummaryXml.
                return executeQuery((short) 6,    "SELECT defect_id FROM table_def_int WHERE folder_id=? ORDER BY defect_name", new String[] { folderId }, "", "");
            case 2:
                // Type 2 lists defects by external_id, highest first.
                return executeQuery((short) 6,    "SELECT defect_id FROM table_def_generic WHERE folder_id=? ORDER BY external_id DESC", new String[] { folderId }, "", "");
            case 6:
                // For type 6 the defects come straight from the DAO's nodes under the folder code,
                // in the order the collection enumerates them.
                Enumeration e = ServiceRegistry.getSqlDao().getNodesByKey(folderId).elements();
                StringBuffer sb = new StringBuffer();
                while (e.hasMoreElements()) {
                    DefectRecord dr =((DefectRecord)e.nextElement());
                    int defectId = dr.id;
                    String externalId = dr.key;
                    // The record's toString supplies the display name.
                    String defectName = dr.toString();
                    // Only the first "bug_id" in the pattern is replaced, e.g. "show?id=bug_id"
                    // with external id 42 gives "show?id=42". The external id is quoted so '$'
                    // and '\' are taken literally, and the URL is escaped for the attribute.
                    sb.append("         <defect id=\"" + defectId + "\" name=\"" + CTextUtils.escapeAttributeString(defectName) + "\" url=\"" + defectUrl(externalId) + "\">\n");
                    sb.append("         </defect>\n");
                }
                return sb.toString();
        }
        // Any other database type yields no defects.
        return "";
    }

    private String getFolderAttachmentsXml(String folderId) {
        // Handler 100 is shared with getDefectAttachmentsXml; only the table differs.
        return executeQuery((short) 100, "SELECT attachment_id, attachment_name, hidden FROM table_folder_attach WHERE folder_id=? ORDER BY attachment_name", new String[] { folderId }, "", "");
    }

    public String getDefectSummaryXml(String defectId) {
        switch (AppContext.databaseType) {
            case 1:
                // Joins each defect to its latest data revision. The tmp subquery takes
                // MAX(revision) per defect, and only the row with that revision is kept; for
                // example, revisions 1, 2 and 3 leave just revision 3. Platform name, OS name and
                // the reporter's user name are joined in. The select order must match the column
                // numbers that handler 20 reads.
                return executeQuery((short) 20, "SELECT table_def_int.defect_id AS did, defect_name, defect_description, priority, " +
                                                "    severity, " +
                                                "    (" +
                                                "    SELECT user_name " +
                                                "\t FROM table_user " +
                                                "\t WHERE user_id=reporter " +
                                                "\t ) AS repname, " +
                                                "    status, step_to_reproduce, " +
                                                "    reproducibility, fix_target_date, fix_target_version, completion_percentage, " +
                                                "    fix_type, fix_description, fix_patches, " +
                                                "    platform_name, os_name " +
                                                "FROM table_def_int, table_def_int_data, table_platform, table_os, " +
                                                "   ( " +
                                                "    SELECT defect_id, MAX(revision) as rev " +
                                                "    FROM table_def_int_data " +
                                                "    GROUP BY defect_id " +
                                                "   ) tmp " +
                                                "WHERE table_def_int.defect_id=table_def_int_data.defect_id AND table_def_int_data.defect_id=tmp.defect_id AND table_def_int_data.revision=tmp.rev AND table_def_int_data.platform_id=table_platform.platform_id AND table_def_int_data.os_id=table_os.os_id " +
                                                "AND table_def_int.defect_id=?", new String[] { defectId }, "", "");
            case 2:
                // Only the id and external id are read; handler 21 turns the external id into a
                // tracker URL.
                return executeQuery((short) 21, "SELECT defect_id, external_id FROM table_def_generic WHERE defect_id=?", new String[] { defectId }, "", "");
        }
        // Other types, including 6, return an empty string.
        return "";
    }

    public String getDefectAttachmentsXml(String defectId) {
        // Switches the window off on every call, including calls made from handler 20 inside a
        // larger request.
        DatabaseSetup.setMainWindowVisible(true);
        String result = executeQuery((short) 100, "SELECT attachment_id, attachment_name, hidden FROM table_def_int_attach WHERE defect_id=? ORDER BY attachment_name", new String[] { defectId }, "", "");
        DatabaseSetup.setMainWindowVisible(false);
        return result;
    }

    public String getDefectAssigneesXml(String defectId) {
        DatabaseSetup.setMainWindowVisible(true);
        String result = executeQuery((short) 101, "SELECT user_id, user_name FROM table_user, table_def_int_assigned_to WHERE defect_id=? AND table_def_int_assigned_to.assigned_to=table_user.user_id ORDER BY user_name", new String[] { defectId }, "", "");
        DatabaseSetup.setMainWindowVisible(false);
        return result;
    }

    public String executeQuery(short queryId, String query, String parameterStack, String headerXml, String footerXml) {
        // Runs the query with no bound parameters, so the SQL must contain no placeholders.
        return executeQuery(queryId, query, new String[0], headerXml, footerXml);
    }

    private String executeQuery(short queryId, String query, String[] parameters, String headerXml, String footerXml) {

        StringBuffer result = new StringBuffer();

        // Append XML Header

        result.append(headerXml);

        // Generic support variables

        ResultSet resultSet = null;
        // A nested call made from a handler's row loop takes another pooled connection while this
        // one is still held, so the number held at once grows with the nesting depth.
        Connection connection = null;
        PreparedStatement statement = null;

        try {

            // Connect to the database

            connection = AppContext.connectionPool.getConnection();
            statement = connection.prepareStatement(query);
            for (int i = 0; i < parameters.length; i++) {
                // JDBC parameter indexes start at 1, hence i + 1; every parameter is bound as a
                // string.
                statement.setString(i + 1, parameters[i]);
            }

            // Execute query

            switch (queryId) {

                case 3:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECTROOTFOLDERS...");
                    resultSet = statement.executeQuery();
                    while (resultSet.next()) {
                        String folderId = resultSet.getString(1);
                        result.append(getFolderXml(folderId));
                    }
                    break;

                case 4:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER...");
                    resultSet = statement.executeQuery();
                    // Only the first row is used; if no row matches, nothing is appended for this
                    // folder.
                    if (resultSet.next()) {
                        result.append("      <folder id=\"" + resultSet.getInt(1) + "\" name=\""
                                                         + CTextUtils.escapeAttributeString(resultSet.getString(2)) + "\">\n");
                        result.append("         <description><![CDATA["
                                                         + CConversionUtils.pseudoHtmlToHtml(resultSet.getString(3), false)
                                                         + "]]></description>\n");
                        // Column 1 is read as an int for the attribute and as text for the nested
                        // lookups. Children follow in this order: attachments, defects,
                        // subfolders.
                        result.append(getFolderAttachmentsXml(resultSet.getString(1)));
                        result.append(getFolderDefectsXml(resultSet.getString(1)));
                        result.append(getSubfoldersXml(resultSet.getString(1)));
                        result.append("      </folder>\n");
                    }
                    break;

                case 5:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER_SUBFOLDERS...");
                    resultSet = statement.executeQuery();
                    while (resultSet.next()) {
                        result.append(getFolderXml(resultSet.getString(1)));
                    }
                    break;

                case 6:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER_DEFECTS...");
                    resultSet = statement.executeQuery();
                    while (resultSet.next()) {
                        // Each defect id row is expanded into a full defect element.
                        result.append(getDefectSummaryXml(resultSet.getString(1)));
                    }
                    break;

                case 20:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECTS_INTEGRATED...");
                    resultSet = statement.executeQuery();
                    while (resultSet.next()) {
                        // Columns 3, 8 and 14 go into CDATA elements after the tag instead of
                        // attributes. Numeric codes are read with getShort and written unescaped;
                        // text columns are escaped.
                        result.append("         <defect id=\"" + resultSet.getInt(1)                                                            +     "\""
                                             +   " name=\""                  + CTextUtils.escapeAttributeString(resultSet.getString(2))    +     "\""
                                             +   " priority=\""              + resultSet.getShort(4)                                              +     "\""
                                             +   " severity=\""              + resultSet.getShort(5)                                              +     "\""
                                             +   " reporter=\""               + CTextUtils.escapeAttributeString(resultSet.getString(6))    +     "\""
                                             +   " status=\""                 + resultSet.getShort(7)                                              +     "\""
                                             +   " reproducibility=\""        + resultSet.getShort(9)                                              +     "\""
                                             +   " fix_target_date=\""        + CTextUtils.escapeAttributeString(resultSet.getString(10))   +     "\""
                                             +   " fix_target_version=\""     + CTextUtils.escapeAttributeString(resultSet.getString(11))   +     "\""
                                             +   " completion_percentage=\"" + CTextUtils.escapeAttributeString(resultSet.getString(12))   +     "\""
                                             +   " fix_type=\""              + resultSet.getShort(13)                                             +     "\""
                                             +   " fix_patches=\""           + CTextUtils.escapeAttributeString(resultSet.getString(15))   +     "\""
                                             +   " platform_name=\""         + CTextUtils.escapeAttributeString(resultSet.getString(16))   +     "\""
                                             +   " os_name=\""               + CTextUtils.escapeAttributeString(resultSet.getString(17))   +    "\">\n");
                        result.append("            <description><![CDATA["      + CConversionUtils.pseudoHtmlToHtml(resultSet.getString(3), false) + "]]></description>\n");
                        result.append("            <stepToReproduce><![CDATA["  + CConversionUtils.pseudoHtmlToHtml(resultSet.getString(8), false) + "]]></stepToReproduce>\n");
                        result.append("            <fixDescription><![CDATA["   + CConversionUtils.pseudoHtmlToHtml(resultSet.getString(14), false) + "]]></fixDescription>\n");
                        // Attachments, assignees, custom fields and the fixed-in and found-in
                        // lists are appended inside the defect element, each from its own query.
                        result.append(getDefectAttachmentsXml(resultSet.getString(1)));
                        result.append(getDefectAssigneesXml(resultSet.getString(1)));
                        result.append(ServiceRegistry.getUserDao().getCustomFieldsXml(resultSet.getString(1)));
                        result.append("            <fixedIn>\n");
                        result.append(ServiceRegistry.getUserDao().getFixedInXml(resultSet.getString(1)));
                        result.append("            </fixedIn>\n");
                        result.append("            <foundIn>\n");
                        result.append(ServiceRegistry.getUserDao().getFoundInXml(resultSet.getString(1)));
                        result.append("            </foundIn>\n");
                        result.append("         </defect>\n");
                    }
                    break;

                case 21:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECTS_GENERIC...");
                    resultSet = statement.executeQuery();
                    while (resultSet.next()) {
                        // Column 2 is the external id that goes into the tracker URL.
                        result.append("<defect id=\"" + resultSet.getInt(1) + "\" url=\"" + defectUrl(resultSet.getString(2)) + "\"/>");
                    }
                    break;

                case 22:
                case 24:
                case 25:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECTS_MANTIS/BUGZILLA/TRAC...");
                    resultSet = statement.executeQuery();
                    while (resultSet.next()) {
                        result.append("<defect id=\"" + resultSet.getInt(1) + "\" url=\"" + defectUrl(resultSet.getString(1)) + "\"/>");
                    }
                    break;

                case 23:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECTS_JIRA...");
                    resultSet = statement.executeQuery();
                    while (resultSet.next()) {
                        // The issue key is looked up from the DAO by id and replaces the first
                        // bug_id in the URL pattern.
                        String issuekey = ServiceRegistry.getSqlDao().getTypeLabel(resultSet.getInt(1));
                        result.append("<defect id=\"" + resultSet.getInt(1) + "\" url=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getUrlPattern().replaceFirst("bug_id", issuekey)) + "\"/>");
                    }
                    break;

                case 100:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETATTACHMENTS...");
                    resultSet = statement.executeQuery();
                    while (resultSet.next()) {
                        // hidden is copied as the text the database returns.
                        result.append("   <attachment id=\"" + resultSet.getInt(1)  +     "\" name=\"" + CTextUtils.escapeAttributeString(resultSet.getString(2))     + "\" hidden=\""   + resultSet.getString(3)     + "\" />\n");
                    }
                    break;

                case 101:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETASSIGNEDTO...");
                    resultSet = statement.executeQuery();
                    while (resultSet.next()) {
                        result.append("   <assigned_to id=\"" + resultSet.getInt(1)  +     "\" name=\"" + CTextUtils.escapeAttributeString(resultSet.getString(2))     + "\"/>\n");
                    }
                    break;

                default:
                    // An unknown id never executes the statement, so the result holds only the
                    // header and footer.
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + queryId + " not found !");
                    break;
            }

            // Close result set and statement

            if (resultSet != null) {
                // This close is the normal path; the finally block closes the same resources
                // again.
                try {
                    resultSet.close();
                } catch(SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch(SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        } catch(SQLException ex) {
            // Both catch blocks log and prompt for a restart instead of rethrowing. Callers then
            // receive whatever XML was appended before the failure, followed by the footer.
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + query);
            ex.printStackTrace();
            ThreadUtils.promptRestart();
        } catch (Exception e) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ThreadUtils.promptRestart();
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch(SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch(SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        }

        // Append XML Footer

        result.append(footerXml);

        // Disconnect from database

        AppContext.connectionPool.freeConnection(connection);

        // Return XML result

        return result.toString();
    }
}
