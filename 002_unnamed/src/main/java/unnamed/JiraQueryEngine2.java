/*
 * Loads projects and issues from an issue tracker and turns them into requirement tree nodes. The
 * constructor sets up an XML-RPC proxy and builds status and type filter parameters from the
 * connection settings. login stores a session token, and the project list and issue detail calls
 * then pass that token. Issues for one project come from an HTTP XML search request with basic
 * authentication, read by find. register adds one tree node per project and one child node per
 * issue. clear and describe keep a cache of all issues, and resolve renders one issue as a
 * read-only XML form.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JiraQueryEngine2
  extends AbstractResultStore
  implements OperatorCodes, AppConstants {

  //----------------------------------------
  //                               private data
  //----------------------------------------

  private XmlRpcClientConfigImpl config;

  /**
   * Stays null if the constructor fails to build the client; register and clear then skip all
   * remote work.
   */
  private XmlRpcClient client;
  private XmlRpcProxyFactory2 proxyFactory;
  private ResultLookup service;

  private final String baseUrl;
  private final String username;
  private final String password;
  /**
   * Null until login succeeds; calls made before that pass a null token to the remote service.
   */
  private String sessionToken;

  /**
   * Maps a numeric project id to a NamedItem2; it is rebuilt by register and clear and returned by
   * getEntries, which gives null before either runs.
   */
  private Hashtable projects;
  /**
   * Issue cache keyed by issue id, filled by clear and read by describe.
   */
  private Hashtable issues;

  /**
   * Coverage descriptors from the database service, looked up by issue id during register.
   */
  private HashMap idArrays;

  /**
   * Project keys to keep; an empty vector keeps every project.
   */
  private final Vector filterProjects;
  private final Vector filterIssueTypes;
  private final Vector filterStatuses;

  /**
   * Extra query parameters added to every issue search; the value is empty when no status filter
   * is set.
   */
  private String statusQuery;
  private String typeQuery;

  //          End of: private data
  //        ==========================

  //----------------------------------------
  //                              constructor(s)
  //----------------------------------------

  public JiraQueryEngine2() {

    // Uses the XML-RPC URL and credentials from the global connection settings.
    this(Globals.connectionSettings.getUrlXmlRpcServer(),
         Globals.connectionSettings.getUsername(),
         Globals.connectionSettings.getPassword());
  }

  public JiraQueryEngine2(String url,
                          String username,
                          String password) {

    super();
    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "instantiate the JIRA engine " + url + "...");

    // Store the credentials
    this.username = username;
    this.password = password;

    // Initialization
    this.baseUrl = JiraQueryEngine2.getBaseUrl(url);

    // Preload the filters
    this.filterProjects = CConversionUtils.delimitedStringToStringVector(Globals.connectionSettings.getFilterProjects(), ";");
    this.filterIssueTypes = CConversionUtils.delimitedStringToStringVector(Globals.connectionSettings.getFilterIssueTypes(), ";");
    this.filterStatuses = CConversionUtils.delimitedStringToStringVector(Globals.connectionSettings.getFilterStatus(), ";");

    // Preload the query params corresponding to the filters
    StringBuffer sb;
    // Each status becomes its own parameter; for example, two statuses give "&status=A&status=B",
    // with each value passed through escapeURIString.
    this.statusQuery = "";
    if (!this.filterStatuses.isEmpty()) {
      sb = new StringBuffer();
      for (int i = 0; i < this.filterStatuses.size(); i++) {
        sb.append("&status=" + CTextUtils.escapeURIString((String) this.filterStatuses.get(i)));
      }
      this.statusQuery = sb.toString();
    }
    this.typeQuery = "";
    if (!this.filterIssueTypes.isEmpty()) {
      sb = new StringBuffer();
      for (int i = 0; i < this.filterIssueTypes.size(); i++) {
        sb.append("&type=" + CTextUtils.escapeURIString((String) this.filterIssueTypes.get(i)));
      }
      this.typeQuery = sb.toString();
    }

    // Variables initialization
    this.config   = null;
    this.client   = null;
    this.proxyFactory = null;
    this.service  = null;

    // Create the XML-RPC engine
    try {

      // Prepare the client
      this.config   = new XmlRpcClientConfigImpl();
      this.config.setServerURL(new URL(url));
      // Connection and reply timeouts are both 120000 ms, which is two minutes.
      this.config.setConnectionTimeout(120000);
      this.config.setReplyTimeout(120000);

      this.client   = new XmlRpcClient();
      this.client.setConfig(this.config);

      this.proxyFactory = new XmlRpcProxyFactory2(this.client);

      // The proxy turns calls on ResultLookup into XML-RPC requests through the client above.
      this.service  = (ResultLookup) (this.proxyFactory).createProxy(ResultLookup.class);
    }
    catch(MalformedURLException mue) {
      // Errors are only printed, so the object is still created but with a null service.
      mue.printStackTrace();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  //         End of: constructor(s)
  //        ========================

  //----------------------------------------
  //                        public method(s)
  //----------------------------------------

  public short login() {

    try {
      // Any failure, including the null service left by a failed constructor, is caught as a
      // Throwable and reported as STATUS_FAILED after showing an error dialog.
      this.sessionToken = this.service.findValue(this.username, this.password);
      return ConnectionSetup.STATUS_OK;
    }
    catch(Throwable t) {
      t.printStackTrace();
      ConnectionSetup.showErrorDialog(Globals.translator.getTerm("error.title.Sql_error"),
                      Globals.translator.getTerm("error.content._Invalid_connection"),
                      Globals.translator.getTerm("error.resolution.Check_your_connection_settings"));

      return ConnectionSetup.STATUS_FAILED;
    }
  }

  @Override
  public void register(TreeNode2 tree) {

    // The main-window visibility is set to true at the start and back to false at the end, around
    // the whole load.
    ConnectionSetup.setMainWindowVisible(true);

    // Initialization
    ServiceLocator.getAuthService().setNodes(new Hashtable());
    ServiceLocator.getAuthService().setListNodes(new Hashtable());
    if (this.service != null) {

      // Get the projects
      this.projects = this.fetchProjects();

      // Retrieve the coverage data
      this.idArrays = ServiceLocator.getDatabaseService().getCoverageDescriptors();

      try {

        // Get the issues
        NamedItem2 namedProject;
        TreeNode2 projectNode;
        TreeNode2 issueNode;
        Hashtable projectIssues;
        IssueEntry issue;
        RequirementNodeData nodeData;

        // For each project
        int project = 0;
        // Projects come from a Hashtable, so they are added to the tree in no fixed order.
        for (Enumeration e = this.projects.keys(); e.hasMoreElements(); ){

          // Get the project 'id' and the corresponding RPC handle
          project = (Integer) e.nextElement();
          namedProject = (NamedItem2) this.projects.get(project);

          // Construct the project node
          nodeData = new RequirementNodeData((short) 3,
                                             project,
                                             namedProject.toString(),
                                             namedProject.code);
          projectNode = new TreeNode2(nodeData);
          tree.add(projectNode);
          ServiceLocator.getAuthService().registerNode((short) 4,
                                                       projectNode);

          // Get the information
          projectIssues = this.find("" + project);

          // Sort them
          Integer[] keys = (Integer[]) projectIssues.keySet().toArray(new Integer[0]);
          // Keys are sorted in ascending order and the loop below runs from the last key down, so
          // issues are added in descending id order; for example, ids 5, 9, 7 are added as 9, 7,
          // 5.
          Arrays.sort(keys);

          // Store the issues
          Integer myKey;
          ArrayList myCoverage;
          CIdArrayDescriptor descriptor;
          int coveragePerCentage;
          for (int key = keys.length - 1; key >= 0; key--) {

            myKey = keys[key];

            // Get the nb/list of tests
            coveragePerCentage = 0;
            issue = (IssueEntry) projectIssues.get(myKey);
            descriptor = (CIdArrayDescriptor) this.idArrays.get(issue.id);
            myCoverage = new ArrayList();
            // Coverage is all or nothing: a descriptor with at least one id gives 100, and a
            // missing or empty descriptor gives 0 with an empty list.
            if (descriptor != null) {
              myCoverage = descriptor.idArray;
              if (myCoverage.size() > 0) {
                coveragePerCentage = 100;
              }
            }

            // Store the issues
            nodeData = new RequirementNodeData((short) 4,
                                               issue.id,
                                               issue.toString(),
                                               getStatusCode(issue.status),
                                               (short) 20,
                                               (short) coveragePerCentage,
                                               0,
                                               myCoverage,
                                               issue.key,
                                               issue.status,
                                               "-");
            nodeData.setNbRequirements(1);
            nodeData.setNbSpecificationOrTests(nodeData.getSpecificationOrTestIds().size());
            // Timestamp holds the priority weight w and ratio holds w times the coverage, so the
            // level is ceil(ratio / timestamp); for example, coverage 100 gives ceil(100w / w) =
            // 100 when w is non-zero.
            nodeData.setTimestamp((long) Priorities.getPriorityWeight((short) 20));
            nodeData.setRatio((double) (Priorities.getPriorityWeight((short) 20) * coveragePerCentage));
            nodeData.setLevel((short) Math.ceil(nodeData.getRatio() / nodeData.getTimestamp()));
            issueNode = new TreeNode2(nodeData);
            projectNode.add(issueNode);
            ServiceLocator.getAuthService().registerNode((short) 4,
                                                         issueNode);
          }
        }
      }
      catch(Exception e) {
        // One bad issue or project stops the rest of the loop, but the nodes added up to that
        // point stay in the tree.
        e.printStackTrace();
      }
    }

    ConnectionSetup.setMainWindowVisible(false);
  }

  /**
   * Returns the projects whose key passes the filter, keyed by the numeric project id; on a remote
   * error it returns whatever was collected so far, which may be an empty table.
   */
  private Hashtable fetchProjects() {

    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "getting all projects...");

    Hashtable projects = new Hashtable();

    try {

      Vector myProjects = this.service.findList(this.sessionToken);

      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", myProjects.size() + " projects discovered");

      String id;
      String key;
      String name;
      Map aProject;
      for (int i = 0; i < myProjects.size(); i++) {
        aProject = (Map) myProjects.get(i);

        id   = (String) aProject.get("id");
        name = (String) aProject.get("name");
        key  = (String) aProject.get("key");

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "project: " + key + "/" + name);

        // Only retrieve the projects not filtered out
        if (this.filterProjects.contains(key) ||
            this.filterProjects.isEmpty()) {
          // The id arrives as a string and is parsed, so a non-numeric id throws, and that
          // exception ends the loop through the outer catch.
          projects.put(Integer.parseInt(id), new NamedItem2(this, key, CTextUtils.replaceForbiddenCharacters(name)));
        }
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }

    return projects;
  }

  /**
   * This method returns the issues corresponding to the
   * given project 'id' (and is filtered by status and
   * issue type).
   *
   * @param projectId JIRA project 'id'
   * @return the Hashtable&lt;IssueId, IssueEntry&gt;
   */
  @Override
  public Hashtable find(String projectId) {

    // Initialization
    Hashtable result = new Hashtable();

    // Only URL and I/O errors are caught here; a missing tag makes item(0) null and throws a
    // NullPointerException, and a non-numeric id attribute throws NumberFormatException, both of
    // which reach the caller.
    try {

      // Construct the basis of the query URL (in XML format)
      URL url = new URL(baseUrl +
                         "/sr/jira.issueviews:searchrequest-xml/temp/SearchRequest.xml?" +
                        "&pid="         + projectId +
                        this.statusQuery +
                        this.typeQuery +
                        "&field=type" +
                        "&field=key" +
                        "&field=summary" +
                        "&field=description" +
                        "&field=status" +
                        "&field=priority" +
                        "&field=assignee" +
                        "&field=reporter" +
                        "&os_authType=basic");
      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "retrieving all issues from project: " + projectId + " (" + url.getPath() + ")");

      // Connection
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      String credentials = this.username + ":" + this.password;
      // Basic authentication: "user:password" is UTF-8 encoded and Base64 encoded into the header.
      connection.setRequestProperty("Authorization",
                                    "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
      connection.connect();

      // Data transfer
      // Issue refs are found after the <item> tags
      //   Prepare the content nodes
      NodeList issueList = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(CFileUtils.streamToString(connection.getInputStream())).getFirstChild(), "//item");

      Node issue;
      Element element;

      String type;
      String key;
      int id;
      String summary;
      String description;
      String status;
      String priority;
      String reporter;
      String assignee;

      for (int i = 0; i < issueList.getLength(); i++) {
        issue = issueList.item(i);

        // Get the nodes describing every single issue
        element = (Element) issue;

        // jira issue type
        type = element.getElementsByTagName("type").item(0).getTextContent();
        // Key
        key = element.getElementsByTagName("key").item(0).getTextContent();
        // jira issue number encapsulated
        id  = Integer.parseInt(element.getElementsByTagName("key").item(0).getAttributes().getNamedItem("id").getNodeValue());
        // Summary
        summary = element.getElementsByTagName("summary").item(0).getTextContent();
        // Description
        description = element.getElementsByTagName("description").item(0).getTextContent();
        // Reporter
        reporter = element.getElementsByTagName("reporter").item(0).getTextContent();
        // Assignee
        assignee = element.getElementsByTagName("assignee").item(0).getTextContent();
        // Status
        status = element.getElementsByTagName("status").item(0).getTextContent();
        // Priority
        priority = element.getElementsByTagName("priority").item(0).getTextContent();

        // If two items have the same id, the later one replaces the earlier one.
        result.put(id, new IssueEntry(this,
                                      key,
                                      id,
                                      summary,
                                      description,
                                      reporter,
                                      assignee,
                                      status,
                                      priority));
      }
    }
    catch(MalformedURLException mue) {
      mue.printStackTrace();
    }
    catch(IOException ioe) {
      ioe.printStackTrace();
    }

    return result;
  }

  @Override
  public void clear() {

    // With no service, the issue cache stays null.
    if (this.service != null) {

      // Get the projects
      this.projects = this.fetchProjects();

      // Get the issues from every project
      this.issues = new Hashtable();
      for (Enumeration e = this.projects.keys(); e.hasMoreElements(); ){
        int project = (Integer) e.nextElement();
        // All projects' issues are merged into one table; ids are expected to be unique across
        // projects, since a repeated id overwrites the earlier entry.
        this.issues.putAll(this.find("" + project));
      }
    }
  }

  @Override
  public String describe(int id) {

    // The cache is filled lazily on first use; if it is still null afterwards (no service), the
    // method returns "".
    if (this.issues == null) {
      this.clear();
    }

    IssueEntry issue = this.issues == null ? null : (IssueEntry) this.issues.get(id);

    return issue == null ? "" : issue.key;
  }

  @Override
  public String getName() {

    StringBuffer sb = new StringBuffer();
    Hashtable projects;
    Enumeration e;

    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
              "<list>");

    projects = this.fetchProjects();
    // Each project name comes from NamedItem2.toString and is inserted as written into the name
    // attribute.
    for (e = projects.keys(); e.hasMoreElements(); ){

      sb.append("<project name=\"" + projects.get(e.nextElement()) + "\"/>");
    }

    sb.append("</list>");

    return sb.toString();
  }

  @Override
  public String resolve(String requirementId) {

    // Needs the issue node that register added to the auth service; an id that was never
    // registered gives a null lookup and a NullPointerException.
    String nodeId = RequirementNodeData.uniqueIdOf((short) 4, Integer.parseInt(requirementId));
    RequirementNodeData nodeData = (RequirementNodeData) ((TreeNode2) ServiceLocator.getAuthService().getNodes().get(nodeId)).getUserObject();

    // Retrieve all of the information associated with the nodeId
    Hashtable properties = this.service.findMap(this.sessionToken, nodeData.getExternalDefectOrProjectId());
    String originalId = (String) properties.get("key");
    String summary = (String) properties.get("summary");
    String description = (String) properties.get("description");

    StringBuffer sb = new StringBuffer();

    // Header
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
              "<form>");

    // Internal 'id'/external identifier
    sb.append("<formItem type=\"string\"   id=\"2\"  name=\"" + Globals.translator.getTerm("label.External_identifier") + "\" value=\"" + requirementId + "\" readOnly=\"true\"/>");

    // Url
    sb.append("<formItem type=\"url_link\" id=\"1\"  name=\"" + Globals.translator.getTerm("label.Url") + "\" value=\"" + CTextUtils.escapeAttributeString(Globals.connectionSettings.getUrlPattern().replace("requirement_id", originalId)) + "\" readOnly=\"true\"/>");

    // Priority
    sb.append("<formItem type=\"string\"   id=\"5\"  name=\"" + Globals.translator.getTerm("label.Priority") + "\" value=\"-\" readOnly=\"true\"/>");

    // Status
    sb.append("<formItem type=\"string\"   id=\"7\"  name=\"" + Globals.translator.getTerm("label.Status") + "\" value=\"" + CTextUtils.escapeAttributeString(nodeData.getExternalDefectStatus()) + "\" readOnly=\"true\"/>");

    // Summary
    sb.append("<formItem type=\"string\"   id=\"9\"  name=\"" + Globals.translator.getTerm("label.Summary") + "\" value=\"" + CTextUtils.escapeAttributeString(summary) + "\" readOnly=\"true\"/>");

    // Description
    sb.append("<formItem type=\"html\"     id=\"10\" name=\"" + Globals.translator.getTerm("label.Description") + "\" readOnly=\"true\">");
    // The description goes inside CDATA so that its HTML is not parsed as part of the form XML.
    sb.append("<![CDATA[" + CTextUtils.escapeStringForCDATA(description) + "]]>");
    sb.append("</formItem>");

    // Footer
    sb.append("</form>");

    return sb.toString();
  }

  private short getStatusCode(String jiraStatus) {

    // The check ignores case: Open or Reopened gives 10, In Progress gives 20, and any other
    // status gives 30; a null status throws.
    if (jiraStatus.equalsIgnoreCase("Open") ||
        jiraStatus.equalsIgnoreCase("Reopened")) {

      return 10;
    }
    else if (jiraStatus.equalsIgnoreCase("In Progress")) {

      return 20;
    }
    else {

      return 30;
    }
  }

  private static String getBaseUrl(String rpcUrl) {

    // Cuts the URL just before the character in front of "rpc/xmlrpc"; for example, "x/rpc/xmlrpc"
    // gives "x". If the marker is missing, indexOf returns -1 and substring throws.
    return rpcUrl.substring(0, rpcUrl.indexOf("rpc/xmlrpc") -1);
  }

  static int parseIssueNumber(String jiraIssueNumber) {

    // Only the part after the last dash is parsed; for example, "AB-12" gives 12, and "A-B-7"
    // gives 7.
    String tokens[] = jiraIssueNumber.split("-");

    return Integer.parseInt(tokens[tokens.length - 1]);
  }

  @Override
  public Hashtable getEntries() {

    return this.projects;
  }

  //          End of: public method(s)
  //        ==========================
}
