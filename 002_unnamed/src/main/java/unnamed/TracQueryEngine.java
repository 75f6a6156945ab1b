/*
 * Loads Trac tickets over XML-RPC and turns them into defect tree nodes, milestone lists, ticket
 * forms and per-user statistics. The constructor builds a VectorProvider proxy on an XmlRpcClient.
 * reset fetches every ticket id, then each ticket, and fills entries and entriesByMilestone.
 * setNodeSelected calls reset, hangs milestone and ticket nodes under the given node and registers
 * them with the auth service. getTitle and executeFunction read the collections the last reset
 * filled, and getValueFor finds its ticket through the node index that setNodeSelected filled, so
 * a load must come before them.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/** <p>
 * Gets defects from a Trac server through its XML-RPC API.
 */
public class TracQueryEngine extends AbstractQueryHandler implements ActionSet, DefectLookup
{
    /**
     * These four fields stay null when the server URL cannot be parsed, because the constructor
     * clears them before the try block.
     */
    private XmlRpcClientConfigImpl rpcConfig;
    private XmlRpcClient rpcClient;
    private XmlRpcProxyFactory proxyFactory;
    private VectorProvider tracService;
    /**
     * Every BugRecord from the last reset, in the order the server returned the ids;
     * executeFunction counts over this list.
     */
    private Vector entries;
    /**
     * Maps a milestone name to a Vector of its BugRecords; tickets without a milestone sit under
     * "[no milestone]".
     */
    private Hashtable entriesByMilestone;
    private Hashtable userIndex;


    /**
     * Constructs a new TRAC engine using the configured bug tracker settings.
     *
     */
    public TracQueryEngine()
    {
        // Takes the XML-RPC URL and basic-auth credentials from the shared bug tracker
        // configuration.
        this(AppContext.bugTrackerConfig.getUrlXmlRpcServer(), AppContext.bugTrackerConfig.getUsername(), AppContext.bugTrackerConfig.getPassword());
    }


