/*
 * Reads a bug-tracking database over JDBC and turns what it finds into tree nodes and XML text.
 * selectNode clears the session manager's type-9 tables, adds one node per enabled project, and
 * calls queryDefectTree to hang that project's defects beneath it, registering every node as it
 * goes. getItemLabel renders one defect as a read-only XML form and looks up the registered defect
 * node, so its priority, severity and status follow the tree once selectNode has run. getTermText
 * counts defects per user and status through writeFolder. Every query is built by replacing
 * #placeholders# in the constants at the end, and every query method takes a pooled connection and
 * hands it back when done.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class MantisQueryEngine extends AbstractSqlEngine implements AppConstants, DisplayLevelsConstants {
    /**
     * The <code>MantisQueryEngine</code> class application constructor.
     */
    public MantisQueryEngine() {
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "instantiate the Mantis engine...");
    }

    /**
     * Rebuilds the project level under parentNode from scratch. When p_bShowChilds is true each
     * project gets all its defects; when false, Closed ones are left out.
     */
    @Override
    public void selectNode(SearchTreeNode parentNode, boolean p_bShowChilds) {
        // Paired with the false call at the end of the method; queryDefectTree and runQuery make
        // the same pair of calls around their own work.
        DatabaseSetup.setMainWindowVisible(true);
        NodeList projectsList;
        String projectId;
        String projectName;
        SearchTreeNode projectNode;
        // Fresh tables replace the previous ones, so nodes from an earlier selection are no longer
        // registered before this pass registers the new ones.
        ServiceRegistry.getSessionManager().setType9Nodes(new Hashtable());
        ServiceRegistry.getSessionManager().setType9Search(new Hashtable());

        // getProjectsXml returns text shaped like <list><project id=".." name=".."/>...</list>;
        // getFirstChild is the list element and the XPath picks every project element under it.
        projectsList = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(getProjectsXml()).getFirstChild(),
                                                                   "//project");

        for (int i = 0; i < projectsList.getLength(); i++) {
            NamedNodeMap attribList = projectsList.item(i).getAttributes();
            // Both attributes are always written by runQuery case 30. If one were missing,
            // getNamedItem would return null and this line would throw.
            projectId = attribList.getNamedItem("id").getNodeValue();
            projectName = attribList.getNamedItem("name").getNodeValue();

            // The id is column 1 of the projects query. Integer.parseInt throws
            // NumberFormatException here if it is not a plain integer, which stops the loop and
            // leaves the window flag set.
            projectNode = new SearchTreeNode(new DefectNodeData((short)3, Integer.parseInt(projectId),
                                                                projectName));
            parentNode.add(projectNode);
            // Register the project before its defects are loaded, so it sits in the type-9 table
            // ahead of its children.
            ServiceRegistry.getSessionManager().registerNode((short)9, projectNode);
            // all defects, or only those not closed
            queryDefectTree((short)1,
                            (p_bShowChilds ?
                                    QUERY_GETDEFECT_TREE.replaceFirst("#project_id#", projectId) :
                                    QUERY_GETDEFECT_TREE_UNRESOLVED.
                                            replaceFirst("#project_id#", projectId)),
                            projectNode);
        }

        DatabaseSetup.setMainWindowVisible(false);
    }

    @Override
    public String getTitle() {
        return getProjectsXml();
    }

    @Override
    public String getItemLabel(String externalId) {
        String strId;

        try {
            // Normalises the id before it goes into SQL text. For example, " 0042 " becomes "42",
            // and "12a" throws and lands in the catch below.
            strId = toNumericId(externalId);
        } catch (NumberFormatException e) {
            CTraceUtils.trace((short)1, true, "[sql query eng ]  ", "invalid external identifier");
            return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form></form>";
        }

        // The prefix and suffix are appended even when the query finds no row or fails, so the
        // caller always gets a well-formed, possibly empty, <form> element.
        return runQuery((short)2,
                        QUERY_GETDEFECT_DETAILS.replaceFirst("#external_id#", strId),
                        "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>", "</form>");
    }

    /**
     * Trims the value, then parses it as a long and prints it back. The result holds only digits
     * and an optional leading minus, so it carries no $ or backslash into the replaceFirst
     * replacement strings. A null value throws NullPointerException at trim.
     */
    private static String toNumericId(String value) {
        return String.valueOf(Long.parseLong(value.trim()));
    }

    @Override
    public Hashtable getNodesByKey(String p_strKey) {
        // Returns a new, empty table on each call; nothing is looked up.
        return new Hashtable();
    }

    @Override
    public void refresh() {
    }

    @Override
    public String getTypeLabel(int p_nNodeType) {
        return "";
    }

    /**
     * Builds per-user counts for the project whose name is key, as
     * <user>/<status>/<severity|priority> fragments with no outer wrapper. Contexts 1 and 2 group
     * defects by handler and add an extra "not assigned" group for handler_id 0; contexts 3 and 4
     * group by reporter only. Contexts 1 and 3 count by severity, 2 and 4 by priority. Any other
     * context returns "".
     */
    @Override
    public String getTermText(short context, String key) {
        String strReturn;

        switch (context) {
            case 1:
                // Function 5 with two queries. The key goes through escapeStringForDatabase and
                // then escapeStringforRegex because replaceAll treats $ and backslash in its
                // replacement text specially. #container# is replaced first, then #type# and
                // #user_type#.
                strReturn = runQuery((short)5,
                                     QUERY_GETDEFECTFOLDER.replaceAll("#container#",
                                                                      CTextUtils.escapeStringforRegex(CTextUtils.
                                                                         escapeStringForDatabase(
                                                                            key))).
                                     replaceAll("#type#", "severity").
                                     replaceAll("#user_type#", "handler"),
                                     QUERY_GETDEFECTFOLDER_UNASSIGNED.replaceAll("#container#",
                                                                      CTextUtils.escapeStringforRegex(CTextUtils.
                                                                         escapeStringForDatabase(
                                                                            key))).
                                     replaceAll("#type#", "severity").
                                     replaceAll("#user_type#", "handler"),
                                     "", "", "severity", null, null, null, null);
                break;

            case 2:
                strReturn = runQuery((short)5,
                                     QUERY_GETDEFECTFOLDER.replaceAll("#container#",
                                                                      CTextUtils.escapeStringforRegex(CTextUtils.
                                                                         escapeStringForDatabase(
                                                                            key))).
                                     replaceAll("#type#", "priority").
                                     replaceAll("#user_type#", "handler"),
                                     QUERY_GETDEFECTFOLDER_UNASSIGNED.replaceAll("#container#",
                                                                      CTextUtils.escapeStringforRegex(CTextUtils.
                                                                         escapeStringForDatabase(key))).
                                     replaceAll("#type#", "priority").replaceAll("#user_type#", "handler"),
                                     "", "", "priority", null, null, null, null);
                break;

            case 3:
                // strQuery2 is null here, so runQuery case 5 skips the second query and no "not
                // assigned" group is produced.
                strReturn = runQuery((short)5,
                                     QUERY_GETDEFECTFOLDER_REPORTER.
                                     replaceAll("#container#",
                                                CTextUtils.
                                                escapeStringforRegex(CTextUtils.escapeStringForDatabase(key))).
                                     replaceAll("#type#", "severity").
                                     replaceAll("#user_type#", "reporter"), null,
                                     "", "", "severity", null, null, null, null);
                break;

            case 4:
                strReturn = runQuery((short)5,
                                     QUERY_GETDEFECTFOLDER_REPORTER.
                                     replaceAll("#container#",
                                                CTextUtils.
                                                escapeStringforRegex(CTextUtils.escapeStringForDatabase(key))).
                                     replaceAll("#type#", "priority").
                                     replaceAll("#user_type#", "reporter"), null,
                                     "", "", "priority", null, null, null, null);
                break;

            default:
                // Unknown contexts produce an empty string without opening a connection.
                strReturn = "";
                break;
        }

        return strReturn;
    }

    @Override
    public void reload() {
    }

    @Override
    public Vector getChildNodes() {
        // The status names for codes 10 to 50, spelled exactly as getStatusName returns them. Each
        // call builds a new Vector, so a caller can change it without affecting later calls.
        Vector<String> vecNodes = new Vector<>(5);
        vecNodes.add("New");
        vecNodes.add("Feedback");
        vecNodes.add("Acknowledged");
        vecNodes.add("Confirmed");
        vecNodes.add("Assigned");
        return vecNodes;
    }

    @Override
    public Vector getSelectedNodes() {
        // The status names getStatusName gives for codes 80 and 90.
        Vector<String> vecNodes = new Vector<>(2);
        vecNodes.add("Resolved");
        vecNodes.add("Closed");
        return vecNodes;
    }

    @Override
    public Vector getRootNodes() {
        Vector<String> vecNodes = new Vector<>(3);
        vecNodes.add("Block");
        vecNodes.add("Crash");
        vecNodes.add("Major");
        return vecNodes;
    }

    @Override
    public Vector getNodeList() {
        Vector<String> vecNodes = new Vector<>(4);
        vecNodes.add("Minor");
        vecNodes.add("Tweak");
        vecNodes.add("Text");
        vecNodes.add("Trivial");
        return vecNodes;
    }

    @Override
    public Vector getSelectedItems() {
        // The priority names for codes 60, 50 and 40, the codes getPriorityIcon maps to icon 10.
        Vector<String> vecNodes = new Vector<>(3);
        vecNodes.add("Immediate");
        vecNodes.add("Urgent");
        vecNodes.add("High");
        return vecNodes;
    }

    @Override
    public Vector getCheckedNodes() {
        // The priority names for codes 30, 20 and 10.
        Vector<String> vecNodes = new Vector<>(3);
        vecNodes.add("Normal");
        vecNodes.add("Low");
        vecNodes.add("None");
        return vecNodes;
    }

    /**
     * Function 30 wraps one <project/> element per enabled project, ordered by name, in a <list>
     * element. Each call goes back to the database.
     */
    private String getProjectsXml() {
        return runQuery((short)30, QUERY_GETBUGTRACKING_PROJECTS,
                        "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>", "</list>");
    }

    /**
     * Function 32 returns the username column only, or "" when no user has that id. This runs a
     * nested runQuery, so it takes a second connection while the caller's case 2 still holds its
     * own.
     */
    private String getUserName(String p_strAssignedTo) {
        return runQuery((short)32, QUERY_GETUSER_FROM_ID.replaceFirst("#id#", toNumericId(p_strAssignedTo)), "",
                        "");
    }

    /**
     * Takes a bug_text_id, not a bug id. Function 33 returns the description column of the first
     * matching row, or "" if there is none.
     */
    private String getBugDescription(String bugId) {
        return runQuery((short)33,
                        QUERY_GETDEFECT_DESCRIPTION.replaceFirst("#id#", toNumericId(bugId)), "", "");
    }

    @Override
    public Hashtable getNodeTable() {
        return cache;
    }

    /**
     * The four shorter overloads only fill defaults: "" for type, subtype and the params, null for
     * strQuery2. Each one ends in the ten-argument form.
     */
    public String runQuery(short nFunctionId, String strQuery, String strBeforeQuery, String strAfterQuery) {
        return runQuery(nFunctionId, strQuery, strBeforeQuery, strAfterQuery, "", "");
    }

    public String runQuery(short nFunctionId, String strQuery, String strBeforeQuery, String strAfterQuery,
                           String strType, String strSubType) {
        return runQuery(nFunctionId, strQuery, strBeforeQuery, strAfterQuery, strType, strSubType, "");
    }

    public String runQuery(short nFunctionId, String strQuery, String strBeforeQuery, String strAfterQuery,
                           String strType, String strSubType, String strParam) {
        return runQuery(nFunctionId, strQuery, strBeforeQuery, strAfterQuery, strType, strSubType, strParam, "");
    }

    public String runQuery(short nFunctionId, String strQuery, String strBeforeQuery, String strAfterQuery,
                           String strType, String strSubType, String strParam1, String strParam2) {
        return runQuery(nFunctionId, strQuery, null, strBeforeQuery, strAfterQuery, strType,
                        strSubType, strParam1, strParam2, "");
    }

    /**
     * Single entry point for text queries. It appends strBeforeQuery, runs the query picked by
     * nFunctionId and appends its rows as text, then appends strAfterQuery and returns the whole
     * buffer. Only case 5 reads strQuery2 and strType; strSubType and the three params are not
     * read. Errors are logged and passed to ThreadUtils.promptRestart rather than thrown, so
     * callers always get a string back.
     */
    public String runQuery(short nFunctionId, String strQuery, String strQuery2, String strBeforeQuery,
                           String strAfterQuery, String strType, String strSubType, String strParam1,
                           String strParam2, String strParam3) {
        DatabaseSetup.setMainWindowVisible(true);
        StringBuffer strbReturn = new StringBuffer();

        ResultSet rsSQLData = null;
        Connection connection = null;
        Statement statement = null;

        // Appended before the try block, so the prefix is present even when the connection cannot
        // be obtained.
        strbReturn.append(strBeforeQuery);

        try {
            connection = AppContext.bugTrackingConnectionFactory.getConnection();
            statement = connection.createStatement();

            // Handled ids are 30, 31, 3, 32, 33, 2 and 5. Any other id runs no query, and the
            // result is just prefix plus suffix.
            switch (nFunctionId) {
                case 30:   // get proj list
                    CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETBUGTRACKING_PROJECTS...");
                    rsSQLData = statement.executeQuery(strQuery);

                    while (rsSQLData.next()) {
                        // The id from column 1 is written unescaped. The name goes through
                        // replaceForbiddenCharacters first and then escapeAttributeString.
                        strbReturn.append("<project id=\"" + rsSQLData.getString(1) + "\" name=\"" +
                                          CTextUtils.escapeAttributeString(
                                             CTextUtils.replaceForbiddenCharacters(rsSQLData.getString(2))) +
                                          "\"/>");
                    }
                    break;

                case 31:    //get user list
                    CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETUSER_LIST...");
                    rsSQLData = statement.executeQuery(strQuery);

                    while (rsSQLData.next()) {
                        // Only column 2 is written; column 1 is read by nothing.
                        strbReturn.append("<choice value=\"" +
                                          CTextUtils.escapeAttributeString(rsSQLData.getString(2)) + "\"/>");
                    }
                    break;

                case 3:   // get bug summary
                    CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECT_SUMMARY...");
                    rsSQLData = statement.executeQuery(strQuery);

                    // Cases 3, 32 and 33 read only the first row's first column and append it raw.
                    // No row means nothing is appended.
                    if (rsSQLData.next()) {
                        strbReturn.append(rsSQLData.getString(1));
                    }
                    break;

                case 32:   // get user name from id
                    CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETUSER_FROM_ID...");
                    rsSQLData = statement.executeQuery(strQuery);

                    if (rsSQLData.next()) {
                        strbReturn.append(rsSQLData.getString(1));
                    }
                    break;

                case 33:   // get bug description only
                    CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECT_DESCRIPTION...");
                    rsSQLData = statement.executeQuery(strQuery);

                    if (rsSQLData.next()) {
                        strbReturn.append(rsSQLData.getString(1));
                    }
                    break;

                case 2:
                    CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECT_DETAILS...");
                    rsSQLData = statement.executeQuery(strQuery);

                    if (rsSQLData.next()) {
                        // The key uses type 10, the same type queryDefectTree gives defect nodes.
                        // Priority, severity and status are shown from that node when it is in the
                        // tree, otherwise from columns 4 to 6 of this row.
                        SearchTreeNode defectNode =
                           (SearchTreeNode) ServiceRegistry.getSessionManager().getType9Nodes().get(
                              DefectNodeData.uniqueIdOf((short)10, rsSQLData.getInt(1)));
                        DefectNodeData defectData =
                           (defectNode == null) ? null : (DefectNodeData) defectNode.getUserObject();
                        // The row is read column by column in the order of
                        // QUERY_GETDEFECT_DETAILS: 1 id, 2 reporter_id, 3 handler_id, 4 to 6
                        // priority, severity and status, 8 summary, 9 bug_text_id. Column 7 is not
                        // read.
                        strbReturn.append("<formItem type=\"integer\"  id=\"2\" name=\"" +
                                          AppContext.translator.getTerm("label.External_identifier") + "\" value=\"" +
                                          rsSQLData.getInt(1) + "\" readOnly=\"true\"/>");
                        // String.replace swaps every literal "bug_id" in the configured pattern
                        // for the id. For example, a pattern ending in "?id=bug_id" with id 42
                        // ends in "?id=42".
                        strbReturn.append("<formItem type=\"url_link\" id=\"1\" name=\"" +
                                          AppContext.translator.getTerm("label.Url") + "\" value=\"" +
                                          CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getUrlPattern().
                                             replace("bug_id", rsSQLData.getString(1))) + "\" readOnly=\"true\"/>");
                        // Each getUserName call runs its own query while this ResultSet is still
                        // open. If the user is not found, the value is "".
                        strbReturn.append("<formItem type=\"string\"   id=\"3\" name=\"" +
                                          AppContext.translator.getTerm("label.Reporter") + "\" value=\"" +
                                          CTextUtils.escapeAttributeString(getUserName(rsSQLData.getString(2))) +
                                          "\" readOnly=\"true\"/>");
                        strbReturn.append("<formItem type=\"string\"   id=\"4\" name=\"" +
                                          AppContext.translator.getTerm("label.Assigned_to") + "\" value=\"" +
                                          CTextUtils.escapeAttributeString(getUserName(rsSQLData.getString(3))) +
                                          "\" readOnly=\"true\"/>");
                        // The name lookups return only fixed words or "[Unknown]", so these three
                        // values are not attribute-escaped. A null code from either source throws
                        // inside the lookup, which the catch below handles.
                        strbReturn.append("<formItem type=\"string\"   id=\"5\" name=\"" +
                                          AppContext.translator.getTerm("label.Priority") + "\" value=\"" +
                                          getPriorityName((defectData != null) ? defectData.getExternalPriority() : rsSQLData.getString(4)) +
                                          "\" readOnly=\"true\"/>");
                        strbReturn.append("<formItem type=\"string\"   id=\"6\" name=\"" +
                                          AppContext.translator.getTerm("label.Severity") + "\" value=\"" +
                                          getSeverityName((defectData != null) ? defectData.getExternalSeverity() : rsSQLData.getString(5)) +
                                          "\" readOnly=\"true\"/>");
                        strbReturn.append("<formItem type=\"string\"   id=\"7\" name=\"" +
                                          AppContext.translator.getTerm("label.Status") + "\" value=\"" +
                                          getStatusName((defectData != null) ? defectData.getExternalStatus() : rsSQLData.getString(6)) +
                                          "\" readOnly=\"true\"/>");
                        strbReturn.append("<formItem type=\"string\"   id=\"9\" name=\"" +
                                          AppContext.translator.getTerm("label.Summary") + "\" value=\"" +
                                          CTextUtils.escapeAttributeString(rsSQLData.getString(8)) +
                                          "\" readOnly=\"true\"/>");
                        strbReturn.append("<formItem type=\"html\"     id=\"10\" name=\"" +
                                          AppContext.translator.getTerm("label.Description") + "\" readOnly=\"true\">");
                        // Column 9 is a key into the text table, and getBugDescription fetches the
                        // text it points to. A null key gives an empty CDATA section.
                        strbReturn.append("<![CDATA[" +
                                          ((rsSQLData.getString(9) == null) ?
                                                "" :
                                                CTextUtils.escapeStringForCDATA(getBugDescription(rsSQLData.getString(9)))) +
                                          "]]>");
                        strbReturn.append("</formItem>");
                    }
                    break;

                case 5:   // get defect counts per user and status
                    CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECTFOLDER...");
                    // Any strType other than "severity", compared without case, makes writeFolder
                    // emit <priority> elements instead.
                    String strSortingType = strType;
                    rsSQLData = statement.executeQuery(strQuery);
                    // writeFolder closes the ResultSet it is given, so the first result is already
                    // closed when rsSQLData is reassigned below.
                    writeFolder(rsSQLData, strbReturn, strSortingType);

                    // The "not assigned" rows are appended after the per-user rows in the same
                    // buffer, as one more <user> element.
                    if (strQuery2 != null) {
                        rsSQLData = statement.executeQuery(strQuery2);
                        writeFolder(rsSQLData, strbReturn, strSortingType);
                    }
                    break;

                default:
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQL Function Id " + nFunctionId +
                                      " not found !");
                    break;
            }

            // Closed here on the normal path. The finally block below runs the same closes on
            // every path, including after an exception skips these.
            if (rsSQLData != null) {
                try {
                    rsSQLData.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        } catch (SQLException ex) {
            CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
            CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "Query: " + strQuery);
            ex.printStackTrace();
            ThreadUtils.promptRestart();
        } catch (Exception e) {
            CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ThreadUtils.promptRestart();
        } finally {
            if (rsSQLData != null) {
                try {
                    rsSQLData.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        }

        strbReturn.append(strAfterQuery);

        // Reached after the finally block on every path that does not throw. connection is still
        // null if getConnection failed.
        AppContext.bugTrackingConnectionFactory.freeConnection(connection);

        DatabaseSetup.setMainWindowVisible(false);
        return strbReturn.toString();
    }

    /**
     * Turns rows of (user, status, code, count) into nested XML text. It relies on rows for the
     * same user, and within a user for the same status, being next to each other; the folder
     * queries order by user id and then status for this reason. For example, the rows
     * (alice,10,50,2), (alice,10,60,1), (alice,20,50,3) and (bob,10,50,4) by severity give alice >
     * New > Minor 2 and Major 1, then Feedback > Minor 3, then bob > New > Minor 4.
     */
    private void writeFolder(ResultSet rsSQLData, StringBuffer strbReturn, String strSortingType) {
        boolean boolNewNode = true;
        boolean boolNewSubNode = true;
        boolean boolFirst = true;
        String strLastUser = null;
        String strLastStatus = null;
        String strUser, strStatus, strSeverity;
        int nbDefects;

        try {
            while (rsSQLData.next()) {
                strUser = rsSQLData.getString(1);
                strStatus = rsSQLData.getString(2);
                strSeverity = rsSQLData.getString(3);
                nbDefects = rsSQLData.getInt(4);
                // A null username or status throws NullPointerException, which the generic catch
                // below logs.
                boolNewNode = (!strUser.equals(strLastUser));
                boolNewSubNode = (!strStatus.equals(strLastStatus));

                // Nothing is open before the first row. After that, a new user closes both the
                // open status and the open user, while a new status only closes the status.
                if (boolFirst) {
                    boolFirst = false;
                } else {
                    if (boolNewNode) {
                        strbReturn.append("      </status>\n");
                        strbReturn.append("   </user>\n");
                    } else if (boolNewSubNode) {
                        strbReturn.append("      </status>\n");
                    }
                }

                // A new user always opens a status too. Resetting strLastStatus keeps later
                // comparisons within this user, even if the status number matches the previous
                // user's last one.
                if (boolNewNode) {
                    strLastUser = strUser;
                    strLastStatus = strStatus;
                    strbReturn.append("   <user name=\"" + CTextUtils.escapeAttributeString(strUser) + "\">\n");
                    strbReturn.append("      <status name=\"" + getStatusName(strStatus) + "\">\n");
                } else if (boolNewSubNode) {
                    strLastStatus = strStatus;
                    strbReturn.append("      <status name=\"" + getStatusName(strStatus) + "\">\n");
                }

                // Column 3 holds whichever field #type# named. It is rendered with the severity or
                // priority names to match.
                if (strSortingType.equalsIgnoreCase("severity")) {
                    strbReturn.append("         <severity name=\"" + getSeverityName(strSeverity) + "\" nb=\"" +
                                      nbDefects + "\"/>\n");
                } else {
                    strbReturn.append("         <priority name=\"" + getPriorityName(strSeverity) + "\" nb=\"" +
                                      nbDefects + "\"/>\n");
                }
            }

            // boolFirst is still true only when there were no rows; in that case nothing was
            // opened and nothing is appended.
            if (!boolFirst) {
                strbReturn.append("      </status>\n");
                strbReturn.append("   </user>\n");
            }
        } catch (SQLException ex) {
            CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
            ex.printStackTrace();
            ThreadUtils.promptRestart();
        } catch (Exception e) {
            CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ThreadUtils.promptRestart();
        } finally {
            // The ResultSet is closed here on every path; the caller's later close of the same
            // object is a second close.
            if (rsSQLData != null) {
                try {
                    rsSQLData.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        }
    }

    /**
     * Builds defect nodes under parentNode with the same connection handling as runQuery. Only
     * function 1 is handled; any other id runs nothing. Results are added straight to the tree,
     * and nothing is returned.
     */
    public void queryDefectTree(short nFunctionId, String strQuery, SearchTreeNode parentNode) {
        DatabaseSetup.setMainWindowVisible(true);
        ResultSet rsSQLData = null;
        Connection connection = null;
        Statement statement = null;

        try {
            connection = AppContext.bugTrackingConnectionFactory.getConnection();
            statement = connection.createStatement();

            switch (nFunctionId) {
                case 1:
                    CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECT_TREE...");
                    rsSQLData = statement.executeQuery(strQuery);

                    while (rsSQLData.next()) {
                        // Type 10 node whose label is "[id] summary", for example "[42] Crash on
                        // save". Next come the status, severity and priority icon numbers, a 0,
                        // then the raw id string and the raw status, severity and priority codes,
                        // in the column order of the defect-tree queries.
                        SearchTreeNode defectNode =
                           new SearchTreeNode(new DefectNodeData((short)10,
                                                                 rsSQLData.getInt(1),
                                                                 "[" + rsSQLData.getInt(1) + "] " +
                                                                 rsSQLData.getString(2),
                                                                 getStatusIcon(rsSQLData.getString(3)),
                                                                 getSeverityIcon(rsSQLData.getString(4)),
                                                                 getPriorityIcon(rsSQLData.getString(5)), 0,
                                                                 rsSQLData.getString(1),
                                                                 rsSQLData.getString(3),
                                                                 rsSQLData.getString(4),
                                                                 rsSQLData.getString(5)));
                        parentNode.add(defectNode);
                        // Registered in the same type-9 table as the projects; runQuery case 2
                        // looks defect nodes up there.
                        ServiceRegistry.getSessionManager().registerNode((short)9, defectNode);
                    }
                    break;

                default:
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQL Function Id " + nFunctionId +
                                      " not found !");
                    break;
            }

            if (rsSQLData != null) {
                try {
                    rsSQLData.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        } catch (SQLException ex) {
            CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
            CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "Query: " + strQuery);
            ex.printStackTrace();
            ThreadUtils.promptRestart();
        } catch (Exception e) {
            CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ThreadUtils.promptRestart();
        } finally {
            if (rsSQLData != null) {
                try {
                    rsSQLData.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        }

        // Runs after the finally block, as in runQuery; connection is null if getConnection
        // failed.
        AppContext.bugTrackingConnectionFactory.freeConnection(connection);
        DatabaseSetup.setMainWindowVisible(false);
    }

    /**
     * Exact text match on the code: "40" gives "High", but "040" or " 40" gives "[Unknown]". For
     * digit strings equalsIgnoreCase acts like equals. A null code throws NullPointerException.
     */
    private String getPriorityName(String strPriorityCode) {
         String strPriorityName;

         if (strPriorityCode.equalsIgnoreCase("10")) {
            strPriorityName = "None";
         } else if (strPriorityCode.equalsIgnoreCase("20")) {
            strPriorityName = "Low";
         } else if (strPriorityCode.equalsIgnoreCase("30")) {
            strPriorityName = "Normal";
         } else if (strPriorityCode.equalsIgnoreCase("40")) {
            strPriorityName = "High";
         } else if (strPriorityCode.equalsIgnoreCase("50")) {
            strPriorityName = "Urgent";
         } else if (strPriorityCode.equalsIgnoreCase("60")) {
            strPriorityName = "Immediate";
         } else {
            strPriorityName = "[Unknown]";
         }

         return strPriorityName;
    }

    /**
     * Covers the eight codes 10 to 80 in steps of 10; anything else gives "[Unknown]".
     */
    private String getSeverityName(String strSeverityCode) {
       String strSeverityName;

       if (strSeverityCode.equalsIgnoreCase("10")) {
          strSeverityName = "Feature";
       } else if (strSeverityCode.equalsIgnoreCase("20")) {
          strSeverityName = "Trivial";
       } else if (strSeverityCode.equalsIgnoreCase("30")) {
          strSeverityName = "Text";
       } else if (strSeverityCode.equalsIgnoreCase("40")) {
          strSeverityName = "Tweak";
       } else if (strSeverityCode.equalsIgnoreCase("50")) {
          strSeverityName = "Minor";
       } else if (strSeverityCode.equalsIgnoreCase("60")) {
          strSeverityName = "Major";
       } else if (strSeverityCode.equalsIgnoreCase("70")) {
          strSeverityName = "Crash";
       } else if (strSeverityCode.equalsIgnoreCase("80")) {
          strSeverityName = "Block";
       } else {
          strSeverityName = "[Unknown]";
       }

       return strSeverityName;
    }

    /**
     * Only 10 to 50, 80 and 90 are named, so 60 and 70 give "[Unknown]".
     */
    private String getStatusName(String strStatusCode) {
       String strStatusName;

       if (strStatusCode.equalsIgnoreCase("10")) {
          strStatusName = "New";
       } else if (strStatusCode.equalsIgnoreCase("20")) {
          strStatusName = "Feedback";
       } else if (strStatusCode.equalsIgnoreCase("30")) {
          strStatusName = "Acknowledged";
       } else if (strStatusCode.equalsIgnoreCase("40")) {
          strStatusName = "Confirmed";
       } else if (strStatusCode.equalsIgnoreCase("50")) {
          strStatusName = "Assigned";
       } else if (strStatusCode.equalsIgnoreCase("80")) {
          strStatusName = "Resolved";
       } else if (strStatusCode.equalsIgnoreCase("90")) {
          strStatusName = "Closed";
       } else {
          strStatusName = "[Unknown]";
       }

       return strStatusName;
    }

    /**
     * 10 gives 10; 20, 30, 40 and 50 give 20; 80 gives 40; 90 gives 50. Any other code also gives
     * 20, so an unlisted code such as 60 gets the same icon as the open statuses. The value 30 is
     * never returned.
     */
    private short getStatusIcon(String strStatusCode) {
        short nReturn;

        if (strStatusCode.equalsIgnoreCase("10")) {
           nReturn = 10;
        } else if (strStatusCode.equalsIgnoreCase("20") || strStatusCode.equalsIgnoreCase("30") ||
                   strStatusCode.equalsIgnoreCase("40") || strStatusCode.equalsIgnoreCase("50")) {
           nReturn = 20;
        } else if (strStatusCode.equalsIgnoreCase("80")) {
           nReturn = 40;
        } else if (strStatusCode.equalsIgnoreCase("90")) {
           nReturn = 50;
        } else {
           nReturn = 20;
        }

        return nReturn;
    }

    /**
     * Despite the parameter name, queryDefectTree passes the severity column here. 80 and 70 give
     * 10, 60 gives 20, 50 gives 30, 40 to 20 give 40, and anything else, 10 included, gives 50.
     */
    private short getSeverityIcon(String strStatusCode) {
        short nReturn;

        if (strStatusCode.equalsIgnoreCase("80") || strStatusCode.equalsIgnoreCase("70")) {
           nReturn = 10;
        } else if (strStatusCode.equalsIgnoreCase("60")) {
           nReturn = 20;
        } else if (strStatusCode.equalsIgnoreCase("50")) {
           nReturn = 30;
        } else if (strStatusCode.equalsIgnoreCase("40") || strStatusCode.equalsIgnoreCase("30") ||
                   strStatusCode.equalsIgnoreCase("20")) {
           nReturn = 40;
        } else {
           nReturn = 50;
        }

        return nReturn;
    }

    /**
     * Receives the priority column. 40, 50 and 60 give 10, 30 gives 20, and every other code,
     * including 10 and 20, gives 30.
     */
    private short getPriorityIcon(String strStatusCode) {
        short nReturn;

        if (strStatusCode.equalsIgnoreCase("40") || strStatusCode.equalsIgnoreCase("50") ||
            strStatusCode.equalsIgnoreCase("60")) {
           nReturn = 10;
        } else if (strStatusCode.equalsIgnoreCase("30")) {
           nReturn = 20;
        } else {
           nReturn = 30;
        }

        return nReturn;
    }

    // Constants
    private final static String QUERY_GETBUGTRACKING_PROJECTS = "SELECT id, name FROM mantis_project_table WHERE enabled='1' ORDER BY name";
    /**
     * Column order id, summary, status, severity, priority is what queryDefectTree reads.
     * #project_id# appears once, so replaceFirst is enough, and newest ids come first.
     */
    private final static String QUERY_GETDEFECT_TREE = "SELECT id, summary, status, severity, priority FROM mantis_bug_table WHERE project_id=#project_id# ORDER BY id DESC";
    /**
     * Filters out only status 90 (Closed), so Resolved defects with status 80 still appear.
     */
    private final static String QUERY_GETDEFECT_TREE_UNRESOLVED =
       "SELECT id, summary, status, severity, priority FROM mantis_bug_table WHERE project_id=#project_id# AND status!=90 ORDER BY id DESC";
    /**
     * Column positions here fix the getString and getInt indexes used in runQuery case 2.
     */
    private final static String QUERY_GETDEFECT_DETAILS = "SELECT id, reporter_id, handler_id, priority, severity, status, version, summary, bug_text_id FROM mantis_bug_table WHERE id=#external_id#";
    /**
     * The id here is the bug_text_id taken from the details row.
     */
    private final static String QUERY_GETDEFECT_DESCRIPTION = "SELECT description FROM mantis_bug_text_table WHERE id=#id#";
    /**
     * #type# appears several times and needs replaceAll; #user_type# completes a column name such
     * as handler_id. Ordering by user id and then status is what writeFolder's grouping depends
     * on.
     */
    private final static String QUERY_GETDEFECTFOLDER = "SELECT mantis_user_table.username, mantis_bug_table.status, #type#, COUNT(#type#) FROM mantis_bug_table, mantis_project_table, mantis_user_table WHERE mantis_bug_table.project_id=mantis_project_table.id AND mantis_bug_table.#user_type#_id=mantis_user_table.id AND mantis_project_table.name='#container#' GROUP BY mantis_user_table.id, mantis_bug_table.status, #type# ORDER BY mantis_user_table.id, mantis_bug_table.status, #type#";
    /**
     * Covers only handler_id 0 and reports them under the literal user name 'not assigned',
     * ordered by status.
     */
    private final static String QUERY_GETDEFECTFOLDER_UNASSIGNED = "SELECT 'not assigned', mantis_bug_table.status, #type#, COUNT(#type#) FROM mantis_bug_table, mantis_project_table WHERE mantis_bug_table.project_id=mantis_project_table.id AND mantis_bug_table.handler_id=0 AND mantis_project_table.name='#container#' GROUP BY mantis_bug_table.status, #type# ORDER BY mantis_bug_table.status, #type#";
    /**
     * Same text as QUERY_GETDEFECTFOLDER; getTermText fills #user_type# with "reporter" when it
     * uses this one.
     */
    private final static String QUERY_GETDEFECTFOLDER_REPORTER = "SELECT mantis_user_table.username, mantis_bug_table.status, #type#, COUNT(#type#) FROM mantis_bug_table, mantis_project_table, mantis_user_table WHERE mantis_bug_table.project_id=mantis_project_table.id AND mantis_bug_table.#user_type#_id=mantis_user_table.id AND mantis_project_table.name='#container#' GROUP BY mantis_user_table.id, mantis_bug_table.status, #type# ORDER BY mantis_user_table.id, mantis_bug_table.status, #type#";
    /**
     * Only column 1, the username, is read by runQuery case 32.
     */
    private final static String QUERY_GETUSER_FROM_ID = "SELECT username, realname FROM mantis_user_table WHERE id=#id#";

    // Instance Variables
    private Hashtable cache;
}
