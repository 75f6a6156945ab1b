/*
 * Reads projects and issues from a JIRA server and turns them into a flat tree: project nodes with
 * defect nodes directly under them, plus detail forms and count reports. The constructor derives
 * the web base URL and the filter query strings, then builds an XML-RPC proxy. authToken is set
 * only by login, and fetchProjects and getValueFor pass it to the proxy. setNodeSelected and
 * refresh both call fetchProjects and then loadTable once per project; loadTable reads a project's
 * issue XML over HTTP with Basic authentication. The projects table and the issuesById cache are
 * shared state. getNameById and executeFunction fill the cache on first use.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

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
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class that retrieves data from JIRA via XML-RPC and the issue XML views.
 * Then it builds a 'flat' defect tree (all defects are directly inside an appropriate project) from the given data.
 *
 */
public class JiraQueryEngine extends AbstractQueryHandler implements AppConstants, SelectionLevels {
    /**
     * Used in two ways: for the XML-RPC login, and, Base64-encoded as username:password, for the
     * Basic header of each issue-view request.
     */
    private final String username;
    private final String password;
    /**
     * Token returned by login; it stays null until login succeeds and is passed to lookupList and
     * lookupTable.
     */
    private String authToken;


    /** This is the root URL for the Jira instance. */
    private final String baseUrl;
    /**
     * Values split from the settings on semicolons; an empty project filter keeps every project.
     */
    private final Vector projectFilter;
    private final Vector issueTypeFilter;
    private final Vector statusFilter;
    /**
     * Repeated query parameters appended to each search URL. They are built once in the
     * constructor and are empty when the matching filter is empty.
     */
    private String typeQuery;
    private String statusQuery;


    /**
     * Set up in the constructor. If setup throws, the later fields stay null, and a null
     * jiraService makes setNodeSelected and refresh do nothing.
     */
    private XmlRpcClientConfigImpl rpcConfig;
    private XmlRpcClient rpcClient;
    private XmlRpcProxyFactory serviceFactory;
    private LookupSource jiraService;

    /**
     * Holds all projects to use by the tree fecthing functions. The hashtable maps a project id to a {@link LabeledValue} (project key/name).
     */
    private Hashtable projects;
    /**
     * Flat cache from defect id to DefectRecord across all projects; it is null until refresh
     * runs.
     */
    private Hashtable issuesById;


    /**
     * Reads the XML-RPC URL and the credentials from the application settings.
     */
    public JiraQueryEngine() {
        this(AppContext.settings.getUrlXmlRpcServer(),
                AppContext.settings.getUsername(),
                AppContext.settings.getPassword());
    }

    /**
     * Creates a new instance of JiraQueryEngine.
     */
    public JiraQueryEngine(String xmlRpcUrl, String username, String password) {
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "instantiate the JIRA engine " + xmlRpcUrl + "...");

        this.username = username;
        this.password = password;
        // Derived from the XML-RPC URL, so that URL must contain rpc/xmlrpc or toBaseUrl throws.
        this.baseUrl = toBaseUrl(xmlRpcUrl);

        // Get the filtering parameters.
        projectFilter = CConversionUtils.delimitedStringToStringVector(AppContext.settings.getFilterProjects(), ";");
        issueTypeFilter = CConversionUtils.delimitedStringToStringVector(AppContext.settings.getFilterIssueTypes(), ";");
        statusFilter = CConversionUtils.delimitedStringToStringVector(AppContext.settings.getFilterStatus(), ";");

