package unnamed;

import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xstudio.sql.external_bugtracking.trac_0_11_x.dynamic_proxy.Ticket;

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

/**
 * Query engine of the Trac bug tracking tool.
 * 
 *
 */
public class TracQueryEngine extends AbstractSqlEngine implements AppConstants, DisplayLevelsConstants {


		


	// ---
	// Connection to the Trac per se
	// ---
    
    /** XML RPC configuration for the connection */
    private XmlRpcClientConfigImpl config;

    /** XML-RPC client */
    private XmlRpcClient client;
    
    /** Connection handler to the XML-RPC Trac service */
    private XmlRpcProxyFactory proxyFactory;
    
    /** Handler API service for the ticket service */
    private Ticket ticket;    
    
    
    
    // ---
	// Internal members
	// ---
    
    /** Ticket entries from the XMLRPC server */
    private Vector<TicketRecord> entries;	
    
    /** List of ticket entries (Vectors) hashed by milestone */
    private Hashtable entriesByMilestone;
    
    /** Node table */
    private Hashtable filters;
    
    
    
	
    
    /**
     * Initializes the Trac engine through XMLRPC interface from the configured
     * server URL, user name and password.
     */
    public TracQueryEngine() {
    	this(AppContext.bugTrackingConfProperties.getUrlXmlRpcServer(), AppContext.bugTrackingConfProperties.getUsername(), AppContext.bugTrackingConfProperties.getPassword());
    }
    
    
    
    /**
     * Allows to initialize Trac engine through XMLRPC from the specified parameters.
     * @param url URL of the server, with the following format: http://localhost/trac/login/xmlrpc
     * @param login Trac account login
     * @param password Trac account password
     */
    public TracQueryEngine(String url, String login, String password) {
    	CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "instantiate the TRAC engine "+url+"...");

    	
    	// Initialize the ticket objects
    	entries = new Vector<TicketRecord>();

        
        // Create XML RPC Client: XML RPC client configuration values
        config=null;
        client=null;
        proxyFactory=null;
        ticket=null;
        
