/*
 * Reads Jira issues into the defect tree and defect reports, using two channels. An XML-RPC proxy
 * (jira1) handles login, the project list and single-issue details. An HTTP search-request XML
 * feed returns each project's issues. The constructor reads the server URL, credentials and
 * ";"-separated filters and precomputes the filter query fragments. login must run first to set
 * authToken for the RPC calls. selectNode builds project and issue nodes; refresh caches projects
 * and issuesById, which getTypeLabel and getTermText read. The fixed Vector methods return Jira
 * status and priority names that match the labels toStatusCode and toPriorityCode map.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xstudio.sql.external_bugtracking.jira_4_1_x.dynamic_proxy.jira1;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JiraDefectQueryEngine extends AbstractSqlEngine implements AppConstants, DisplayLevelsConstants {

    /**
     * The four RPC fields stay null if setup in the constructor fails; selectNode and refresh test
     * jiraService for null before using it.
     */
    private XmlRpcClientConfigImpl config;
    private XmlRpcClient rpcClient;
    private XmlRpcProxyFactory proxyFactory;
    private jira1 jiraService;

    private final String baseUrl;
    private final String username;
    private final String password;
    /**
     * Set only by login; before that the RPC calls receive null.
     */
    private String authToken;

    /**
     * Maps an Integer project id to its CodedLabel, replaced on every fetchProjects call through
     * selectNode or refresh.
     */
    private Hashtable projects;
    /**
     * Maps an Integer issue id to its DefectRecord across all filtered projects; filled only by
     * refresh, so it is null until refresh or reload has run.
     */
    private Hashtable issuesById;

    /**
     * The three filters are read from configuration and split on ";"; an empty project filter
     * means every project is kept.
     */
    private final Vector filterProjects;
    private final Vector filterIssueTypes;
    private final Vector filterStatuses;

    /**
     * Precomputed from the filters and appended to every search URL; for statuses Open and Closed
     * it becomes "&status=Open&status=Closed", and it stays "" when the filter is empty.
     */
    private String statusQuery;
    private String typeQuery;

    public JiraDefectQueryEngine() {
        this(AppContext.bugTrackingConfProperties.getUrlXmlRpcServer(),
             AppContext.bugTrackingConfProperties.getUsername(),
             AppContext.bugTrackingConfProperties.getPassword());
    }

    public JiraDefectQueryEngine(String urlServer, String username, String password) {
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "instantiate the JIRA engine " + urlServer + "...");

        this.username = username;
        this.password = password;
        // Runs before the try block, so a URL without "rpc/xmlrpc" makes the constructor itself
        // throw.
        this.baseUrl = extractBaseUrl(urlServer);

        filterProjects = CConversionUtils.delimitedStringToStringVector(AppContext.bugTrackingConfProperties.getFilterProjects(), ";");
        filterIssueTypes = CConversionUtils.delimitedStringToStringVector(AppContext.bugTrackingConfProperties.getFilterIssueTypes(), ";");
        filterStatuses = CConversionUtils.delimitedStringToStringVector(AppContext.bugTrackingConfProperties.getFilterStatus(), ";");

        statusQuery = "";
        if (!filterStatuses.isEmpty()) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < filterStatuses.size(); i++) {
                buf.append("&status=" + CTextUtils.escapeURIString((String) filterStatuses.get(i)));
            }
            statusQuery = buf.toString();
        }
        typeQuery = "";
        if (!filterIssueTypes.isEmpty()) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < filterIssueTypes.size(); i++) {
                buf.append("&type=" + CTextUtils.escapeURIString((String) filterIssueTypes.get(i)));
            }
            typeQuery = buf.toString();
        }

        config = null;
        rpcClient = null;

        proxyFactory = null;
        jiraService = null;

        // Any failure here is only printed; the fields set before it stay set, and jiraService
        // stays null.
        try {
            // Initialize the client
            config = new XmlRpcClientConfigImpl();
            config.setServerURL(new java.net.URL(urlServer));
            rpcClient = new XmlRpcClient();
            rpcClient.setConfig(config);

            // Initialize the XML-RPC proxy factory
            proxyFactory = new XmlRpcProxyFactory(rpcClient);

            // Create a proxy instance
            jiraService = (jira1) proxyFactory.newProxy(jira1.class);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public short login() {
        // Call the jira service's login method
        try {
            // Any Throwable, including the null pointer raised when jiraService was never built,
            // shows the connection error dialog and returns STATUS_ABORT.
            authToken = jiraService.login(username, password);
            return DatabaseSetup.STATUS_OK;
        } catch (Throwable ex) {
            ex.printStackTrace();
            DatabaseSetup.showErrorDialog(AppContext.translator.getTerm("error.title.Sql_error"),
                                            AppContext.translator.getTerm("error.content._Invalid_connection"),
                                            AppContext.translator.getTerm("error.resolution.Check_your_connection_settings"));
            return DatabaseSetup.STATUS_ABORT;
        }
    }

    /**
     * builds the project and issue nodes under the given node
     * 
     * @param aNode node receiving the project nodes
     * @param newSelection not used
     */
    @Override
    public void selectNode(SearchTreeNode aNode, boolean newSelection) {
        // update the application window current state
        // temporarily display a wait cursor
        DatabaseSetup.setMainWindowVisible(true);
        // Resets the session's type-9 node and search tables before this method registers new
        // nodes into them.
        ServiceRegistry.getSessionManager().setType9Nodes(new Hashtable());
        ServiceRegistry.getSessionManager().setType9Search(new Hashtable());

        // checking the jira connection state
        if (jiraService != null) {
            projects = fetchProjects();

            try {
                Enumeration enm = projects.keys();
                while (enm.hasMoreElements()) {
                    // create intermediate-level node
                    int id = ((Integer) enm.nextElement()).intValue();
                    // ml.code and ml.toString() feed the project node; the projects map was just
                    // rebuilt by fetchProjects.
                    CodedLabel ml = (CodedLabel) projects.get(new Integer(id));
                    SearchTreeNode parentNode = new SearchTreeNode(new DefectNodeData((short) 3, id, ml.toString(), ml.code));
                    // insert child leaf in parent node
                    aNode.add(parentNode);
                    // register node in global registry
                    ServiceRegistry.getSessionManager().registerNode((short) 9, parentNode);

                    // get children nodes from the server product
                    Hashtable childNodes = getNodesByKey("" + id);
                    // Issue ids are sorted ascending and then walked from the end, so each project
                    // lists its issues highest id first.
                    Integer[] ids = (Integer[]) childNodes.keySet().toArray(new Integer[0]);
                    Arrays.sort(ids);
                    for (int r = ids.length - 1; r >= 0; r--) {
                        DefectRecord nodeData = (DefectRecord) childNodes.get(ids[r]);
                        // insert child leaf in parent node
                        SearchTreeNode childNode = new SearchTreeNode(new DefectNodeData((short) 10, nodeData.id, nodeData.toString(), toStatusCode(nodeData.status), toPriorityCode(nodeData.priority), (short) 20, 0, nodeData.key, nodeData.status, nodeData.priority, "-"));
                        parentNode.add(childNode);
                        // register node in global registry
                        ServiceRegistry.getSessionManager().registerNode((short) 9, childNode);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // remove temporary wait cursor from application window
        DatabaseSetup.setMainWindowVisible(false);
    }

    /**
     * @semantics
     *     1. get all projects from Jira by xml-rpc
     *     2. keep only the projects whose key is in the project filter (all if the filter is empty)
     */
    private Hashtable fetchProjects() {
        // Needs a valid authToken; on any exception it returns the projects collected so far,
        // which may be none.
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "getting all projects...");
        Hashtable projs = new Hashtable();
        try {
            // get the list of all available projects
            Vector vctProjetcs = jiraService.getProjectsNoSchemes(authToken);
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", vctProjetcs.size() + " projects discovered");
            for (int i = 0; i < vctProjetcs.size(); i++) {
                Map mapProject = (Map) vctProjetcs.get(i);
                String id = (String) mapProject.get("id");
                String name = (String) mapProject.get("name");
                String key = (String) mapProject.get("key");
                CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "project: " + key + "/" + name);
                // The filter compares the exact project key, so a key listed in a different case
                // is dropped.
                if (filterProjects.contains(key) || filterProjects.isEmpty()) {
                    // The project id is parsed from the map's string; a non-numeric id throws and
                    // ends the loop through the outer catch.
                    projs.put((int) Integer.parseInt(id), new CodedLabel(this, key, CTextUtils.replaceForbiddenCharacters(name)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return projs;
    }

    /**
     * @semantics
     *      1. get and return all defects from selected
     *         product from Jira by http connection
     */
    @Override
    public Hashtable getNodesByKey(String product) {
        // For baseUrl "x" and product "10000" with no filters, the URL starts
        // "x/sr/jira.issueviews:searchrequest-xml/temp/SearchRequest.xml?&pid=10000&field=type"
        // and then asks for the other seven fields.
        Hashtable res = new Hashtable();
        try {
            String string = baseUrl + "/sr/jira.issueviews:searchrequest-xml/temp/SearchRequest.xml?"
                    + "&pid="    + product
                    + statusQuery
                    + typeQuery
                    + "&field=type"
                    + "&field=key"
                    + "&field=summary"
                    + "&field=description"
                    + "&field=status"
                    + "&field=priority"
                    + "&field=assignee"
                    + "&field=reporter";

            // the credentials go in the Basic authentication header, out of the URL and the trace
            URL url = new URL(string + "&os_authType=basic");
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "retrieving all issues from project: " + product + " (" + string + ")");

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // The header value is "Basic " followed by the Base64 of "username:password" encoded
            // as UTF-8.
            con.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8)));
            con.connect();
            
            // The whole response body is read into a string before it is parsed as XML.
            Document root = CXmlDocumentFactory.createXMLDoc(CFileUtils.streamToString(con.getInputStream()));

            // Extract the items
            NodeList itemList = CXmlDocumentFactory.getNodeObjListFromXPath(root.getFirstChild(), "//item");
            for (int i = 0; i < itemList.getLength(); i++) {
                Node item = itemList.item(i);

                // type, key, summary and description must exist in every item; a missing one
                // raises a NullPointerException, which only the catch in selectNode handles, since
                // this method catches only URL and I/O errors.
                String type = ((Element) item).getElementsByTagName("type").item(0).getTextContent();

                String key = ((Element) item).getElementsByTagName("key").item(0).getTextContent();
                // The numeric id comes from the key element's id attribute, not from the key text
                // such as "ABC-12".
                int id = Integer.parseInt(((Element) item).getElementsByTagName("key").item(0).getAttributes().getNamedItem("id").getNodeValue());
                String summary = ((Element) item).getElementsByTagName("summary").item(0).getTextContent();
                String description = ((Element) item).getElementsByTagName("description").item(0).getTextContent();

                // reporter, assignee, status and priority are optional: when the element is
                // absent, item(0) is null and the caught exception leaves "".
                String reporter = "";
                try {
                    reporter = ((Element) item).getElementsByTagName("reporter").item(0).getTextContent();
                } catch (NullPointerException ex) {
                }

                String assignee = "";
                try {
                    assignee = ((Element) item).getElementsByTagName("assignee").item(0).getTextContent();
                } catch (NullPointerException ex) {
                }

                String status = "";
                try {
                    status = ((Element) item).getElementsByTagName("status").item(0).getTextContent();
                } catch (NullPointerException ex) {
                }

                String priority = "";
                try {
                    priority = ((Element) item).getElementsByTagName("priority").item(0).getTextContent();
                } catch (NullPointerException ex) {
                }

                // Keyed by the Integer id, so a repeated id keeps only the last item.
                res.put(id, new DefectRecord(this, key, id, summary, description, reporter, assignee, status, priority));
            }
        } catch (MalformedURLException ex) {
            CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "MalformedURLException " + ex + "...");
            ex.printStackTrace();
        } catch (IOException ex) {
            CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "IOException " + ex + "...");
            ex.printStackTrace();
        }
        return res;
    }

    @Override
    public void refresh() {
        // With no RPC proxy nothing is fetched, and projects and issuesById keep their previous
        // values.
        if (jiraService == null) {
        } else {
            // get all the projects
            projects = fetchProjects();

            // get all issues
            issuesById = new Hashtable();
            Enumeration enm = projects.keys();
            while (enm.hasMoreElements()) {
                int prodId = ((Integer) enm.nextElement()).intValue();
                Hashtable temp = getNodesByKey("" + prodId);
                issuesById.putAll(temp);
            }
        }
    }

    @Override
    public String getTypeLabel(int id) {
        // Fills the cache on first use; an id not found yields "" rather than null.
        if (issuesById == null) {
            refresh();
        }
        DefectRecord dr = (DefectRecord) issuesById.get(new Integer(id));
        return (dr != null) ? dr.key : "";
    }

    @Override
    public String getTitle() {
        StringBuffer buf = new StringBuffer();
        // Builds a list element with one project element per filtered project, named by
        // CodedLabel.toString(); it fetches live each time and does not touch the projects field.
        buf.append("" + "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<list>");
        Hashtable res = fetchProjects();
        Enumeration enm = res.keys();
        while (enm.hasMoreElements()) {
            buf.append("<project name=\"" + res.get(enm.nextElement()) + "\"/>");
        }
        buf.append("</list>");
        return buf.toString();
    }

    @Override
    public Hashtable getNodeTable() {
        // Null until selectNode or refresh has run.
        return projects;
    }

    @Override
    public String getItemLabel(String uniqueId) {
        // Finds the issue's type-10 node in the session's type-9 table; the node must already be
        // registered by selectNode, or the cast or getUserObject call fails.
        String nodeKey = DefectNodeData.uniqueIdOf((short) 10, Integer.parseInt(uniqueId));
        DefectNodeData item = (DefectNodeData) ((SearchTreeNode) ServiceRegistry.getSessionManager().getType9Nodes().get(nodeKey)).getUserObject();
        // Summary, description, reporter and assignee come live from the RPC issue, while severity
        // and status below come from the tree node's stored values.
        Hashtable issue = jiraService.getIssue(authToken, item.getExternalId());

        String externalId = (String) issue.get("key");
        String summary = (String) issue.get("summary");
        String description = (String) issue.get("description");
        String reporter = (String) issue.get("reporter");
        String assignee = (String) issue.get("assignee");

        StringBuffer buf = new StringBuffer();
        buf.append("" + "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<form>");
        buf.append("" + "<formItem type=\"string\"   id=\"2\"  name=\"" + AppContext.translator.getTerm("label.External_identifier") + "\" value=\"" + uniqueId + "\" readOnly=\"true\"/>");
        // The configured URL pattern has its "bug_id" text replaced by the issue key, so
        // "x/browse/bug_id" with key "ABC-12" becomes "x/browse/ABC-12".
        buf.append("" + "<formItem type=\"url_link\" id=\"1\"  name=\"" + AppContext.translator.getTerm("label.Url") + "\" value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getUrlPattern().replace("bug_id", externalId)) + "\" readOnly=\"true\"/>");
        buf.append("" + "<formItem type=\"string\"   id=\"3\"  name=\"" + AppContext.translator.getTerm("label.Reporter") + "\" value=\"" + CTextUtils.escapeAttributeString(reporter) + "\" readOnly=\"true\"/>");
        buf.append("" + "<formItem type=\"string\"   id=\"4\"  name=\"" + AppContext.translator.getTerm("label.Assigned_to") + "\" value=\"" + CTextUtils.escapeAttributeString(assignee) + "\" readOnly=\"true\"/>");
        // Priority is always shown as "-".
        buf.append("" + "<formItem type=\"string\"   id=\"5\"  name=\"" + AppContext.translator.getTerm("label.Priority") + "\" value=\"-\" readOnly=\"true\"/>");
        buf.append("" + "<formItem type=\"string\"   id=\"6\"  name=\"" + AppContext.translator.getTerm("label.Severity") + "\" value=\"" + CTextUtils.escapeAttributeString(item.getExternalSeverity()) + "\" readOnly=\"true\"/>");
        buf.append("" + "<formItem type=\"string\"   id=\"7\"  name=\"" + AppContext.translator.getTerm("label.Status") + "\" value=\"" + CTextUtils.escapeAttributeString(item.getExternalStatus()) + "\" readOnly=\"true\"/>");
        buf.append("" + "<formItem type=\"string\"   id=\"9\"  name=\"" + AppContext.translator.getTerm("label.Summary") + "\" value=\"" + CTextUtils.escapeAttributeString(summary) + "\" readOnly=\"true\"/>");
        buf.append("" + "<formItem type=\"html\"     id=\"10\" name=\"" + AppContext.translator.getTerm("label.Description") + "\" readOnly=\"true\">" + "<![CDATA[" + CTextUtils.escapeStringForCDATA(description) + "]]>" + "</formItem>");
        buf.append("</form>");

        return buf.toString();
    }

    /**
     * Needs issuesById filled by refresh or reload, or the enumeration fails. Counts issues in a
     * three-level map of principal, then status, then severity, then count, and renders it as
     * user/status/severity elements. For field 3, two issues by reporter "r1" that are Open/Major
     * and one that is Closed/Minor give user r1 with Open/Major nb="2" and Closed/Minor nb="1".
     */
    @Override
    public String getTermText(short field, String type) {
        // navigate through all existing defects in the database (from type issue id)
        HashMap issueList = new HashMap();
        Enumeration enm = issuesById.keys();
        while (enm.hasMoreElements()) {
            int issueId = ((Integer) enm.nextElement()).intValue();
            // get the status and severity for this issue
            DefectRecord dr = (DefectRecord) issuesById.get(new Integer(issueId));
            // the assignee for fields 1 and 2, the reporter otherwise
            String principal = (field != 1 && field != 2) ? dr.reporter : dr.assignee;
            String status = dr.status;
            // the priority for fields 1 and 3, a default severity otherwise
            String severity = (field != 1 && field != 3) ? "Normal" : dr.priority;

            // check if this type is in the current defect list
            if (issueList.get(principal) == null) {
                // add new role to the list
                issueList.put(principal, new HashMap());
                ((HashMap) issueList.get(principal)).put(status, new HashMap());
                ((HashMap) ((HashMap) issueList.get(principal)).get(status)).put(severity, new Integer(1));
            } else {
                // A known principal with a new status gets a fresh severity map starting at 1.
                if (((HashMap) issueList.get(principal)).get(status) == null) {
                    // zero defect for this status
                    // so, increment defect for this status from 0 to 1
                    ((HashMap) issueList.get(principal)).put(status, new HashMap());
                    ((HashMap) ((HashMap) issueList.get(principal)).get(status)).put(severity, new Integer(1));
                } else {
                    if (((HashMap) ((HashMap) issueList.get(principal)).get(status)).get(severity) == null) {
                        // zero defect for this severity
                        // so, increment defect in this severity from 0 to 1
                        ((HashMap) ((HashMap) issueList.get(principal)).get(status)).put(severity, new Integer(1));
                    } else {
                        // at least one defect for this severity
                        // increment the number of defects by 1
                        int nbDefects = ((Integer) ((HashMap) ((HashMap) issueList.get(principal)).get(status)).get(severity)).intValue();
                        ((HashMap) ((HashMap) issueList.get(principal)).get(status)).put(severity, new Integer(nbDefects + 1));
                    }
                }
            }
        }

        // The result is a fragment with no root element, and the element order follows HashMap
        // iteration, which is not stable.
        StringBuffer buf = new StringBuffer();

        Iterator it = issueList.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry defects = (Map.Entry) it.next();
            String role = (String) defects.getKey();
            HashMap defectsByRole = ((HashMap) defects.getValue());

            buf.append("   <user name=\"" + CTextUtils.escapeAttributeString(role) + "\">" + "\n");
            Iterator it2 = defectsByRole.entrySet().iterator();
            while (it2.hasNext()) {
                Map.Entry defects2 = (Map.Entry) it2.next();
                String status = (String) defects2.getKey();
                HashMap defectsByStatus = ((HashMap) defects2.getValue());

                buf.append("      <status name=\"" + CTextUtils.escapeAttributeString(status) + "\">" + "\n");
                Iterator it3 = defectsByStatus.entrySet().iterator();
                while (it3.hasNext()) {
                    Map.Entry statuses = (Map.Entry) it3.next();
                    String severity = (String) statuses.getKey();
                    Integer nbDefects = (Integer) statuses.getValue();

                    buf.append("         <severity name=\"" + CTextUtils.escapeAttributeString(severity) + "\" nb=\"" + nbDefects + "\"/>" + "\n");
                }
                buf.append("      </status>" + "\n");
            }
            buf.append("   </user>" + "\n");
        }

        return buf.toString();
    }

    @Override
    public void reload() {
        // Reloading is the same full refetch as refresh.
        refresh();
    }

    @Override
    public Vector getChildNodes() {
        // These three labels are the ones toStatusCode maps to 20 or 30.
        Vector v = new Vector(4);
        v.add("Open");
        v.add("In Progress");
        v.add("Reopened");
        return v;
    }

    @Override
    public Vector getSelectedNodes() {
        // These two labels map to status codes 40 and 50 in toStatusCode.
        Vector v = new Vector(4);
        v.add("Resolved");
        v.add("Closed");
        return v;
    }

    @Override
    public Vector getRootNodes() {
        // Blocker and Critical map to priority code 10 and Major to 20 in toPriorityCode.
        Vector v = new Vector(3);
        v.add("Blocker");
        v.add("Critical");
        v.add("Major");
        return v;
    }

    @Override
    public Vector getNodeList() {
        // These map to priority codes 30 and 40.
        Vector v = new Vector(2);
        v.add("Minor");
        v.add("Trivial");
        return v;
    }

    @Override
    public Vector getSelectedItems() {
        // "Normal" is the default severity getTermText uses for fields other than 1 and 3;
        // toPriorityCode sends it to the fallback 50.
        Vector v = new Vector(1);
        v.add("Normal");
        return v;
    }

    @Override
    public Vector getCheckedNodes() {
        // Always empty.
        return new Vector();
    }
    
    private short toStatusCode(String label) {
        // Compares case-insensitively: Open and Reopened give 20, In Progress 30, Resolved 40 and
        // Closed 50; any other text, including "" for a missing status, falls back to 20, so
        // "closed" gives 50 and "Done" gives 20.
        return (label.equalsIgnoreCase("Open") || label.equalsIgnoreCase("Reopened")) ? (short) 20 : (label.equalsIgnoreCase("In Progress")) ? (short) 30 : (label.equalsIgnoreCase("Resolved")) ? (short) 40 : (label.equalsIgnoreCase("Closed")) ? (short) 50 : (short) 20;
    }

    private short toPriorityCode(String label) {
        // Compares case-insensitively: Blocker and Critical give 10, Major 20, Minor 30 and
        // Trivial 40; anything else, such as "" for a missing priority, gives 50.
        return (label.equalsIgnoreCase("Blocker") || label.equalsIgnoreCase("Critical")) ? (short) 10 : (label.equalsIgnoreCase("Major")) ? (short) 20 : (label.equalsIgnoreCase("Minor")) ? (short) 30 : (label.equalsIgnoreCase("Trivial")) ? (short) 40 : (short) 50;
    }

    // extracts the baseUrl from the XML-RPC used API
    // for instance, from http://demo.atlassian.com/rpc/xmlrpc
    // returns http://demo.atlassian.com
    private static String extractBaseUrl(String url) {
        // Also drops the character just before the marker, normally the slash; with no marker,
        // indexOf gives -1 and substring(0, -2) throws StringIndexOutOfBoundsException.
        return url.substring(0, url.indexOf("rpc/xmlrpc") - 1);
    }

    // returns the number following the last '-' of an issue key
    static int extractTrailingId(String s) {
        // "PRJ-SUB-7" gives 7, a string with no '-' is parsed whole, and a non-numeric last part
        // throws NumberFormatException.
        String[] res = s.split("-");
        return Integer.parseInt(res[res.length - 1]);
    }

}