        statusQuery = "";
        // Each filter value becomes one escaped parameter; for example, statuses 1 and 3 give
        // &status=1&status=3.
        if (!statusFilter.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < statusFilter.size(); i++) {
                buffer.append("&status=" + CTextUtils.escapeURIString((String)statusFilter.get(i)));
            }
            statusQuery = buffer.toString();
        }

        typeQuery = "";
        if (!issueTypeFilter.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < issueTypeFilter.size(); i++) {
                buffer.append("&type=" + CTextUtils.escapeURIString((String)issueTypeFilter.get(i)));
            }
            typeQuery = buffer.toString();
        }

        // Cleared first, so a failure at any step below leaves the remaining fields null.
        rpcConfig = null;
        rpcClient = null;
        serviceFactory = null;
        jiraService = null;

        // Instantiate the XML-RPC interface.
        try {
            rpcConfig = new XmlRpcClientConfigImpl();
            rpcConfig.setServerURL(new URL(xmlRpcUrl));
            rpcClient = new XmlRpcClient();
            rpcClient.setConfig(rpcConfig);
            serviceFactory = new XmlRpcProxyFactory(rpcClient);
            // LookupSource proxy built on the XML-RPC client; the lookup, lookupList and
            // lookupTable calls in this class go through it.
            jiraService = (LookupSource) serviceFactory.createProxy(LookupSource.class);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does a test login.
     *
     * @return OK / FAIL.
     */
    public short login() {
        short retval;

        try {
            // Stores the session token on success. Any Throwable, including the one from a null
            // jiraService after a failed setup, yields STATUS_FAILED and an error dialog.
            authToken = jiraService.lookup(username, password);

            retval = ConnectionSetup.STATUS_OK;
        } catch (Throwable e1) {
            e1.printStackTrace();

            retval = ConnectionSetup.STATUS_FAILED;

            ConnectionSetup.showErrorDialog(AppContext.translations.getTerm("error.title.Sql_error"),
                    AppContext.translations.getTerm("error.content._Invalid_connection"),
                    AppContext.translations.getTerm("error.resolution.Check_your_connection_settings"));
        }

        return retval;
    }

    /**
     * Adds the projects and their defects under the given node.
     */
    @Override
    public void setNodeSelected(FilterableTreeNode parentNode, boolean selected) {
        // The matching false call at the end is still reached when the loop below fails, because
        // that exception is caught.
        ConnectionSetup.setMainWindowVisible(true);
        // Replaces the auth service's key tables with empty ones before the nodes below are
        // registered.
        ServiceLocator.getAuthService().setNodesByKey(new Hashtable());
        ServiceLocator.getAuthService().setSubNodesByKey(new Hashtable());

        if (jiraService != null) {
            projects = fetchProjects();

            try {
                // Hashtable enumeration order is unspecified, so project nodes are not added in id
                // or name order.
                for (Enumeration en = projects.keys(); en.hasMoreElements();) {
                    int projectId = ((Integer)en.nextElement()).intValue();
                    LabeledValue project = (LabeledValue)projects.get(projectId);

                    // Add the project node to this defect system node.
                    FilterableTreeNode childNode = new FilterableTreeNode(new DefectNodeData(
                        (short) 3, projectId, project.toString(), project.key));

                    parentNode.add(childNode);
                    ServiceLocator.getAuthService().registerNode((short) 9, childNode);

                    // Fetch the defects for this project.
                    Hashtable defects = loadTable("" + projectId);
                    // Sorting ascending and then walking from the end adds defects in descending
                    // id order; for example, ids 7, 12 and 3 are added as 12, 7, 3.
                    Integer[] ids = (Integer[])defects.keySet().toArray(new Integer[0]);
                    Arrays.sort(ids);

                    for (int j = ids.length - 1; 0 <= j; j--) {
                        DefectRecord defect = (DefectRecord)defects.get(ids[j]);

                        // The record's status and priority are kept both as text and as the
                        // numeric codes returned by toStatusCode and toPriorityCode.
                        FilterableTreeNode defectNode = new FilterableTreeNode(new DefectNodeData(
                            (short) 10, defect.id, defect.toString(),
                            toStatusCode(defect.status), toPriorityCode(defect.priority), (short) 20,
                            0, defect.key, defect.status, defect.priority, "-"));

                        childNode.add(defectNode);
                        ServiceLocator.getAuthService().registerNode((short) 9, defectNode);
                    }
                }
            } catch (Exception e) {
                // One failure, such as an issue whose XML cannot be read, abandons the remaining
                // projects and keeps the nodes added so far.
                e.printStackTrace();
            }
        }

        ConnectionSetup.setMainWindowVisible(false);
    }

    /**
     * Retrieves all projects, keeping only those matching the project filter.
     */
    private Hashtable fetchProjects() {
        // Calls lookupList with the login token; each row is a map holding string id, name and key
        // entries.
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "getting all projects...");

        Hashtable projects = new Hashtable();
        Vector rows = null;

        try {
            rows = jiraService.lookupList(authToken);
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", rows.size() + " projects discovered");

            for (int i = 0; i < rows.size(); i++) {
                Map row = (Map)rows.get(i);
                String rawId = (String)row.get("id");
                String name = (String)row.get("name");
                String key = (String)row.get("key");

                CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "project: " + key + "/" + name);

                // Keeps the project when its key is listed or when no filter is set. The id is
                // parsed into an Integer key, and the name passes through
                // replaceForbiddenCharacters before it becomes the label.
                if (projectFilter.contains(key) || projectFilter.isEmpty())
                    projects.put(Integer.parseInt(rawId), new LabeledValue(this, key, CTextUtils.replaceForbiddenCharacters(name)));
            }
        } catch (Exception e) {
            // A failure, such as a non-numeric id, ends the loop, but the projects gathered so far
            // are still returned, possibly none.
            e.printStackTrace();
        }
        
        return projects;
    }

    /**
     * Gets all the defects in the given project according to the selection criteria set up in the settings. This methods only returns the direct XML result
     * as a hashtable.<p>
     *
     * Requirements for the library to work:<ul>
     *  <li>A JIRA account with the proper access rights and its login credentials.
     *  <li>An appropriate filter set in the settings panel.
     * </ul>
     *  
     * @param projectId the project to load.
     */
    @Override
    public Hashtable loadTable(String projectId) {
        // Maps each issue's numeric id to a DefectRecord; an issue repeated in the response
        // replaces the earlier one.
        Hashtable defects = new Hashtable();

        try {
            // Restricts the search to one project id plus the status and type filters, asks only
            // for the listed fields, and selects basic authentication.
            URL requestUrl = new URL(baseUrl + "/sr/jira.issueviews:searchrequest-xml/temp/SearchRequest.xml?" +
                    "&pid=" + projectId + statusQuery + typeQuery +
                    "&field=type" +
                    "&field=key" +
                    "&field=summary" +
                    "&field=description" +
                    "&field=status" +
                    "&field=priority" +
                    "&field=assignee" +
                    "&field=reporter" +
                    "&os_authType=basic");

            // The credentials go in the Basic authentication header, out of the URL and the trace.
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                "retrieving all issues from project: " + projectId + " (" + requestUrl + ")");

            HttpURLConnection cnxn = (HttpURLConnection)requestUrl.openConnection();
            cnxn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8)));
            cnxn.connect();
            
            // Reads the whole response into a string, parses it, and selects every item element
            // anywhere in the document.
            Node base = CXmlDocumentFactory.createXMLDoc(CFileUtils.streamToString(cnxn.getInputStream())).getFirstChild();
            NodeList rows = CXmlDocumentFactory.getNodeObjListFromXPath(base, "//item");

            for (int i = 0; i < rows.getLength(); i++) {
                Node row = (Node)rows.item(i);

                ((Element)row).getElementsByTagName("type").item(0).getTextContent();
                String defectKey = ((Element)row).getElementsByTagName("key").item(0).getTextContent();
                // The numeric id comes from the id attribute of the key element, while the key
                // element's text becomes the record's key.
                int defectId = Integer.parseInt(((Element)row).getElementsByTagName("key").item(0).getAttributes().getNamedItem("id").getNodeValue());
                
                // Summary and description are required: if either element is missing, the
                // NullPointerException is not caught here and leaves this method.
                String defectSummary = ((Element)row).getElementsByTagName("summary").item(0).getTextContent();
                String defectDescription = ((Element)row).getElementsByTagName("description").item(0).getTextContent();
                // Reporter, assignee, status and priority are optional. A missing element makes
                // item(0) null, the exception is swallowed, and the field stays empty;
                // toStatusCode then maps it to 20 and toPriorityCode to 50.
                String defectReporter = "";
                try {
                    defectReporter = ((Element)row).getElementsByTagName("reporter").item(0).getTextContent();
                } catch (NullPointerException npe) {}
                String defectAssignee = "";
                try {
                    defectAssignee = ((Element)row).getElementsByTagName("assignee").item(0).getTextContent();
                } catch (NullPointerException npe) {}
                String defectStatus = "";
                try {
                    defectStatus = ((Element)row).getElementsByTagName("status").item(0).getTextContent();
                } catch (NullPointerException npe) {}
                String defectPriority = "";
                try {
                    defectPriority = ((Element)row).getElementsByTagName("priority").item(0).getTextContent();
                } catch (NullPointerException npe) {}

                defects.put(defectId, new DefectRecord(this, defectKey, defectId, defectSummary, defectDescription, defectReporter, defectAssignee, defectStatus, defectPriority));
            }
        } catch (MalformedURLException ex) {
            // URL and network failures are traced, and the method returns the issues parsed so
            // far, which may be none.
            CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "MalformedURLException " + ex + "...");
            ex.printStackTrace();
        } catch (IOException ex) {
            CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "IOException " + ex + "...");
            ex.printStackTrace();
        }

        return defects;
    }

    /**
     * Reloads the projects and all their issues.
     */
    @Override
    public void refresh() {
        // Rebuilds both the project table and the flat issue cache; without a proxy it keeps the
        // previous state, so issuesById can stay null.
        if (jiraService != null) {
            projects = fetchProjects();
            issuesById = new Hashtable();

            for (Enumeration en = projects.keys(); en.hasMoreElements();) {
                int projectId = ((Integer)en.nextElement()).intValue();

                Hashtable defects = loadTable("" + projectId);
                // Merges each project's table into one; because keys are issue ids, an id present
                // in two projects keeps the record from the later project.
                issuesById.putAll(defects);
            }
        }
    }

    /**
     * Resolves the defect id into its issue key.
     */
    @Override
    public String getNameById(int defectId) {
        // Loads the cache on first use; later calls reuse it until refresh or reset runs.
        if (issuesById == null)
            refresh();

        DefectRecord defect = (DefectRecord)issuesById.get(defectId);

        // Unknown ids yield an empty string rather than null.
        return defect != null ? defect.key : "";
    }

    /**
     * Builds an XML content describing the tree to be build. Typically, the content represents a collection of xml items in the form of <br>
     * <br><project name="project name"/><br>
     * <br><project name="other project name"/><br>
     * 
     * @return an xml node as a <code>String</code> to be parsed by the calling method.
     */
    @Override
    public String getTitle() {
        StringBuffer xmlForm = new StringBuffer();
        xmlForm.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>");

        // Fetches the projects again instead of using the cached table, and writes each
        // LabeledValue's text as the name attribute.
        Hashtable projects = fetchProjects();
        for (Enumeration en = projects.keys(); en.hasMoreElements();) {
            int projectId = ((Integer)en.nextElement()).intValue();

            xmlForm.append("<project name=\"" + projects.get(projectId) + "\"/>");
        }

        xmlForm.append("</list>");
        
        return xmlForm.toString();
    }

    /**
     * Gets the cached list of projects for this defect system.
     */
    @Override
    public Hashtable getCachedTable() {
        // Null until setNodeSelected or refresh has run.
        return projects;
    }

    /**
     * Gets the anchored defect information as a pre-generated XML form.
     *
     * @param anchoredDefectId the id of the anchored defect.
     *
     * @return an XML form as a character string, never null.
     */
    @Override
    public String getValueFor(String anchoredDefectId) {
        // Builds the unique-id form used for defect nodes, type 10 with the numeric id, and looks
        // the node up in the auth service's key table. anchoredDefectId must be numeric, and the
        // node must be present for the calls below.
        String uniqueId = DefectNodeData.uniqueIdOf((short) 10, Integer.parseInt(anchoredDefectId));
        FilterableTreeNode defectNode = (FilterableTreeNode)ServiceLocator.getAuthService().getNodesByKey().get(uniqueId);
        
        // Fetch the information for the given defect.
        DefectNodeData defectNodeData = (DefectNodeData)defectNode.getUserObject();
        // Fetches the current key, summary, description, reporter and assignee over XML-RPC, using
        // the node's external id and the login token. Severity and status come from the node data
        // stored when the tree was built.
        Hashtable record = jiraService.lookupTable(authToken, defectNodeData.getExternalDefectId());
        String defectName = (String)record.get("key");
        String defectSummary = (String)record.get("summary");
        String defectDescription = (String)record.get("description");
        String defectReporter = (String)record.get("reporter");
        String defectAssignee = (String)record.get("assignee");

        // Bind the visible attributes into an XML formatted String.
        StringBuffer formContent = new StringBuffer();

        formContent.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        formContent.append("<form>");
        formContent.append("<formItem type=\"string\"   id=\"2\"  name=\"" + AppContext.translations.getTerm("label.External_identifier") +
                "\" value=\"" + anchoredDefectId + "\" readOnly=\"true\"/>");
        // The link is the configured URL pattern with bug_id replaced by the issue key; for
        // example, a pattern ending /browse/bug_id becomes one ending /browse/ABC-12.
        formContent.append("<formItem type=\"url_link\" id=\"1\"  name=\"" + AppContext.translations.getTerm("label.Url") +
                "\" value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getUrlPattern().replace("bug_id", defectName)) + "\" readOnly=\"true\"/>");
        formContent.append("<formItem type=\"string\"   id=\"3\"  name=\"" + AppContext.translations.getTerm("label.Reporter") +
                "\" value=\"" + CTextUtils.escapeAttributeString(defectReporter) + "\" readOnly=\"true\"/>");
        formContent.append("<formItem type=\"string\"   id=\"4\"  name=\"" + AppContext.translations.getTerm("label.Assigned_to") +
                "\" value=\"" + CTextUtils.escapeAttributeString(defectAssignee) + "\" readOnly=\"true\"/>");
        // Priority is always shown as a dash.
        formContent.append("<formItem type=\"string\"   id=\"5\"  name=\"" + AppContext.translations.getTerm("label.Priority") + "\" value=\"-\" readOnly=\"true\"/>");
        formContent.append("<formItem type=\"string\"   id=\"6\"  name=\"" + AppContext.translations.getTerm("label.Severity") +
                "\" value=\"" + CTextUtils.escapeAttributeString(defectNodeData.getExternalDefectSeverity()) + "\" readOnly=\"true\"/>");        
        formContent.append("<formItem type=\"string\"   id=\"7\"  name=\"" + AppContext.translations.getTerm("label.Status") +
                "\" value=\"" + CTextUtils.escapeAttributeString(defectNodeData.getExternalDefectStatus()) + "\" readOnly=\"true\"/>");
        formContent.append("<formItem type=\"string\"   id=\"9\"  name=\"" + AppContext.translations.getTerm("label.Summary") +
                "\" value=\"" + CTextUtils.escapeAttributeString(defectSummary) + "\" readOnly=\"true\"/>");
        formContent.append("<formItem type=\"html\"     id=\"10\" name=\"" + AppContext.translations.getTerm("label.Description") + "\" readOnly=\"true\">");
        // The description is escaped for CDATA and wrapped in it, so its markup travels as text
        // inside the html form item.
        formContent.append("<![CDATA[" + CTextUtils.escapeStringForCDATA(defectDescription) + "]]>");
        formContent.append("</formItem>");
        formContent.append("</form>");

        return formContent.toString();
    }

    /**
     * Executes the given function on the filtered scope set on this engine. The method will then return a string representing an XML content appropriates for the
     * statistics report.
     *
     * @param functionId the statistics function to execute.
     *
     * @return the XML representation of the distribution table.
     */
    @Override
    public String executeFunction(short functionId, String searchPath) {
        HashMap hmtOut = new HashMap();

        if (issuesById == null)
            refresh();

        for (Enumeration en = issuesById.keys(); en.hasMoreElements();) {
            int id = ((Integer)en.nextElement()).intValue();
            DefectRecord defect  = (DefectRecord)issuesById.get(id);
            // Function 1 groups by assignee and priority, and 2 by assignee with every severity
            // counted as Normal. Function 3 groups by reporter and priority, and any other id by
            // reporter with Normal.
            String owner = functionId == 1 || functionId == 2 ? defect.assignee : defect.reporter;
            String state = defect.status;
            String severity = functionId == 1 || functionId == 3 ? defect.priority : "Normal";

            // Three-level count: owner, then status, then severity. Each branch creates the
            // missing level and starts its count at 1; otherwise the existing count is
            // incremented. For example, with function 1, two Open Major issues assigned to one
            // user end as count 2 under that user, Open, Major.
            if (hmtOut.get(owner) == null) {
                hmtOut.put(owner, new HashMap());
                ((HashMap)hmtOut.get(owner)).put(state, new HashMap());
                ((HashMap)((HashMap)hmtOut.get(owner)).get(state)).put(severity, 1);
            } else if (((HashMap)hmtOut.get(owner)).get(state) == null) {
                ((HashMap)hmtOut.get(owner)).put(state, new HashMap());
                ((HashMap)((HashMap)hmtOut.get(owner)).get(state)).put(severity, 1);
            } else if (((HashMap)((HashMap)hmtOut.get(owner)).get(state)).get(severity) == null) {
                ((HashMap)((HashMap)hmtOut.get(owner)).get(state)).put(severity, 1);
            } else {
                int count = ((Integer)((HashMap)((HashMap)hmtOut.get(owner)).get(state)).get(severity)).intValue();
                ((HashMap)((HashMap)hmtOut.get(owner)).get(state)).put(severity, count + 1);
            }
        }

        // Emits user, status and severity elements with counts and no enclosing root element;
        // HashMap iteration makes the element order unspecified.
        StringBuffer output = new StringBuffer();

        for (Iterator i = hmtOut.entrySet().iterator(); i.hasNext();) {
            Map.Entry m = (Map.Entry)i.next();
            String owner = (String)m.getKey();
            HashMap statusMap = (HashMap)m.getValue();

            output.append("   <user name=\"" + CTextUtils.escapeAttributeString(owner) + "\">\n");

            for (Iterator j = statusMap.entrySet().iterator(); j.hasNext();) {
                Map.Entry sev = (Map.Entry)j.next();
                String state = (String)sev.getKey();
                HashMap severityMap = (HashMap)sev.getValue();

                output.append("      <status name=\"" + CTextUtils.escapeAttributeString(state) + "\">\n");

                for (Iterator k = severityMap.entrySet().iterator(); k.hasNext(); ) {
                    Map.Entry nb = (Map.Entry)k.next();
                    String severity = (String)nb.getKey();
                    Integer count = (Integer)nb.getValue();

                    output.append("         <severity name=\"" + CTextUtils.escapeAttributeString(severity) + "\" nb=\"" + count + "\"/>\n");
                }

                output.append("      </status>\n");
            }

            output.append("   </user>\n");
        }

        return  output.toString();
    }

    /**
     * Reloads all the stored data.
     */
    @Override
    public void reset() {
        refresh();
    }

    @Override
    public Vector getRows() {
        // Statuses on the open side of the report; toStatusCode maps them to 20, 30 and 20.
        Vector result = new Vector(4);

        result.add("Open");
        result.add("In Progress");
        result.add("Reopened");

        return result;
    }

    @Override
    public Vector getColumns() {
        // Statuses on the closed side, which toStatusCode codes as 40 and 50.
        Vector result = new Vector(4);

        result.add("Resolved");
        result.add("Closed");

        return result;
    }

    @Override
    public Vector getChildren() {
        // Higher priorities; toPriorityCode gives Blocker and Critical 10 and Major 20.
        Vector result = new Vector(3);

        result.add("Blocker");
        result.add("Critical");
        result.add("Major");

        return result;
    }

    @Override
    public Vector getFilters() {
        // Lower priorities, coded 30 and 40 by toPriorityCode.
        Vector result = new Vector(2);

        result.add("Minor");
        result.add("Trivial");

        return result;
    }

    @Override
    public Vector getItems() {
        // The single severity that executeFunction uses for function ids other than 1 and 3.
        Vector result = new Vector(1);

        result.add("Normal");

        return result;
    }

    @Override
    public Vector getNodes() {
        return new Vector();
    }

    /**
     * Case-insensitive mapping of status text. Unknown text, including an empty status, falls back
     * to 20, the same code as Open; for example, in progress gives 30.
     */
    private short toStatusCode(String status) {
        if (status.equalsIgnoreCase("Open") || status.equalsIgnoreCase("Reopened"))
            return 20;
        else if (status.equalsIgnoreCase("In Progress"))
            return 30;
        else if (status.equalsIgnoreCase("Resolved"))
            return 40;
        else if (status.equalsIgnoreCase("Closed"))
            return 50;
        else
            return 20;
    }

    /**
     * Case-insensitive priority mapping where Blocker and Critical share 10; anything
     * unrecognised, including an empty string, gives 50.
     */
    private short toPriorityCode(String priority) {
        if (priority.equalsIgnoreCase("Blocker") || priority.equalsIgnoreCase("Critical"))
            return 10;
        else if (priority.equalsIgnoreCase("Major"))
            return 20;
        else if (priority.equalsIgnoreCase("Minor"))
            return 30;
        else if (priority.equalsIgnoreCase("Trivial"))
            return 40;
        else
            return 50;
    }

    /**
     * Cuts the URL at the rpc/xmlrpc marker and drops the character before it, so a URL ending
     * /jira/rpc/xmlrpc becomes one ending /jira. Without the marker, indexOf returns -1 and
     * substring throws.
     */
    private static String toBaseUrl(String xmlRpcUrl) {
        return xmlRpcUrl.substring(0, xmlRpcUrl.indexOf("rpc/xmlrpc") - 1);
    }

    /**
     * Parses the last hyphen-separated segment as an int, so ABC-123 gives 123. A string with no
     * hyphen is parsed whole, and a non-numeric tail throws NumberFormatException.
     */
    static int parseTrailingId(String fullId) {
        String[] split = fullId.split("-");
        
        return Integer.parseInt(split[split.length - 1]);
    }

}