        try {
            // Only new URL can throw here; config is then set, but client, proxyFactory and ticket
            // stay null.
            config = new XmlRpcClientConfigImpl();
    
            // Set the server URL, entry point to the XML-RPC service
            config.setServerURL(new URL(url));
            
            // Set basic authentication parameters
            config.setBasicUserName(login);
            config.setBasicPassword(password);
            
            // Set encoding
            config.setEncoding("UTF-8");
            
            // Set client given configuration parameters
            client = new XmlRpcClient();
            client.setConfig(config);
            
            // Create the XML-RPC service object proxy: client object handler for Trac Ticket service
            proxyFactory = new XmlRpcProxyFactory(client);
            ticket = (Ticket) proxyFactory.newProxy(Ticket.class);
        }
        catch (MalformedURLException x) {
        	x.printStackTrace();
		}
    }

    
    

	/**
	 * Tries a connection with the server through the engine interface.
	 * @return status of the test
	 */
    public short testConnection() {
		try {
			ticket.query();
			return DatabaseSetup.STATUS_OK;
		}
		catch(Throwable t) {
			t.printStackTrace();
			DatabaseSetup.showErrorDialog(AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content._Invalid_connection"), AppContext.translator.getTerm("error.resolution.Check_your_connection_settings"));  
			return DatabaseSetup.STATUS_ABORT;
		}
    }
    
    
	
	/**
	 * Builds the milestone and ticket nodes under the parent node.
	 * @param iParent parent tree node
	 * @param iAutoDescendantExplore whether closed tickets are included as well
	 */	
	@Override
	public void selectNode(SearchTreeNode iParent, boolean iAutoDescendantExplore) {
		String keyStr, unsupportedChars;
		Object dummyValue;
		int i;
		Enumeration enumeration;
	


		// Initialize
		DatabaseSetup.setMainWindowVisible(true);
		// reload() refills entriesByMilestone from the server, and the node and key tables are
		// then replaced, so every registerNode call below starts from empty tables.
		if (ticket!=null) reload();
		ServiceRegistry.getSessionManager().setType9Nodes(new Hashtable());
		ServiceRegistry.getSessionManager().setType9Search(new Hashtable());



		// ---
		// Records by milestone
		// ---

		if (ticket!=null) {
			enumeration=entriesByMilestone.keys();
			// i numbers milestone nodes in Hashtable enumeration order, which Hashtable does not
			// specify.
			i=0;
			while (enumeration.hasMoreElements()) {




				// Skip milestone sub-node if it has invalid character(s)
				keyStr = (String) enumeration.nextElement();
				unsupportedChars = "";
				// Names holding & or = still get a node, labelled with the reason and without
				// tickets; for example "v1&2" gets the suffix "<skipped: invalid char &>".
				if (keyStr.indexOf("&")>=0) unsupportedChars += " &";
				if (keyStr.indexOf("=")>=0) unsupportedChars += " =";
				dummyValue = null;

				
				
				
				// Node name from given key (adding unsupported warning if required)
				if (unsupportedChars.length()>0) {
					// Add a node flagging the invalid name, without its tickets
					SearchTreeNode b = new SearchTreeNode(new DefectNodeData((short) 3, i++, CTextUtils.replaceForbiddenCharacters(keyStr)+"<skipped: invalid char"+unsupportedChars+" in name>"));
					iParent.add(b);
					ServiceRegistry.getSessionManager().registerNode((short) 9, b);
				} 
				
				
				
				
				// Valid node
				else {
					SearchTreeNode b = new SearchTreeNode(new DefectNodeData((short) 3, i++, CTextUtils.replaceForbiddenCharacters(keyStr)));
					iParent.add(b);
					ServiceRegistry.getSessionManager().registerNode((short) 9, b);
					
					

					Vector v;
					TicketRecord e;
					SearchTreeNode dn;



					// ---
					// Records for the milestone
					// ---

					v = (Vector) (entriesByMilestone.get(keyStr));
					for (int j=0; j<v.size(); j++) {
						e=(TicketRecord) (v.get(j));



						// For each record instantiate the node
						if (iAutoDescendantExplore || !e.status.equals("closed")) {
							// Ticket nodes get type 10, the ticket id as their number and "[id]
							// summary" as label; status and priority are kept raw and as codes,
							// and must not be null.
							dn=new SearchTreeNode(new DefectNodeData((short) 10, e.id, "["+e.id+"] "+e.summary, statusCode(e.status), severityCode(e.priority), (short) 20, 0, ""+e.id, e.status,  e.priority,  "-"));


							b.add(dn);
							ServiceRegistry.getSessionManager().registerNode((short) 9, dn);
						}
					}
				}
			}
		}		



    	DatabaseSetup.setMainWindowVisible(false);
	}	



	/**
	 * Returns the list of milestones as XML.
	 * @return <code>String</code> representing the XML list
	 */
	@Override
	public String getTitle() {
		ticket.query("max=1");
		StringBuffer b=new StringBuffer();
		b.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>");
		
		
		
		// For each milestone
		Enumeration enumeration=entriesByMilestone.keys();
		// The "[no milestone]" entry is always written first; each milestone name is escaped for
		// use as an attribute value.
		b.append("<milestone name=\""+"[no milestone]"+"\"/>");
		while (enumeration.hasMoreElements()) {
			// Append the name (after having escaped special characters for use in an attribute)
			String name=(String) (enumeration.nextElement());
			if (!"[no milestone]".equals(name)) b.append("<milestone name=\""+CTextUtils.escapeAttributeString(name)+"\"/>");
		}
		b.append("</list>");
		return b.toString();
	}

	
	
	/**
	 * Returns a defect information as XML containing the following tags: url_link, textbox field...
	 * <p>Each tag should have a title and a value (it can be some HTML)</p>
	 * @param iKey ticket identifier
	 * @return <code>String</code> representing the XML defect report
	 */	
	@Override
	public String getItemLabel(String iKey) {
		String k;
		DefectNodeData i;
		StringBuffer r;
		HashMap h;
		
		
		// Converts the identifier to the corresponding key
		k = DefectNodeData.uniqueIdOf((short) 10, Integer.parseInt(iKey));
		SearchTreeNode n = (SearchTreeNode) ServiceRegistry.getSessionManager().getType9Nodes().get(k);
		i = (n == null) ? null : (DefectNodeData) n.getUserObject();
		
		
		

		// Convert the XMLRPC map object into a string buffer containing the XML report
		r=new StringBuffer();
		// Reporter, owner, summary and description are fetched from the server now, while severity
		// and status come from the node, as of the last reload, or from the server when the ticket is
		// not in the tree.
		h=(HashMap) ticket.get(Integer.parseInt(iKey)).get(3);
		r.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>");
		
		
		

		// Set defect identifier
		r.append("<formItem type=\"integer\"  id=\"2\" name=\""+AppContext.translator.getTerm("label.External_identifier")+"\" value=\""+iKey+"\" readOnly=\"true\"/>");
		
		
		
		// Link to the ticket
		r.append("<formItem type=\"url_link\" id=\"1\" name=\""+AppContext.translator.getTerm("label.Url")+"\" value=\""+CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getUrlPattern().replace("bug_id", iKey))+"\" readOnly=\"true\"/>");



		// Parameters
		r.append("<formItem type=\"string\"   id=\"3\" name=\""+AppContext.translator.getTerm("label.Reporter")+"\" value=\""+CTextUtils.escapeAttributeString((String) (h.get("reporter")))+"\" readOnly=\"true\"/>");
		r.append("<formItem type=\"string\"   id=\"4\" name=\""+AppContext.translator.getTerm("label.Assigned_to")+"\" value=\""+CTextUtils.escapeAttributeString((String) (h.get("owner")))+"\" readOnly=\"true\"/>");
		// Priority is always written as "-".
		r.append("<formItem type=\"string\"   id=\"5\" name=\""+AppContext.translator.getTerm("label.Priority")+"\" value=\"-\" readOnly=\"true\"/>");
		r.append("<formItem type=\"string\"   id=\"6\" name=\""+AppContext.translator.getTerm("label.Severity")+"\" value=\""+CTextUtils.escapeAttributeString((i != null) ? i.getExternalSeverity() : (String) (h.get("priority")))+"\" readOnly=\"true\"/>");
		r.append("<formItem type=\"string\"   id=\"7\" name=\""+AppContext.translator.getTerm("label.Status")+"\" value=\""+CTextUtils.escapeAttributeString((i != null) ? i.getExternalStatus() : (String) (h.get("status")))+"\" readOnly=\"true\"/>");		
		r.append("<formItem type=\"string\"   id=\"9\" name=\""+AppContext.translator.getTerm("label.Summary")+"\" value=\""+CTextUtils.escapeAttributeString((String) (h.get("summary")))+"\" readOnly=\"true\"/>");
		r.append("<formItem type=\"html\"     id=\"10\" name=\""+AppContext.translator.getTerm("label.Description")+"\" readOnly=\"true\">");
		r.append("<![CDATA["+
				 CTextUtils.escapeStringForCDATA((String) (h.get("description")))
				 +"]]>");
		r.append("</formItem>");



		// Close XML structure
		r.append("</form>");
		return r.toString();
	}

    
    

	/**
	 * Returns the tree nodes indexed by key.
	 * @param iMode selection mode (unused)
	 * @return empty hashtable
	 */
	@Override
	public Hashtable getNodesByKey(String iMode) {return new Hashtable();} 



    /**
	 * Refresh the engine (nothing to do).
	 */
    @Override
    public void refresh() {}	



	/**
	 * Returns the code from the type number.
	 * @return empty string
	 * @param iType position in the table
	 */
	@Override
	public String getTypeLabel(int iType) {
		return "";
	}
	

	/**
	 * Returns the ticket counts by user, status and severity as XML.
	 * @param iItemType grouping mode (user as owner or reporter, with or without severity)
	 * @param iFieldType item field type (unused)
	 * @return XML document
	 */
    @Override
    public String getTermText(short iItemType, String iFieldType) {
    	String j;
    	String k;
    	String severity;
    	int nb;
    	HashMap h;
    	HashMap i;
    	HashMap s;
    	StringBuffer b;
    		
    	
    	
    	// Initialize
    	h = new HashMap();
    	
    	
    	
    	// Process each ticket
    	for (int n=0;n<entries.size();n++) {
    		// Counts come from entries as of the last reload(); no server call is made here.
    		TicketRecord e=(TicketRecord) entries.get(n);
    		// Item types 1 and 2 group by owner, others by reporter; types 1 and 3 use the
    		// priority, others count every ticket as "normal".
    		j=(iItemType==1 || iItemType==2) ? e.owner : e.reporter;
    		k=e.status;
    		severity=(iItemType==1 || iItemType==3) ? e.priority : "normal";
    		



    		// Counts sit in nested maps user, then status, then severity, then count. Example for
    		// item type 1: tickets (u1, new, major), (u1, new, major) and (u1, closed, minor) give
    		// u1/new/major = 2 and u1/closed/minor = 1.
    		if (h.get(j)==null) {
    			h.put(j, new HashMap());    			
    			((HashMap) h.get(j)).put(k, new HashMap());
    			((HashMap) ((HashMap) h.get(j)).get(k)).put(severity, 1);
    		}
    		else {
    			if (((HashMap) h.get(j)).get(k)==null) {
    				((HashMap) h.get(j)).put(k, new HashMap());
    				((HashMap) ((HashMap) h.get(j)).get(k)).put(severity, 1);
    			}
    			else if (((HashMap) ((HashMap) h.get(j)).get(k)).get(severity)==null) {
    				((HashMap) ((HashMap) h.get(j)).get(k)).put(severity, 1);
    			}
    			else {
    				nb=((Integer) (((HashMap) ((HashMap) h.get(j)).get(k)).get(severity))).intValue();
    				((HashMap) ((HashMap) h.get(j)).get(k)).put(severity, nb+1);
    			}
    		}
    	}
    	
    	

    	// ---
    	// Generate the XML report containing the aggregated results
    	// ---
    	
    	b=new StringBuffer();
    	// HashMap order is unspecified, so users, statuses and severities come out in no fixed
    	// order.
    	for (Iterator it1=h.entrySet().iterator(); it1.hasNext(); ) {
			Map.Entry e1 = (Map.Entry) it1.next();

			j=(String) (e1.getKey());
			i=(HashMap) (e1.getValue());
			b.append("   <user name=\""+ CTextUtils.escapeAttributeString(j)+"\">\n");
			for (Iterator it2=i.entrySet().iterator(); it2.hasNext(); ) {
				Map.Entry e2 = (Map.Entry) it2.next();
				
				k=(String) (e2.getKey());
				s=(HashMap) (e2.getValue());
				b.append("      <status name=\""+ CTextUtils.escapeAttributeString(k)+"\">\n");
				for (Iterator it3=s.entrySet().iterator(); it3.hasNext(); ) {
					Map.Entry e3 = (Map.Entry) it3.next();

					k=(String) (e3.getKey());					
					nb=((Integer) (e3.getValue())).intValue();
					b.append("         <severity name=\""+ CTextUtils.escapeAttributeString(k)+"\" nb=\""+nb+"\"/>\n");
				}
				b.append("      </status>\n");
			}
			b.append("   </user>\n");
		}
	
    	
    	// Return the result
    	return b.toString();
    }
    


	/**
	 * Reloads all tickets from the server and groups them by milestone.
	 */ 	
	@Override
	public void reload() {
		Vector v;
		HashMap h;
		TicketRecord e;
		int ticketId;
		
	
		
    	// Initialize the ticket tables
		entries = new Vector<TicketRecord>();
		// Both tables are replaced before the server is queried, so if the query throws they stay
		// empty instead of holding the previous load.
		entriesByMilestone = new Hashtable();
		
		
		
	    // Call a function to find all tickets
		v=ticket.query("max=0");
		
	    // Process each ticket
	    for (int i=0; i < v.size(); i++) {
	    	// Each id costs one further ticket.get call, and element 3 of its result is read as
	    	// the map of ticket fields.
	    	ticketId = ((Integer) (v.get(i))).intValue();
	    	
	    	    	
	    	// Retrieve its attributes
	    	h = (HashMap) ticket.get(ticketId).get(3);



	    	// Milestone of the ticket
	    	String s = (String) h.get("milestone");
	    	// A null or empty milestone is filed under "[no milestone]", the same label getTitle
	    	// writes.
	    	if ((s != null) && (s.length() > 0)) {
	    		// OK
	    	}
	    	else {
	    		s = "[no milestone]";
	    	}
	    	
	    	// Store in the hash table by milestone
	    	e = new TicketRecord(this, s, ticketId, (String) h.get("summary"), (String) h.get("reporter"), (String) h.get("owner"), (String) h.get("status"), (String) h.get("priority"));
	    	entries.add(e);
	    	// The first ticket of a milestone creates its Vector; later ones append, keeping
	    	// server order within each milestone.
	    	if ((Vector) entriesByMilestone.get(s) == null) {
				Vector vtmp = new Vector();
				vtmp.add(e);
				entriesByMilestone.put(s, vtmp);
			}
			else {
				// Append value in vector
				((Vector) entriesByMilestone.get(s)).add(e);
			}
	    }
	}	



	/**
	 * Allows to retrieve the node table.
	 * @return list of nodes (<code>Hashtable</code>).
	 */
	@Override
	public Hashtable getNodeTable() {
		return filters;
	}



	/**
	 * Returns a vector containing the open statuses.
	 * @return <code>Vector</code> containing the open statuses
	 */		
	@Override
	public Vector getChildNodes() {
		Vector n=new Vector(4);
		// These open statuses match statusCode: new and rejected map to 10, the other three to 20;
		// both must change together.
		n.add("new");
		n.add("rejected");
		n.add("reopened");		
		n.add("assigned");
		n.add("accepted");
		return n;
	}



	/**
	 * Returns a vector containing the closed statuses.
	 * @return <code>Vector</code> containing the closed statuses
	 */		
	@Override
	public Vector getSelectedNodes() {Vector n=new Vector(4); n.add("closed"); return n;}	



	/**
	 * Returns a vector containing the high severities.
	 * @return <code>Vector</code> containing the high severities
	 */	
	@Override
	public Vector getRootNodes() {Vector n=new Vector(3); n.add("blocker"); n.add("critical"); n.add("major"); return n;}	



	/**
	 * Returns a vector containing the low severities.
	 * @return <code>Vector</code> containing the low severities
	 */	
	@Override
	public Vector getNodeList() {Vector n=new Vector(2); n.add("minor"); n.add("trivial"); return n;}	

	
	
	/**
	 * Returns a <code>Vector</code> containing the default severity.
	 * @return <code>Vector</code> containing the default severity
	 */	
	@Override
	public Vector getSelectedItems() {Vector n=new Vector(1); n.add("normal"); return n;}	
	
	
	
	/**
	 * Returns a vector containing the sticky nodes.
	 * @return empty <code>Vector</code>
	 */	
	@Override
	public Vector getCheckedNodes() {Vector n=new Vector(); return n;}	
	
	
	
	/**
	 * Converts a Trac status to the internal status code.
	 * @param iOriginalStatus Original state from the Trac system
	 * @return the internal status code
	 */
	private short statusCode(String iOriginalStatus) {
		// Case is ignored and a null status throws. Any status not listed maps to 20, the same as
		// assigned; for example "testing" gives 20.
		short r;
		
		
		
		// Interpret status text
		if (iOriginalStatus.equalsIgnoreCase("new") || iOriginalStatus.equalsIgnoreCase("rejected")) {
			r = 10;
		}
		else if (iOriginalStatus.equalsIgnoreCase("reopened") || iOriginalStatus.equalsIgnoreCase("assigned") || iOriginalStatus.equalsIgnoreCase("accepted")) {
			r = 20;
		}
		else if (iOriginalStatus.equalsIgnoreCase("closed")) {
			r = 50;
		}
		else {
			r = 20;
		}




		// Return result
		return r;
	}	




	/**
	 * Converts a Trac priority to the internal severity code.
	 * @param iOriginalStatus Original priority from the Trac system
	 * @return the internal severity code
	 */
	private short severityCode(String iOriginalStatus) {
		// Called with the ticket priority; case is ignored and null throws. Blocker and critical
		// give 10, major 20, minor 30, trivial 40, and anything else, including "normal", gives
		// 50.
		short r;
		
		
		
		// Interpret priority text
		if (iOriginalStatus.equalsIgnoreCase("blocker") || iOriginalStatus.equalsIgnoreCase("critical")) {
			r = 10;
		} 
		else if (iOriginalStatus.equalsIgnoreCase("major")) {
			r = 20;
		}
		else if (iOriginalStatus.equalsIgnoreCase("minor")) {
			r = 30;
		}
		else if (iOriginalStatus.equalsIgnoreCase("trivial")) {
			r = 40;
		}
		else {
			r = 50;
		}



		// Return result
		return r;
	}		
}
