/*
 * Reads Bugzilla tables over JDBC connections borrowed from
 * AppContext.bugTrackingConnectionFactory and turns the rows either into XML strings or into
 * SearchTreeNode children. selectNode fetches the product list as XML through getProductListXml,
 * parses it, adds one node per product and fills each product node with defect nodes through
 * runTreeQuery. getItemLabel builds a read-only form for one defect, and getTermText builds
 * per-user defect counts for a product, both through runQuery. runQuery and runTreeQuery dispatch
 * on a function id and show the main window while they run, hiding it before they return.
 * selectNode replaces the session manager's type-9 tables before registering nodes, and the defect
 * form later looks nodes up in that table, falling back to the raw columns when none is found.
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BugzillaQueryEngine extends AbstractSqlEngine
        implements AppConstants, DisplayLevelsConstants {
    private Hashtable cache;

    public BugzillaQueryEngine() {
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                "instantiate the Bugzilla engine...");
    }

    /**
     * Rebuilds the product level under searchTreeNode: each product from getProductListXml becomes
     * a child node, and that product's defects are loaded beneath it. When bln is true every
     * defect is listed; when false, rows whose status is VERIFIED or CLOSED are left out. Either
     * way the newest bug ids come first.
     */
    @Override
    public void selectNode(SearchTreeNode searchTreeNode, boolean bln) {
        // show frame
        DatabaseSetup.setMainWindowVisible(true);

        // Both type-9 tables are replaced with empty ones before any node is registered below, so
        // a later lookup starts from this load rather than an earlier one.
        ServiceRegistry.getSessionManager().setType9Nodes(new Hashtable());
        ServiceRegistry.getSessionManager().setType9Search(new Hashtable());

        // The parsed text is a list root holding one project element per product row, each with id
        // and name attributes; getFirstChild yields that list element, since the XML declaration
        // is not a child node.
        Node list = CXmlDocumentFactory.createXMLDoc(getProductListXml()).getFirstChild();

        NodeList productList = CXmlDocumentFactory.getNodeObjListFromXPath(list,
                "//project");

        String id, name;

        for (int i = 0; i < productList.getLength(); i++) {
            NamedNodeMap attributes = productList.item(i).getAttributes();

            // id is the product key as written by runQuery case 30; it is parsed to an int for the
            // node data and also substituted as text into the defect query.
            id = attributes.getNamedItem("id").getNodeValue();
            name = attributes.getNamedItem("name").getNodeValue();

            SearchTreeNode stn = new SearchTreeNode(new DefectNodeData(
                    (short) 3, Integer.parseInt(id), name));

            searchTreeNode.add(stn);
            // Product nodes and the defect nodes from runTreeQuery are registered under the same
            // number, 9.
            ServiceRegistry.getSessionManager().registerNode((short) 9, stn);

            // all defects, or only the ones not yet verified or closed
            this.runTreeQuery((short) 1,
                    bln ? "SELECT bug_id, short_desc, bug_status, bug_severity, priority FROM bugs WHERE product_id=#product_id# ORDER BY bug_id DESC".replaceFirst("#product_id#", id)
                    : "SELECT bug_id, short_desc, bug_status, bug_severity, priority FROM bugs WHERE bug_status!='VERIFIED' AND bug_status!='CLOSED' AND product_id=#product_id# ORDER BY bug_id DESC".replaceFirst("#product_id#", id),
                    stn);
        }

        // hide frame
        DatabaseSetup.setMainWindowVisible(false);
    }

    /**
     * Runs the product-list query again on each call and returns the same XML that selectNode
     * parses.
     */
    @Override
    public String getTitle() {
        return getProductListXml();
    }

    /**
     * Builds the read-only detail form for one defect. The argument is trimmed and must be all
     * digits; null, empty or anything else gives an empty form element without touching the
     * database. Example: " 42 " becomes "42", passes the check and replaces #external_id#, so the
     * join fetches bug 42 with its longdescs rows. runQuery case 2 renders only the first joined
     * row.
     */
    @Override
    public String getItemLabel(String string) {
        String externalId = (string == null) ? "" : string.trim();
        if (!isNumericId(externalId)) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>" + "</form>";
        }
        return runQuery((short) 2,
                "SELECT bugs.bug_id, reporter, assigned_to, priority, bug_severity, bug_status, version, short_desc, thetext FROM bugs, longdescs WHERE bugs.bug_id=longdescs.bug_id AND bugs.bug_id=#external_id#".replaceFirst("#external_id#", externalId),
                "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>", "</form>");
    }

    /**
     * True only for one or more ASCII digits and nothing else: the empty string fails because \d+
     * needs at least one character, and null fails before the regex runs.
     */
    private static boolean isNumericId(String id) {
        return id != null && id.matches("\\d+");
    }

    @Override
    public Hashtable getNodesByKey(String string) {
        return new Hashtable();
    }

    @Override
    public void refresh() {
    }

    @Override
    public String getTypeLabel(int type) {
        return "";
    }

    /**
     * Produces per-user defect counts for the product named containerId, as XML built by runQuery
     * case 5. The four type values choose severity or priority as the counted column and
     * assigned_to or reporter as the user link. Any other type returns the empty string. An
     * exception thrown while the query is built or run is printed, and temp is then still the
     * empty string, because the assignment never completes.
     */
    @Override
    public String getTermText(short type, String containerId) {
        String temp = "";
        try {
            switch (type) {
                case 1: // by severity by assignee
                    // #container# is substituted first, escaped for SQL and then for regex
                    // replacement syntax, because replaceAll treats backslash and dollar in its
                    // replacement text specially; #type# and #user_type# take fixed column names.
                    // The GROUP BY and ORDER BY on user, status and value give the row order that
                    // runQuery case 5 relies on to nest its XML.
                    temp = runQuery((short) 5,
                            "SELECT profiles.login_name, bugs.bug_status, #type#, COUNT(#type#) FROM bugs, profiles, products WHERE bugs.#user_type#=profiles.userid AND product_id=products.id AND products.name='#container#' GROUP BY profiles.userid, bugs.bug_status, #type# ORDER BY profiles.userid, bugs.bug_status, #type#".replaceAll("#container#",
                                    CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(containerId))).
                            replaceAll("#type#", "bug_severity").
                            replaceAll("#user_type#", "assigned_to"), "", "", "severity");
                    break;

                case 2: // by priority by assignee
                    // Same query as case 1 but counting priority, so runQuery writes priority
                    // elements.
                    temp = runQuery((short) 5,
                            "SELECT profiles.login_name, bugs.bug_status, #type#, COUNT(#type#) FROM bugs, profiles, products WHERE bugs.#user_type#=profiles.userid AND product_id=products.id AND products.name='#container#' GROUP BY profiles.userid, bugs.bug_status, #type# ORDER BY profiles.userid, bugs.bug_status, #type#".replaceAll("#container#",
                                    CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(containerId))).
                            replaceAll("#type#", "priority").
                            replaceAll("#user_type#", "assigned_to"), "", "", "priority");
                    break;

                case 3: // by severity by reporter
                    // Users are linked through reporter instead of assigned_to; severity is
                    // counted.
                    temp = runQuery((short) 5,
                            "SELECT profiles.login_name, bugs.bug_status, #type#, COUNT(#type#) FROM bugs, profiles, products WHERE bugs.#user_type#=profiles.userid AND product_id=products.id AND products.name='#container#' GROUP BY profiles.userid, bugs.bug_status, #type# ORDER BY profiles.userid, bugs.bug_status, #type#".replaceAll("#container#",
                                    CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(containerId))).
                            replaceAll("#type#", "bug_severity").
                            replaceAll("#user_type#", "reporter"), "", "", "severity");
                    break;

                case 4: // by priority by reporter
                    // Reporter link with priority counts.
                    temp = runQuery((short) 5,
                            "SELECT profiles.login_name, bugs.bug_status, #type#, COUNT(#type#) FROM bugs, profiles, products WHERE bugs.#user_type#=profiles.userid AND product_id=products.id AND products.name='#container#' GROUP BY profiles.userid, bugs.bug_status, #type# ORDER BY profiles.userid, bugs.bug_status, #type#".replaceAll("#container#",
                                    CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(containerId))).
                            replaceAll("#type#", "priority").
                            replaceAll("#user_type#", "reporter"), "", "", "priority");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    @Override
    public void reload() {
    }

    /**
     * Together with getSelectedNodes this lists all seven status names statusToCode recognises;
     * this list holds the five other than RESOLVED and CLOSED.
     */
    @Override
    public Vector getChildNodes() {
        Vector<String> names = new Vector(4);
        names.add("UNCONFIRMED");
        names.add("NEW");
        names.add("ASSIGNED");
        names.add("REOPENED");
        names.add("VERIFIED");
        return names;
    }

    @Override
    public Vector getSelectedNodes() {
        Vector<String> names = new Vector(4);
        names.add("RESOLVED");
        names.add("CLOSED");
        return names;
    }

    /**
     * With getNodeList these are seven severity names; severityToCode maps six of them explicitly,
     * and enhancement reaches its default of 50.
     */
    @Override
    public Vector getRootNodes() {
        Vector<String> names = new Vector(4);
        names.add("blocker");
        names.add("critical");
        names.add("major");
        names.add("normal");
        return names;
    }

    @Override
    public Vector getNodeList() {
        Vector<String> names = new Vector(3);
        names.add("minor");
        names.add("trivial");
        names.add("enhancement");
        return names;
    }

    @Override
    public Vector getSelectedItems() {
        // With getCheckedNodes these are P1 to P5; priorityToCode gives P1 and P2 10, P3 and P4
        // 20, and P5 30.
        Vector<String> names = new Vector(3);
        names.add("P1");
        names.add("P2");
        names.add("P3");
        return names;
    }

    @Override
    public Vector getCheckedNodes() {
        Vector<String> names = new Vector(3);
        names.add("P4");
        names.add("P5");
        return names;
    }

    private String getProductListXml() {
        // Function 30 writes one project element per product, sorted by name, between the list
        // root tags given here.
        return runQuery((short) 30,
                "SELECT id, name FROM products ORDER BY name",
                "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>", "</list>");
    }

    /**
     * This method retrieves the login name in the Bugzilla database when
     * the user id is passed.
     * 
     * @param id the Bugzilla user id
     * @return the login name
     */
    private String getUserNameById(String id) {
        String userId = (id == null) ? "" : id.trim();
        // A null or non-numeric id returns the empty string without a query. Otherwise runQuery
        // case 32 returns only login_name from the first matching row, or the empty string if
        // there is none. runQuery case 2 calls this for each user field while its own connection
        // is still held, so every call borrows another connection from the factory.
        if (!isNumericId(userId)) {
            return "";
        }
        // Only digits reach replaceFirst here, so the replacement text holds no dollar or
        // backslash that could be misread.
        String query = "SELECT login_name, realname FROM profiles WHERE userid=#id#".replaceFirst("#id#", userId);
        String user = runQuery((short) 32, query, "", "");
        return user;
    }

    @Override
    public Hashtable getNodeTable() {
        return cache;
    }

    /**
     * Runs the query without a grouping type.
     *
     * @param functionId
     * @param sqlQuery
     */
    public String runQuery(short functionId, String sqlQuery,
            String headerXml, String footerXml) {
        // The empty groupBy only matters to case 5, where any value other than severity produces
        // priority elements.
        return runQuery(functionId, sqlQuery, headerXml, footerXml, "");
    }

    /**
     * Runs the query and renders its result as XML between the header and the footer.
     *
     * @param functionId
     * @param sqlQuery
     */
    public String runQuery(short functionId, String sqlQuery,
            String headerXml, String footerXml, String groupBy) {
        // The header is appended before the query and the footer after the try block, so callers
        // get at least header plus footer even when the query fails or the function id is unknown.
        DatabaseSetup.setMainWindowVisible(true);

        StringBuffer buffer = new StringBuffer();
        buffer.append(headerXml);
        ResultSet rs = null;
        Connection con = null;
        Statement stmt = null;

        try {
            // The connection is handed back with freeConnection only after the footer is appended,
            // near the end of the method.
            con = AppContext.bugTrackingConnectionFactory.getConnection();
            stmt = con.createStatement();

            switch (functionId) {
                case 30:  // bug tracking projects
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                            "executing query FUNCTION_GETBUGTRACKING_PROJECTS...");
                    rs = stmt.executeQuery(sqlQuery);
                    while (rs.next()) {
                        // Product names go through replaceForbiddenCharacters and attribute
                        // escaping so they can sit inside a double-quoted attribute; ids are
                        // written exactly as read.
                        buffer.append("<project id=\"" + rs.getString(1) + "\" name=\"" +
                                CTextUtils.escapeAttributeString(CTextUtils.replaceForbiddenCharacters(rs.getString(2))) + "\"/>");
                    }
                    break;

                // defect counts grouped by user, by defect status and by severity or priority
                case 5:  // stats defect folders
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                            "executing query FUNCTION_GETDEFECTFOLDER...");
                    rs = stmt.executeQuery(sqlQuery);

                    String groupByType = groupBy;

                    String curName, curStatus, curValue;
                    boolean isCdt1, isCdt2, isFirst = true;
                    int curNb;

                    String prevName = null;
                    String prevStatus = null;
                    // Rows arrive sorted by user, then by status. A change of user closes the open
                    // status and user elements and opens new ones; a change of status alone closes
                    // and reopens only the status element. Example: rows (u1, NEW, major, 2), (u1,
                    // NEW, minor, 1), (u1, RESOLVED, major, 3), (u2, NEW, major, 1) give u1 with a
                    // NEW status holding two entries and a RESOLVED status holding one, then u2
                    // with a NEW status holding one.
                    while (rs.next()) {
                        curName = rs.getString(1);
                        curStatus = rs.getString(2);
                        curValue = rs.getString(3);
                        curNb = rs.getInt(4);

                        // On the first row prevName is null, so equals returns false and isCdt1 is
                        // true, which opens the first user and status.
                        isCdt1 = !curName.equals(prevName);
                        isCdt2 = !curStatus.equals(prevStatus);

                        // Nothing is open before the first row, so no closing tags are written for
                        // it.
                        if (isFirst) {
                            isFirst = false;
                        } else if (isCdt1) {
                            buffer.append("      </status>\n");
                            buffer.append("   </user>\n");
                        } else if (isCdt2) {
                            buffer.append("      </status>\n");
                        }
                        if (isCdt1) {
                            prevName = curName;
                            // prevStatus is reset with the user, so a new user always starts a
                            // fresh status element, even when the status text equals the previous
                            // row's.
                            prevStatus = curStatus;
                            buffer.append("   <user name=\"" + CTextUtils.escapeAttributeString(curName) + "\">\n");
                            buffer.append("      <status name=\"" + CTextUtils.escapeAttributeString(curStatus) + "\">\n");
                        } else if (isCdt2) {
                            prevStatus = curStatus;
                            buffer.append("      <status name=\"" + CTextUtils.escapeAttributeString(curStatus) + "\">\n");
                        }

                        // Compared ignoring case; every other groupBy, including the empty string
                        // from the four-argument overload, produces priority elements.
                        if (groupByType.equalsIgnoreCase("severity")) {
                            buffer.append("         <severity name=\"" + CTextUtils.escapeAttributeString(curValue) +
                                    "\" nb=\"" + curNb + "\"/>\n");
                        } else { // priority
                            buffer.append("         <priority name=\"" + CTextUtils.escapeAttributeString(curValue) +
                                    "\" nb=\"" + curNb + "\"/>\n");
                        }
                    }
                    // Closes the last status and user. An empty result skips this, so nothing is
                    // written between header and footer.
                    if (!isFirst) {
                        buffer.append("      </status>\n");
                        buffer.append("   </user>\n");
                    }
                    break;

                case 2: // individual defect
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                            "executing query FUNCTION_GETDEFECT_DETAILS...");
                    rs = stmt.executeQuery(sqlQuery);
                    if (rs.next()) {
                        // retrieves data described in the SearchTreeNode data by matching on the uniqueId
                        SearchTreeNode stn = (SearchTreeNode) ServiceRegistry.getSessionManager().getType9Nodes().get(
                                DefectNodeData.uniqueIdOf((short) 10, rs.getInt(1)));
                        DefectNodeData dnd = (stn == null) ? null : (DefectNodeData) stn.getUserObject();

                        buffer.append("<formItem type=\"integer\"  id=\"2\" name=\"" +
                                AppContext.translator.getTerm("label.External_identifier") + "\" value=\"" + rs.getInt(1) + "\" readOnly=\"true\"/>");
                        // Every occurrence of the literal text bug_id in the configured pattern is
                        // replaced with the defect number; for example, a pattern ending in
                        // id=bug_id becomes id=42 for bug 42.
                        buffer.append("<formItem type=\"url_link\" id=\"1\" name=\"" +
                                AppContext.translator.getTerm("label.Url") + "\" value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getUrlPattern().replace("bug_id", rs.getString(1))) + "\" readOnly=\"true\"/>");
                        buffer.append("<formItem type=\"string\"   id=\"3\" name=\"" +
                                AppContext.translator.getTerm("label.Reporter") + "\" value=\"" + CTextUtils.escapeAttributeString(getUserNameById(rs.getString(2))) + "\" readOnly=\"true\"/>");  // reporter -> retrieve the login name
                        buffer.append("<formItem type=\"string\"   id=\"4\" name=\"" +
                                AppContext.translator.getTerm("label.Assigned_to") + "\" value=\"" + CTextUtils.escapeAttributeString(getUserNameById(rs.getString(3))) + "\" readOnly=\"true\"/>");  // assignedTo -> retrieve the login name
                        buffer.append("<formItem type=\"string\"   id=\"5\" name=\"" +
                                AppContext.translator.getTerm("label.Priority") + "\" value=\"" + CTextUtils.escapeAttributeString((dnd != null) ? dnd.getExternalPriority() : rs.getString(4)) + "\" readOnly=\"true\"/>");  // priority
                        buffer.append("<formItem type=\"string\"   id=\"6\" name=\"" +
                                AppContext.translator.getTerm("label.Severity") + "\" value=\"" + CTextUtils.escapeAttributeString((dnd != null) ? dnd.getExternalSeverity() : rs.getString(5)) + "\" readOnly=\"true\"/>");  // severity
                        buffer.append("<formItem type=\"string\"   id=\"7\" name=\"" +
                                AppContext.translator.getTerm("label.Status") + "\" value=\"" + CTextUtils.escapeAttributeString((dnd != null) ? dnd.getExternalStatus() : rs.getString(6)) + "\" readOnly=\"true\"/>");  // status
                        buffer.append("<formItem type=\"string\"   id=\"9\" name=\"" +
                                AppContext.translator.getTerm("label.Summary") + "\" value=\"" + CTextUtils.escapeAttributeString(rs.getString(8)) + "\" readOnly=\"true\"/>");  // short description
                        buffer.append("<formItem type=\"html\"     id=\"10\" name=\"" +
                                AppContext.translator.getTerm("label.Description") + "\" readOnly=\"true\">");
                        // A null description gives an empty CDATA section; other text goes through
                        // escapeStringForCDATA first.
                        buffer.append("<![CDATA[" + ((rs.getString(9) == null) ? "" : CTextUtils.escapeStringForCDATA(rs.getString(9))) + "]]>");
                        buffer.append("</formItem>");
                    }
                    break;

                case 33:  // defect description
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                            "executing query FUNCTION_GETDEFECT_DESCRIPTION...");
                    rs = stmt.executeQuery(sqlQuery);
                    if (rs.next()) {
                        // Only the first column of the first row is appended, without escaping; an
                        // empty result adds nothing.
                        buffer.append(rs.getString(1));
                    }
                    break;

                case 3: // defect summary
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                            "executing query FUNCTION_GETDEFECT_SUMMARY...");
                    rs = stmt.executeQuery(sqlQuery);
                    if (rs.next()) {
                        buffer.append(rs.getString(1));
                    }
                    break;

                case 31:  // list of users
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                            "executing query FUNCTION_GETUSER_LIST...");
                    rs = stmt.executeQuery(sqlQuery);
                    while (rs.next()) {
                        // Each row adds one choice whose value is the escaped second column.
                        buffer.append("<choice value=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\"/>");
                    }
                    break;

                case 32:  // retrieves the user name from its id
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                            "executing query FUNCTION_GETUSER_FROM_ID...");
                    rs = stmt.executeQuery(sqlQuery);
                    if (rs.next()) {
                        buffer.append(rs.getString(1));   // login name
                    }
                    break;

                default:
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQL Function Id " + functionId + " not found !");
                    break;
            }
            // On the normal path the result set and statement are closed here. A close failure is
            // logged and triggers ThreadUtils.promptRestart instead of propagating.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException se) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQLException: " + se.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException se) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQLException: " + se.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        } catch (SQLException se) {
            // SQL errors are logged with the failing query text, and any other exception is logged
            // as a lost connection. Both call promptRestart and neither is rethrown, so rows
            // appended before the failure stay in the returned string.
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage());
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + sqlQuery);
            se.printStackTrace();
            ThreadUtils.promptRestart();
        } catch (Exception e) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ThreadUtils.promptRestart();
        } finally {
            // Always make sure result sets and statements are closed
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException se) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQLException: " + se.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException se) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQLException: " + se.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        }
        buffer.append(footerXml);
        AppContext.bugTrackingConnectionFactory.freeConnection(con);
        // hide frame
        DatabaseSetup.setMainWindowVisible(false);

        return buffer.toString();
    }

    /**
     * Runs the query and adds the resulting defect nodes under the parent node.
     *
     * @param functionId
     * @param sqlQuery
     */
    public void runTreeQuery(short functionId, String sqlQuery, SearchTreeNode nodeParent) {
        // show frame
        DatabaseSetup.setMainWindowVisible(true);

        ResultSet rs = null;
        Connection con = null;
        Statement stmt = null;

        try {
            con = AppContext.bugTrackingConnectionFactory.getConnection();
            stmt = con.createStatement();

            switch (functionId) {
                case 1:  // defect trees (or tree nodes)
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                            "executing query FUNCTION_GETDEFECT_TREE...");
                    // Each row becomes a defect node labelled with its bracketed id and summary;
                    // bug 42 with summary "Crash on save" gives "[42] Crash on save". Status,
                    // severity and priority are mapped to codes by the three helpers below and are
                    // also passed to the node data as raw strings.
                    rs = stmt.executeQuery(sqlQuery);

                    SearchTreeNode stn;

                    while (rs.next()) {
                        stn = new SearchTreeNode(new DefectNodeData((short) 10,
                                rs.getInt(1), "[" + rs.getInt(1) + "] " + rs.getString(2),
                                statusToCode(rs.getString(3)),
                                severityToCode(rs.getString(4)),
                                priorityToCode(rs.getString(5)),
                                0,
                                rs.getString(1), rs.getString(3),
                                rs.getString(4), rs.getString(5)));
                        nodeParent.add(stn);
                        // Each node is added under nodeParent and then registered, so the tree and
                        // the registry receive the same nodes in row order.
                        ServiceRegistry.getSessionManager().registerNode((short) 9, stn);
                    }
                    break;

                default:
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQL Function Id " + functionId + " not found !");
                    break;
            }
            // Closing and error handling match runQuery; after a failure, the nodes added before
            // the error stay under nodeParent.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException se) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQLException: " + se.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException se) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQLException: " + se.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        } catch (SQLException se) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage());
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + sqlQuery);
            se.printStackTrace();
            ThreadUtils.promptRestart();
        } catch (Exception e) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ThreadUtils.promptRestart();
        } finally {
            // Always make sure result sets and statements are closed
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException se) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQLException: " + se.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException se) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQLException: " + se.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        }
        AppContext.bugTrackingConnectionFactory.freeConnection(con);

        // hide frame
        DatabaseSetup.setMainWindowVisible(false);
    }

    /**
     * @param status status name may have various values depending on the
     *               Tracker's settings and Tracking tool.
     * @return the status code
     */
    private short statusToCode(String status) {
        // Matching ignores case, and any unlisted status falls to 20, the same code as ASSIGNED
        // and REOPENED. A null status throws NullPointerException from equalsIgnoreCase.
        short code = 20;

        if (status.equalsIgnoreCase("UNCONFIRMED") ||
                status.equalsIgnoreCase("NEW")) {
            code = 10;
        } else if (status.equalsIgnoreCase("ASSIGNED") ||
                status.equalsIgnoreCase("REOPENED")) {
            code = 20;
        } else if (status.equalsIgnoreCase("RESOLVED")) {
            code = 40;
        } else if (status.equalsIgnoreCase("VERIFIED") ||
                status.equalsIgnoreCase("CLOSED")) {
            code = 50;
        } else {
            code = 20;
        }
        return code;
    }

    /**
     * Severity name may have various values depending on the
     * Tracker's settings and Tracking tool.
     * 
     * @param severity severity name may have various values depending on the
     *                 Tracker's settings and Tracking tool.
     * @return the severity code
     */
    private short severityToCode(String severity) {
        // Lower codes mark the more severe groups. An unlisted name, such as enhancement, gets 50;
        // the initial 20 is always overwritten by one of the branches.
        short code = 20;

        if (severity.equalsIgnoreCase("blocker") ||
                severity.equalsIgnoreCase("critical")) {
            code = 10;
        } else if (severity.equalsIgnoreCase("major")) {
            code = 20;
        } else if (severity.equalsIgnoreCase("normal") ||
                severity.equalsIgnoreCase("minor")) {
            code = 30;
        } else if (severity.equalsIgnoreCase("trivial")) {
            code = 40;
        } else {
            code = 50;
        }
        return code;
    }

    /**
     * Priority name may have various values depending on the
     * Tracker's settings and Tracking tool.
     * 
     * @param priority name may have various values depending on the
     *                 Tracker's settings and Tracking tool.
     * @return the priority code
     */
    private short priorityToCode(String priority) {
        // Matching ignores case, so p1 also gives 10; P5 and any unlisted value give 30.
        short code = 20;

        if (priority.equalsIgnoreCase("P1") || priority.equalsIgnoreCase("P2")) {
            code = 10;
        } else if (priority.equalsIgnoreCase("P3") || priority.equalsIgnoreCase("P4")) {
            code = 20;
        } else {
            code = 30;
        }
        return code;
    }
}