    /**
     * Constructs a new TRAC engine able to query the server and return TRAC bug report trees.
     *
     * @param url           XML-RPC server url
     * @param username      basic authentication username
     * @param password      basic authentication password
     */
    public TracQueryEngine(String url, String username, String password)
    {
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "instantiate the TRAC engine " + url + "...");
        this.entries = new Vector();
        // Clearing first means a MalformedURLException leaves tracService null, which
        // setNodeSelected tests before loading anything.
        this.rpcConfig = null;
        this.rpcClient = null;
        this.proxyFactory = null;
        this.tracService = null;
        try {
            this.rpcConfig = new XmlRpcClientConfigImpl();
            // new URL throws MalformedURLException for a bad address; the catch below only prints
            // it, so the object is still built but has no service.
            this.rpcConfig.setServerURL(new URL(url));
            this.rpcConfig.setBasicUserName(username);
            this.rpcConfig.setBasicPassword(password);
            this.rpcConfig.setEncoding("UTF-8");
            this.rpcClient = new XmlRpcClient();
            this.rpcClient.setConfig(this.rpcConfig);
            proxyFactory = new XmlRpcProxyFactory(this.rpcClient);
            // Calls on the returned VectorProvider are carried by the rpcClient configured above,
            // with its URL, credentials and UTF-8 encoding.
            tracService = (VectorProvider) proxyFactory.createProxy(VectorProvider.class);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Checks the connection to the server.
     *
     * @return BusyCursor.STATUS_OK or BusyCursor.STATUS_FAILED
     */
    public short checkConnection()
    {
        try
        {
            // Any call that completes counts as a working connection; when tracService is null the
            // call throws a NullPointerException, which the catch turns into STATUS_FAILED.
            tracService.getItems();
            return BusyCursor.STATUS_OK;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            // The error dialog texts are looked up through the term keys, so the message follows
            // the current language.
            BusyCursor.showErrorDialog(
                AppContext.terms.getTerm("error.title.Sql_error"),
                AppContext.terms.getTerm("error.content._Invalid_connection"),
                AppContext.terms.getTerm("error.resolution.Check_your_connection_settings")
            );
            return BusyCursor.STATUS_FAILED;
        }
    }

    @Override
    public void setNodeSelected(TreeNode2 node, boolean includeClosed)
    {

        BusyCursor.setMainWindowVisible(true);
        // Each selection reloads every ticket from the server, so the tree always shows current
        // data but costs one call per ticket.
        if (tracService != null) reset();
// reset the tree registration info
        ServiceLocator.getAuthService().setNodeIndex(new Hashtable());
        ServiceLocator.getAuthService().setSubNodeIndex(new Hashtable());

// load bugs from the bug tracker server
        if (tracService != null)
        {
            Enumeration milestoneEnum= this.entriesByMilestone.keys();
            // Milestone nodes are numbered 0, 1, 2 in the Hashtable's enumeration order, which is
            // not the order of the server or of names.
            int objId= 0;
            while (milestoneEnum.hasMoreElements())
            {
                String milestone= (String) milestoneEnum.nextElement();
                // check for invalid characters in the name
                String errChars = "";
                // A name such as "v1&beta" gives errChars " &", so the node reads
                // "v1&beta<skipped: invalid char & in name>" after forbidden characters are
                // replaced, and none of its tickets are added.
                if (milestone.indexOf("&")>=0)
                {
                    errChars += " &";
                }
                if (milestone.indexOf("=")>=0)
                {
                    errChars += " =";
                }
                Object nbEntries = null;
                if (errChars.length()> 0)
                {
                    TreeNode2 statusNode = new TreeNode2(
                        new DefectNodeData(
                            (short) 3,
                            objId ++,
                            CTextUtils.replaceForbiddenCharacters(milestone)+ "<skipped: invalid char"+ errChars+ " in name>"
                        )
                    );
                    node.add(statusNode);

                    // Registering the milestone node lets later lookups in the node index find it,
                    // just like the ticket nodes below.
                    ServiceLocator.getAuthService().registerNode((short) 9, statusNode);
                }
                else
                {
                    TreeNode2 statusNode = new TreeNode2(
                        new DefectNodeData(
                            (short) 3,
                            objId ++,
                            CTextUtils.replaceForbiddenCharacters(milestone)
                        )
                    );
                    node.add(statusNode);
                    ServiceLocator.getAuthService().registerNode((short) 9, statusNode);

                    Vector current= (Vector) this.entriesByMilestone.get(milestone);
                    for (int i= 0; i < current.size(); i++)
                    {
                        BugRecord row= (BugRecord) (current.get(i));
                        // skip closed defects if needed
                        if (!includeClosed && row.status.equals("closed"))
                        {
                            continue;
                        }
                        // A ticket with id 42 and summary "Crash" becomes a type 10 node labelled
                        // "[42] Crash", carrying the status code, the severity code derived from
                        // the Trac priority, and the raw status and priority strings.
                        TreeNode2 valueNode = new TreeNode2(
                            new DefectNodeData(
                                (short) 10, row.id,
                                "["+ row.id+ "] "+ row.summary,
                                statusCode(row.status),
                                severityCode(row.priority),
                                (short) 20,
                                0,
                                "" + row.id,
                                row.status,
                                row.priority,
                                "-"));
                        statusNode.add(valueNode);

                        ServiceLocator.getAuthService().registerNode((short) 9, valueNode);
                    }
                }
            }
        }
        // Closes the call that the setMainWindowVisible(true) at the top opened.
        BusyCursor.setMainWindowVisible(false);
    }

    @Override
    public String getTitle()
    {
        tracService.getByName("max=1");
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>");
        Enumeration milestoneEnum= this.entriesByMilestone.keys();
        // "[no milestone]" is written first and skipped in the loop, so it appears once and always
        // leads; for milestones {"1.0", "[no milestone]"} the list holds "[no milestone]" then
        // "1.0".
        xml.append("<milestone name=\"[no milestone]\"/>");
        while (milestoneEnum.hasMoreElements())
        {
            String milestone= (String) milestoneEnum.nextElement();
            if (milestone.equals("[no milestone]")) continue;
            // Names are attribute-escaped, so a milestone holding quotes or "&" still yields
            // well-formed XML here even though setNodeSelected skips it.
            xml.append("<milestone name=\""+ CTextUtils.escapeAttributeString(milestone)+ "\"/>");
        }
        xml.append("</list>");
        return xml.toString();
    }


    @Override
    public String getValueFor(String key)
    {
        // The key must be a decimal ticket id; a non-numeric key throws NumberFormatException.
        String index= DefectNodeData.uniqueIdOf((short) 10, Integer.parseInt(key));
        // If the ticket was not registered by the last setNodeSelected, for example a closed
        // ticket that was filtered out, get returns null and the getUserObject call throws.
        DefectNodeData nodeData= (DefectNodeData) (((TreeNode2) ServiceLocator.getAuthService().getNodeIndex().get(index)).getUserObject());
        StringBuffer xml= new StringBuffer();
        // Fetches the ticket again from the server; as in reset, element 3 of the reply holds the
        // attribute map.
        HashMap bugMap= (HashMap) (tracService.getById(Integer.parseInt(key)).get(3));
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>");
        xml.append("<formItem type=\"integer\"  id=\"2\" name=\""+ AppContext.terms.getTerm("label.External_identifier")+ "\" value=\""+ key+ "\" readOnly=\"true\"/>");
        // With a pattern ending in "ticket/bug_id" and key "42" the link ends in "ticket/42";
        // every occurrence of "bug_id" is replaced.
        xml.append("<formItem type=\"url_link\" id=\"1\" name=\""+ AppContext.terms.getTerm("label.Url")+ "\" value=\""+ CTextUtils.escapeAttributeString(AppContext.bugTrackerConfig.getUrlPattern().replace("bug_id", key))+ "\" readOnly=\"true\"/>");
        // String.valueOf writes "null" when the ticket has no reporter or owner, rather than
        // failing.
        xml.append("<formItem type=\"string\"   id=\"3\" name=\""+ AppContext.terms.getTerm("label.Reporter")+ "\" value=\""+ CTextUtils.escapeAttributeString(String.valueOf(bugMap.get("reporter")))+ "\" readOnly=\"true\"/>");
        xml.append("<formItem type=\"string\"   id=\"4\" name=\""+ AppContext.terms.getTerm("label.Assigned_to")+ "\" value=\""+ CTextUtils.escapeAttributeString(String.valueOf(bugMap.get("owner")))+ "\" readOnly=\"true\"/>");
        xml.append("<formItem type=\"string\"   id=\"5\" name=\""+ AppContext.terms.getTerm("label.Priority")+ "\" value=\"-\" readOnly=\"true\"/>");
        // Severity and status come from the node data built at load time, not from the freshly
        // fetched bugMap.
        xml.append("<formItem type=\"string\"   id=\"6\" name=\""+ AppContext.terms.getTerm("label.Severity")+ "\" value=\""+ CTextUtils.escapeAttributeString(nodeData.getExternalDefectSeverity())+ "\" readOnly=\"true\"/>");
        xml.append("<formItem type=\"string\"   id=\"7\" name=\""+ AppContext.terms.getTerm("label.Status")+ "\" value=\""+ CTextUtils.escapeAttributeString(nodeData.getExternalDefectStatus())+ "\" readOnly=\"true\"/>");
        xml.append("<formItem type=\"string\"   id=\"9\" name=\""+ AppContext.terms.getTerm("label.Summary")+ "\" value=\""+ CTextUtils.escapeAttributeString((String) (bugMap.get("summary")))+ "\" readOnly=\"true\"/>");
        xml.append("<formItem type=\"html\"     id=\"10\" name=\""+ AppContext.terms.getTerm("label.Description")+ "\" readOnly=\"true\">");
        // The description goes into a CDATA section, escaped so its text cannot end the section
        // early.
        xml.append("<![CDATA[" + CTextUtils.escapeStringForCDATA( (String) bugMap.get("description") )+ "]]>");
        xml.append("</formItem>");
        xml.append("</form>");

        return xml.toString();
    }

    @Override
    public Hashtable loadTable(String name)
    {
        // Returns a new empty table on each call; this engine keeps no named tables.
        return new Hashtable();
    }

    @Override
    public void refresh()
    {

    }

    @Override
    public String getNameById(int id)
    {
        return "";
    }

    /**
     * The filter argument is not used. statType 1 counts owner by priority, 2 owner with every
     * ticket as "normal", 3 reporter by priority, and any other value reporter as "normal".
     */
    @Override
    public String executeFunction(short statType, String filter)
    {
        // Three levels of maps: user name to status to severity to an Integer count.
        HashMap statEntries= new HashMap();
        for (int j= 0; j < entries.size(); j++)
        {
            BugRecord row= (BugRecord) entries.get(j);
            // get statistics parameters
            String name= (statType == 1 || statType == 2) ? row.owner : row.reporter;
            String status= row.status;
            String severity= (statType == 1 || statType == 3) ? row.priority : "normal";
            // count the statistic
            if (statEntries.get(name) == null)
            {
                statEntries.put(name, new HashMap());
                ((HashMap) statEntries.get(name)).put(status, new HashMap());
                ((HashMap) ((HashMap) statEntries.get(name)).get(status)).put(severity, new Integer(1));
            }
            else if (((HashMap) statEntries.get(name)).get(status) == null)
            {
                ((HashMap) statEntries.get(name)).put(status, new HashMap());
                ((HashMap) ((HashMap) statEntries.get(name)).get(status)).put(severity, new Integer(1));
            }
            else if (((HashMap) ((HashMap) statEntries.get(name)).get(status)).get(severity) == null)
            {
                ((HashMap) ((HashMap) statEntries.get(name)).get(status)).put(severity, new Integer(1));
            }
            else
            {
                int nb= ((Integer) ((HashMap) ((HashMap) statEntries.get(name)).get(status)).get(severity)).intValue();
                ((HashMap) ((HashMap) statEntries.get(name)).get(status)).put(severity, new Integer(nb + 1));
            }
        }
        // output: <user> elements containing <status> elements containing <severity> counts
        StringBuffer xmlResult= new StringBuffer();
        // The output has no root element and follows HashMap iteration order, so users, statuses
        // and severities come out in no fixed order.
        for (Iterator iter = statEntries.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry entry = (Map.Entry) iter.next();
            String statusKey= (String) entry.getKey();                      // user name
            HashMap statusStatEntries= (HashMap) entry.getValue();       // statuses of the user
            xmlResult.append("   <user name=\""+ CTextUtils.escapeAttributeString(statusKey)+ "\">\n");
            for (Iterator iter2 = statusStatEntries.entrySet().iterator(); iter2.hasNext();)
            {
                Map.Entry entry2 = (Map.Entry) iter2.next();
                String severityStat= (String) entry2.getKey();              // status name
                HashMap severityStatEntries= (HashMap) entry2.getValue(); // severities of the status
                xmlResult.append("      <status name=\""+ CTextUtils.escapeAttributeString(severityStat)+ "\">\n");
                for (Iterator iter3 = severityStatEntries.entrySet().iterator(); iter3.hasNext();)
                {
                    Map.Entry entry3 = (Map.Entry) iter3.next();
                    String severityClass= (String) entry3.getKey();
                    Integer nb= (Integer) entry3.getValue();
                    xmlResult.append("         <severity name=\""+ CTextUtils.escapeAttributeString(severityClass)+ "\" nb=\""+ nb+ "\"/>\n");
                }
                xmlResult.append("      </status>\n");
            }
            xmlResult.append("   </user>\n");
        }
        return xmlResult.toString();
    }

    @Override
    public void reset()
    {
        // Both collections are replaced before fetching, so tickets from an earlier load never mix
        // with the new ones.
        this.entries= new Vector();
        this.entriesByMilestone= new Hashtable();
        // Every element of the reply is cast to Integer and used as a ticket id; a reply of N ids
        // leads to N more server calls below.
        Vector idxVector= tracService.getByName("max=" + 0);
        for (int i= 0; i < idxVector.size(); i++)
        {
            int id= ((Integer) idxVector.get(i)).intValue();
            HashMap bugMap= (HashMap) (tracService.getById(id)).get(3);
            String milestone= (String) bugMap.get("milestone");
            // A null or empty milestone is stored under "[no milestone]", the same name getTitle
            // writes first.
            if (milestone == null || milestone.length()== 0)
            {
                milestone= "[no milestone]";
            }
            BugRecord entry= new BugRecord(this,
                milestone,                    // milestone
                id,                                                  // id
                (String) bugMap.get("summary"),                      // summary
                (String) bugMap.get("reporter"),                     // reporter
                (String) bugMap.get("owner"),                        // owner
                (String) bugMap.get("status"),                       // status
                (String) bugMap.get("priority")                      // priority
            );
            this.entries.add(entry);
            // The first ticket of a milestone creates its Vector; later tickets are appended,
            // keeping server order within each milestone.
            if (this.entriesByMilestone.get(milestone)== null)
            {
                Vector current= new Vector();
                current.add(entry);
                this.entriesByMilestone.put(milestone, current);
            }
            else
            {
                ((Vector) this.entriesByMilestone.get(milestone)).add(entry);
            }
        }

    }

    @Override
    public Hashtable getCachedTable()
    {
        return this.userIndex;
    }

    /**
     * Returns the statuses of open defects.
     *
     * @return the vector of open statuses.
     */
    @Override
    public Vector getRows()
    {
        // These are the statuses statusCode maps to 10 or 20; the Vector grows past its initial
        // capacity of 4 to hold all five.
        Vector statusV= new Vector(4);
        statusV.add("new");         statusV.add("rejected");
        statusV.add("reopened");   statusV.add("assigned");
        statusV.add("accepted");
        return statusV;
    }

    /**
     * Returns the statuses of closed defects.
     *
     * @return the vector of closed statuses.
     */
    @Override
    public Vector getColumns()
    {
        Vector statusV= new Vector(4);
        // The only status that statusCode maps to 50.
        statusV.add("closed");
        return statusV;
    }

    @Override
    public Vector getChildren()
    {
        Vector severityV= new Vector(3);
        // The priorities severityCode maps to 10 and 20.
        severityV.add("blocker");        severityV.add("critical");        severityV.add("major");
        return severityV;
    }

    @Override
    public Vector getFilters()
    {
        Vector severityV= new Vector(2);
        // The priorities severityCode maps to 30 and 40.
        severityV.add("minor");       severityV.add("trivial");
        return severityV;
    }

    @Override
    public Vector getItems()
    {
        Vector severityV= new Vector(1);
        // "normal" is not matched by severityCode and falls to its default, 50.
        severityV.add("normal");
        return severityV;
    }

    @Override
    public Vector getNodes()
    {
        Vector typeV= new Vector();
        return typeV;
    }

    /**
     * Returns the status code associated to the specified Trac status.
     *
     * @param   strStatus   Trac status name.
     * @return  10 for new or rejected, 50 for closed, 20 otherwise.
     */
    private short statusCode(String strStatus)
    {
        // Matching ignores case, so "NEW" and "Rejected" also give 10; a null status throws a
        // NullPointerException.
        if (strStatus.equalsIgnoreCase("new") || strStatus.equalsIgnoreCase("rejected"))
        {
            return 10;
        }
        else if (strStatus.equalsIgnoreCase("reopened") || strStatus.equalsIgnoreCase("assigned") || strStatus.equalsIgnoreCase("accepted"))
        {
            return 20;
        }
        else if (strStatus.equalsIgnoreCase("closed"))
        {
            return 50;
        }
        else
        {
            // Any status not listed, such as "testing", is treated like an open one.
            return 20;
        }
    }

    /**
     * Returns the severity code associated to the specified Trac priority.
     *
     * @param   strSeverity   Trac priority name.
     * @return  10 for blocker or critical, 20 for major, 30 for minor, 40 for trivial, 50 otherwise.
     */
    private short severityCode(String strSeverity)
    {
        // "Critical" or "BLOCKER" give 10, while "normal" or any unknown priority fall through to
        // 50; a null priority throws a NullPointerException.
        boolean testStringForBlocker = strSeverity.equalsIgnoreCase("blocker");
        boolean testStringForCritical = strSeverity.equalsIgnoreCase("critical");
        if (testStringForBlocker || testStringForCritical)
        {
            return 10;
        }
        else if (strSeverity.equalsIgnoreCase("major"))
        {
            return 20;
        }
        else if (strSeverity.equalsIgnoreCase("minor"))
        {
            return 30;
        }
        else if (strSeverity.equalsIgnoreCase("trivial"))
        {
            return 40;
        }
        else
        {
            return 50;
        }
    }
}
