package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xstudio.sql.external_requirement.jira_4_1_x.dynamic_proxy.jira1;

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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Creates and populates the sub-tree corresponding to an Jira query
 */
public class JiraQueryEngine extends AbstractTestNode implements AppConstants,
		ChoiceValues {
	/** connection handles to Jira */
	private XmlRpcClientConfigImpl config;
	private XmlRpcClient client;
	private RequirementXmlRpcProxyFactory clientFactory;
	private jira1 jiraService;
	/**
	 * The base URL is the endpoint cut just before "rpc/xmlrpc", so "<base>/rpc/xmlrpc" gives
	 * "<base>". If the URL has no "rpc/xmlrpc", substring gets a negative end and the constructor
	 * throws before the client is set up.
	 */
	private final String baseUrl, username, password;
	/**
	 * Stays null until login() succeeds; every later Jira call passes it.
	 */
	private String authToken;
	// caches for project list and issues
	private Hashtable projects, issues;
	/**
	 * Keyed by issue id; its entries supply the linked ids and the coverage in populateTree.
	 */
	private HashMap idArrays;
	// filters
	private final Vector filterProjects, filterIssueTypes, filterStatuses;
	/**
	 * Both hold either "" (no filter) or a chain of repeated parameters that is appended as-is to
	 * every issue search URL.
	 */
	private String statusQuery, issueTypeQuery;

	/**
	 * Reads URL and credentials from the global settings. The filters are read there by the other
	 * constructor in all cases.
	 */
	public JiraQueryEngine() {
		this(AppContext.requirementConfProperties.getUrlXmlRpcServer(), AppContext.requirementConfProperties
				.getUsername(), AppContext.requirementConfProperties.getPassword());
	}

	public JiraQueryEngine(String url, String username, String password) {
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
				"instantiate the JIRA engine " + url + "...");
		// save DB access characteristics
		this.username = username;
		this.password = password;
		this.baseUrl = extractBaseUrl(url);
		// filter project list?
		filterProjects = CConversionUtils.delimitedStringToStringVector(AppContext.requirementConfProperties
				.getFilterProjects(), ";");
		// filter issue list?
		filterIssueTypes = CConversionUtils.delimitedStringToStringVector(
				AppContext.requirementConfProperties.getFilterIssueTypes(), ";");
		filterStatuses = CConversionUtils.delimitedStringToStringVector(AppContext.requirementConfProperties
				.getFilterStatus(), ";");
		// build the query for the statuses (check if some filter is set)
		statusQuery = "";
		// Each configured status becomes one repeated parameter, e.g. "Open;Closed" gives
		// "&status=Open&status=Closed". Values are URL-encoded.
		if (!filterStatuses.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < filterStatuses.size(); i++) {
				sb.append("&status=" + CTextUtils.escapeURIString((String) filterStatuses.get(i)));
			}
			statusQuery = sb.toString();
		}
		// build the query for the issue types (check if some filter is set)
		issueTypeQuery = "";
		if (!filterIssueTypes.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < filterIssueTypes.size(); i++) {
				sb.append("&type=" + CTextUtils.escapeURIString((String) filterIssueTypes.get(i)));
			}
			issueTypeQuery = sb.toString();
		}
		// initialize the xmlRpc client
		config = null;
		client = null;
		clientFactory = null;
		jiraService = null;
		// Any failure below is only printed and leaves jiraService null. populateTree and
		// loadAllIssues then do nothing.
		try {
			// create the config object
			config = new XmlRpcClientConfigImpl();
			config.setServerURL(new URL(url));
			// Both timeouts are in milliseconds: 120000 ms is two minutes to connect and two
			// minutes to wait for a reply.
			config.setConnectionTimeout(120000);
			config.setReplyTimeout(120000);
			// create the client and add the config object
			client = new XmlRpcClient();
			client.setConfig(config);
			// create the proxy factory
			clientFactory = new RequirementXmlRpcProxyFactory(client);
			// create the jira1 interface
			jiraService = (jira1) clientFactory.createProxy(jira1.class);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs in to the XmlRpc interface of JIRA.
	 * 
	 * @return the login status
	 */
	public short login() {
		// Catching Throwable also covers a null jiraService, so a failed construction shows up
		// here as an invalid connection and STATUS_ABORT.
		try {
			// attempt to login
			authToken = jiraService.login(username, password);
		} catch (Throwable t) {
			t.printStackTrace();
			// report the URL couldn't be reached
			DatabaseSetup.showErrorDialog(AppContext.translator
					.getTerm("error.title.Sql_error"), AppContext.translator
					.getTerm("error.content._Invalid_connection"), AppContext.translator
					.getTerm("error.resolution.Check_your_connection_settings"));
			return DatabaseSetup.STATUS_ABORT;
		}
		// everything is OK!
		return DatabaseSetup.STATUS_OK;
	}

	/**
	 * Generates the sub-tree of the Jira projects.
	 * 
	 * @param sr
	 */
	@Override
	public void populateTree(SearchTreeNode sr) {
		// display main window content
		DatabaseSetup.setMainWindowVisible(true);
		// reset node tables
		ServiceRegistry.getSessionManager().setType4Nodes(new Hashtable());
		// Both tables are replaced before the tree is filled, so registered nodes come only from
		// this run.
		ServiceRegistry.getSessionManager().setType4Search(new Hashtable());
		// initialize Jira connection and read in all projects
		if (jiraService != null) {
			// fetch all projects
			projects = fetchProjects();
			// fetch all id arrays
			idArrays = ServiceRegistry.getSessionManager().executeMapQuery((short) 1002, AppContext.settings.isSpecificationInLifecycleEnabled()
					? "SELECT requirement_id, specification_id FROM table_req_spec ORDER BY requirement_id, specification_id"
					: "SELECT requirement_id, test_id FROM table_req_test ORDER BY requirement_id, test_id");
			// One exception stops all remaining projects and issues. The window is still hidden
			// afterwards, because the catch sits inside the null check.
			try {
				// traverse all projects
				Enumeration keys = projects.keys();
				while (keys.hasMoreElements()) {
					// create the project node
					int projectId = ((Integer) keys.nextElement()).intValue();
					JiraProject project = (JiraProject) projects.get(projectId);
					// create the data part of the project
					RequirementNodeData nodeData = new RequirementNodeData(
							(short) 3, projectId, project
									.toString(), project.id);
					// Create the node
					SearchTreeNode srNode = new SearchTreeNode(nodeData);
					sr.add(srNode);
					// add to node table
					ServiceRegistry.getSessionManager().registerNode(
							(short) 4, srNode);
					// fetch issues from the current project
					Hashtable issues = fetchIssues("" + projectId);
					// for each issue, create a leaf in the tree
					Integer ks[] = (Integer[]) (issues.keySet().toArray(
							new Integer[0]));
					// sort in ascending order
					Arrays.sort(ks);
					// traverse in descending order
					for (int j = ks.length - 1; j >= 0; j--) {
						// ks was sorted ascending and is read from its end, so child nodes are
						// added highest external id first.
						JiraIssue issue = (JiraIssue) issues.get(ks[j]);
						CIdArrayDescriptor pair = (CIdArrayDescriptor) idArrays
								.get(issue.id);
						// With no stored pair, the node gets an empty id list and coverage 0.
						// Coverage is only ever 0 or 100.
						ArrayList idsIds = new ArrayList();
						// if there is some pair in DB, update values
						int coverage = 0;
						if (pair != null) {
							idsIds = (ArrayList) (pair.idArray);
							// check coverage
							if (idsIds.size() > 0)
								coverage = 100;
						}
						// create node
						RequirementNodeData req = new RequirementNodeData(
								(short) 4, issue.id, issue
										.toString(), toPriority(issue.status),
								(short) 20, Integer.valueOf(coverage)
										.shortValue(), 0, idsIds, issue.key,
								issue.status, "-");
						req.setNbRequirements(1);
						req.setNbSpecificationOrTests(req
								.getSpecificationOrTestIds().size());
						// acts as the divisor
						req.setTimestamp(RequirementCodes
								.getPriorityWeight((short) 20));
						// Coverage is the weight times 0 or 100, and the timestamp set above holds
						// the same weight as divisor.
						req.setCoverage(RequirementCodes
								.getPriorityWeight((short) 20) * coverage);
						// Kind is ceil(weight*coverage / weight), so it equals coverage (0 or 100)
						// whenever the weight is non-zero.
						req.setKind(Double
								.valueOf(
										Math.ceil(req.getCoverage()
												/ req.getTimestamp()))
								.shortValue());
						// create the node
						SearchTreeNode solNode = new SearchTreeNode(req);
						srNode.add(solNode);
						// add to node table
						ServiceRegistry.getSessionManager().registerNode(
								(short) 4, solNode);
					}
				}
			} catch (Exception e) {
				// trace exception
				e.printStackTrace();
			}
		}
		// hide main window content
		DatabaseSetup.setMainWindowVisible(false);
	}

	/**
	 * Fetches all projects from the Jira interface.
	 * 
	 * @return a table of all available projects.
	 */
	private Hashtable fetchProjects() {
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
				"getting all projects...");
		// On any failure the projects gathered so far are returned, possibly an empty table. A
		// non-numeric id also ends the loop there.
		Hashtable projects = new Hashtable();
		try {
			// get all projects
			Vector v = jiraService.getProjectsNoSchemes(authToken);
			CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
					v.size() + " projects discovered");
			// get the data
			for (int i = 0; i < v.size(); i++) {
				Map m = (Map) v.get(i);
				String id = (String) m.get("id");
				String name = (String) m.get("name");
				// A project is kept when its key is listed in the project filter, or when no
				// filter is set. The table key is the numeric id.
				String prefix = (String) m.get("key");
				// trace discovered project
				CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
						"project: " + prefix + "/" + name);
				// put the current project in table (with its id as key) if it
				// is allowed
				if (filterProjects.contains(prefix) || filterProjects.isEmpty())
					projects
							.put(Integer.parseInt(id), new JiraProject(this,
									prefix, CTextUtils
											.replaceForbiddenCharacters(name)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// return list
		return projects;
	}

	/**
	 * Fetches all issues from a specified project being identified by its id.
	 * 
	 * @param projectId
	 * @return the table of all available issues in this project.
	 */
	@Override
	public Hashtable fetchIssues(String projectId) {
		// Only URL and I/O failures are caught here. A missing element (item(0) returns null) or a
		// non-numeric key id throws on to the caller.
		Hashtable issues = new Hashtable();
		try {
			String query = baseUrl
					+ "/sr/jira.issueviews:searchrequest-xml/temp/SearchRequest.xml?"
					+ "&pid=" + projectId + statusQuery + issueTypeQuery
					+ "&field=type" + "&field=key" + "&field=summary"
					+ "&field=description" + "&field=status"
					+ "&field=priority" + "&field=assignee"
					+ "&field=reporter";
			// The authentication parameter is added only to the opened URL, and credentials go in
			// the header below as Base64 of "username:password" in UTF-8.
			URL url = new URL(query + "&os_authType=basic");
			// trace URL without the credentials
			CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
					"retrieving all issues from project: " + projectId + " ("
							+ query + ")");
			// open connection in order to get the input stream
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestProperty("Authorization", "Basic "
					+ Base64.getEncoder().encodeToString(
							(username + ":" + password)
									.getBytes(StandardCharsets.UTF_8)));
			con.connect();
			// create a DOM document with the resulting XML
			Document doc = CXmlDocumentFactory.createXMLDoc(CFileUtils
					.streamToString(con.getInputStream()));
			// get the list of issues
			NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(doc
					.getFirstChild(), "//item");
			for (int i = 0; i < nl.getLength(); i++) {
				Node n = nl.item(i);
				((Element) n).getElementsByTagName("type")
						.item(0).getTextContent();
				String requirementId = ((Element) n).getElementsByTagName(
						"key").item(0).getTextContent();
				// The table key is the "id" attribute of the key element, not the text key shown
				// to users.
				int externalId = Integer.parseInt(((Element) n)
						.getElementsByTagName("key").item(0).getAttributes()
						.getNamedItem("id").getNodeValue());
				String summary = ((Element) n).getElementsByTagName("summary")
						.item(0).getTextContent();
				String description = ((Element) n).getElementsByTagName(
						"description").item(0).getTextContent();
				String reporter = ((Element) n).getElementsByTagName(
						"reporter").item(0).getTextContent();
				String assignee = ((Element) n).getElementsByTagName(
						"assignee").item(0).getTextContent();
				String status = ((Element) n).getElementsByTagName("status")
						.item(0).getTextContent();
				String priority = ((Element) n).getElementsByTagName(
						"priority").item(0).getTextContent();
				// put the current issue in table (with its id as key)
				JiraIssue issue = new JiraIssue(this,
						requirementId, externalId, summary, description,
						reporter, assignee, status, priority);
				// A repeated external id replaces the earlier issue.
				issues.put(externalId, issue);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// return result
		return issues;
	}

	/**
	 * Loads all issues attached to all projects.
	 */
	@Override
	public void loadAllIssues() {
		// check if connection is up
		if (jiraService != null) {
			// fill in all projects
			projects = fetchProjects();
			// create a new table of issues
			issues = new Hashtable();
			// fetch all issues for all projects
			Enumeration keys = projects.keys();
			// Projects come in Hashtable order, which is not defined. Issues from all projects
			// share one table, so equal external ids across projects keep only the last one
			// merged.
			while (keys.hasMoreElements()) {
				int projectId = ((Integer) keys.nextElement()).intValue();
				// fill in all issues for the current project
				Hashtable currentIssues = fetchIssues("" + projectId);
				// add the hashtable to the big issue table
				issues.putAll(currentIssues);
			}
		}
	}

	/**
	 * Returns the key of an issue identified by its ID (unique on the
	 * system).
	 * 
	 * @param issueId
	 * @return the associated key, if the issue is found, otherwise "".
	 */
	@Override
	public String getIssueSummary(int issueId) {
		// Returns the issue key, not its summary, or "" when the id is unknown. Issues are loaded
		// on the first call only and are never refreshed afterwards.
		String result = "";
		// check if the issues were not already fetched
		if (issues == null)
			loadAllIssues();
		if (issues == null)
			return result;
		// try to find the issue
		JiraIssue issue = (JiraIssue) issues.get(issueId);
		if (issue != null)
			result = issue.key;
		// return result
		return result;
	}

	/**
	 * Returns all projects from the connected Jira DB as an XML string chain.
	 * 
	 * @return all projects, each being placed in an XML node 'project'
	 */
	@Override
	public String getProjectListXml() {
		StringBuffer sb = new StringBuffer();
		// build prefix
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>");
		// get all projects from the current schema
		Hashtable currentProjects = fetchProjects();
		// for each project, build the XML chain
		Enumeration keys = currentProjects.keys();
		while (keys.hasMoreElements()) {
			// Projects are listed in Hashtable order, each written through its toString().
			sb.append("<project name=\""
					+ currentProjects.get(keys.nextElement()) + "\"/>");
		}
		// write suffix and return the result
		sb.append("</list>");
		return sb.toString();
	}

	/**
	 * Returns all fields from a given (unique) requirement of a Jira DB as an
	 * XML string chain (in <form> format).
	 * 
	 * @param externalId
	 *            the requirement's ID
	 * @return the requirement's fields as an XML form
	 */
	@Override
	public String getIssueFormXml(String externalId) {
		// retrieve the full issue ID
		String uniqueId = RequirementNodeData.uniqueIdOf(
				(short) 4, Integer.parseInt(externalId));
		// Precondition: populateTree must already have registered this issue under its type-4
		// unique id. Otherwise the lookup yields null.
		SearchTreeNode currentTreeNode = (SearchTreeNode) ServiceRegistry
				.getSessionManager().getType4Nodes().get(uniqueId);
		RequirementNodeData treeNodeData = (RequirementNodeData) currentTreeNode
				.getUserObject();
		// get the table describing the requirement
		Hashtable issue = jiraService.getIssue(authToken, treeNodeData
				.getExternalDefectOrProjectId());
		// and respective requirementId, summary & description
		String requirementId = (String) issue.get("key");
		String summary = (String) issue.get("summary");
		String description = (String) issue.get("description");
		// fill up XML buffer
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>");
		sb.append("<formItem type=\"string\"   id=\"2\"  name=\""
				+ AppContext.translator.getTerm("label.External_identifier") + "\" value=\""
				+ externalId + "\" readOnly=\"true\"/>");
		// The configured URL pattern has "requirement_id" replaced by the issue key, then is
		// escaped for use inside an attribute.
		sb.append("<formItem type=\"url_link\" id=\"1\"  name=\""
				+ AppContext.translator.getTerm("label.Url")
				+ "\" value=\""
				+ CTextUtils.escapeAttributeString(AppContext.requirementConfProperties
						.getUrlPattern().replace("requirement_id",
								requirementId)) + "\" readOnly=\"true\"/>");
		// Priority is always shown as "-".
		sb.append("<formItem type=\"string\"   id=\"5\"  name=\""
				+ AppContext.translator.getTerm("label.Priority")
				+ "\" value=\"-\" readOnly=\"true\"/>");
		sb.append("<formItem type=\"string\"   id=\"7\"  name=\""
				+ AppContext.translator.getTerm("label.Status")
				+ "\" value=\""
				+ CTextUtils.escapeAttributeString(treeNodeData
						.getExternalDefectStatus()) + "\" readOnly=\"true\"/>");
		sb.append("<formItem type=\"string\"   id=\"9\"  name=\""
				+ AppContext.translator.getTerm("label.Summary") + "\" value=\""
				+ CTextUtils.escapeAttributeString(summary)
				+ "\" readOnly=\"true\"/>");
		sb.append("<formItem type=\"html\"     id=\"10\" name=\""
				+ AppContext.translator.getTerm("label.Description")
				+ "\" readOnly=\"true\">");
		// The description sits in a CDATA section, so it is escaped for CDATA rather than for an
		// attribute.
		sb.append("<![CDATA[" + CTextUtils.escapeStringForCDATA(description)
				+ "]]>");
		sb.append("</formItem>");
		sb.append("</form>");
		// return the final chain of XML nodes
		return sb.toString();
	}

	// PRIVATE HELPERS

	/**
	 * Converts a string status into a short priority.
	 * 
	 * @param srcPriority
	 * @return the converted priority as a short value.
	 */
	private short toPriority(String srcPriority) {
		// Maps a status name, compared case-insensitively: Open and Reopened give 10, In Progress
		// gives 20, and any other status gives 30.
		if (srcPriority.equalsIgnoreCase("Open")
				|| srcPriority.equalsIgnoreCase("Reopened"))
			return 10;
		else if (srcPriority.equalsIgnoreCase("In Progress"))
			return 20;
		else
			return 30;
	}

	/**
	 * Returns the base URL for the JIRA interface (without the remote endpoint
	 * specification)
	 * 
	 * @param endPoint
	 * @return base URL
	 */
	private static String extractBaseUrl(String endPoint) {
		// delimit 'rpc/xmlrpc'
		int pos = endPoint.indexOf("rpc/xmlrpc");
		// return result as a sub-string of the end point
		return endPoint.substring(0, pos - 1);
	}

	/**
	 * Issue numbers are string prefixed by the project identifier (e.g. "SOL")
	 * and ended by a integer ID. These numbers must be integers while keeping
	 * them unique within their project.
	 * 
	 * @param issueKey
	 * @return the value of the issue number.
	 */
	static int extractIssueNumber(String issueKey) {
		// Takes the last dash-separated token, e.g. "SOL-12" gives 12. A key without a dash is
		// parsed whole, and a non-numeric token throws NumberFormatException.
		String tokens[] = issueKey.split("-");
		return Integer.parseInt(tokens[tokens.length - 1]);
	}

	/**
	 * Returns all projects as a hash table
	 * 
	 * @return all projects (Key: project id, Value: project name and prefix)
	 */
	@Override
	public Hashtable getProjects() {
		// Null until populateTree or loadAllIssues has fetched the projects.
		return this.projects;
	}

}
