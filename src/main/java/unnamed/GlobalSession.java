/*
 * Builds the run-time state of one campaign session from the user DAO, which returns XML per
 * session id: form name, SUT details, execution options, mail recipients, SUT custom fields and
 * agent ids. The constructor puts one AllCategoriesSession runner and its CategorySessionData into
 * single-element vectors, and every later operation reaches them at index 0. refresh, reload and
 * clearNodes read or write the session status in the DAOs and start, resume, pause or stop that
 * runner accordingly. Status changes are also set on the shared CThreadState inside its monitor
 * and signalled with notify, so a thread waiting on it can react. clearNodes sets the flag that
 * isReadOnly reports.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.net.URL;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runtime state of one campaign session: SUT details, execution options, e-mail recipients, SUT
 * custom fields, agent ids, and a single AllCategoriesSession runner covering all categories.
 */
public class GlobalSession implements NodeViewController, IConstants, IConstantsThread, GenerateTestPanelContract
{
    /**
     * Created for this session id; its start time is set during construction, while
     * accumulatedTime is still 0.
     */
    private final GlobalSessionData stats;
    private final int sessionId;
    private int sutId;
    private String sutName;
	private String sutVersion;
    private final int categoryCount;
    /**
     * Holds the single CategorySessionData built in the constructor; returned by getSelectedNodes.
     */
    private final Vector categorySessions;
    /**
     * Holds the single AllCategoriesSession runner; each method that drives the campaign casts
     * element 0 of this vector.
     */
    private final Vector campaignRunners;
    private final int onParentFailed;
    private final int onParentUnknown;
    private final Vector ccEmails;
    private final Vector agentIds;
    private final CThreadState thread;
    private final String campaignName;
    private final String toEmail;
    private final String note;
    /**
     * Grows through addElapsed; it is still 0 when the constructor copies it into the start time.
     */
    private long accumulatedTime;
    private final short pick;
    private final Vector sutStringCustomFields, sutIntegerCustomFields, sutHtmlCustomFields, sutBooleanCustomFields, sutChoiceCustomFields;
    private final URL serverUrl;
    private final boolean reportEnabled;
    private final boolean parallelRun;
    /**
     * Set by clearNodes and reported by isReadOnly; it is not reset once set.
     */
    private boolean stopRequested;
    
    public GlobalSession(int sessionId, Vector categories, Vector categoriesStatus, boolean reportEnabled, 
    		boolean parallelSession, URL serverUrl, String campaignNote)
    {
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "instantiating global session...");
        this.stats = new GlobalSessionData(sessionId);
        this.sessionId = sessionId;
        this.parallelRun = parallelSession;
        this.stopRequested = false;

        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "getting session details...");
        // The campaign name is the value attribute of the form item whose id is 1 in the session
        // form XML, with attribute escaping undone.
        campaignName = CTextUtils.unescapeAttributeString(CXmlDocumentFactory.getNodeStringValueFromXPath(
        		CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSessionFormXml("" + sessionId)).getFirstChild(),
                        "formItem[@id='1']/@value"));

        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "getting sut details...");
        // The SUT is read from the first child of the returned document; its id, name and version
        // attributes fill the three SUT fields.
        Node sutNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSessionSut("" + sessionId)).getFirstChild();
        sutId = CXmlDocumentFactory.getNodeIntegerValueFromXPath(sutNode, "@id");
        sutName = CXmlDocumentFactory.getNodeStringValueFromXPath(sutNode, "@name");
		sutVersion = CXmlDocumentFactory.getNodeStringValueFromXPath(sutNode, "@version");
        
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "getting execution options details...");
        Document params = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getOptionsXml("" + sessionId));
        // These XPaths start at the document itself, so the options XML must have an object root
        // with an option child that carries these attributes.
        onParentFailed = CXmlDocumentFactory.getNodeIntegerValueFromXPath(params, "object/option/@onParentFailed");
        onParentUnknown = CXmlDocumentFactory.getNodeIntegerValueFromXPath(params, "object/option/@onParentUnknown");
        pick = CXmlDocumentFactory.getNodeShortValueFromXPath(params, "object/option/@pick");
        
        this.serverUrl = serverUrl;
        this.reportEnabled = reportEnabled;
        this.note = campaignNote;

        // collect the non-empty cc emails
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "getting emails details...");
        
        toEmail = ServiceRegistry.getUserDao().getSessionEmailTo("" + sessionId);
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- to email: " + toEmail);
        
        // Each user element must carry an email attribute, because getNamedItem is dereferenced
        // directly; an empty address is traced and left out of ccEmails.
        Document xml = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCcUsers("" + sessionId));
        Node n = xml.getFirstChild();
        NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(n, "user");

        ccEmails = new Vector();
        if (nl.getLength() == 0) {
            CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- no cc email");
        } else {
            Node node;
            String ccEmail;
            for (int i = 0; i < nl.getLength(); i++) {
                node = nl.item(i);
                ccEmail = node.getAttributes().getNamedItem("email").getNodeValue();
                if (ccEmail.length() > 0) {
                	CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- cc email: " + ccEmail);
                    ccEmails.add(ccEmail);
                } else {
                    CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- empty cc email");
                }
            }
        } 

        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "adding SUT's custom fields...");
        Hashtable nameValues;
        // Each custom field kind comes from its own DAO call and is converted to a table keyed by
        // Integer; the vector stored under sutId is kept, so a kind without an entry for this SUT
        // stays null.
        nameValues = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceRegistry.getUserDao().getSutCustomFieldsP("" + sutId));
        sutStringCustomFields = (Vector) nameValues.get(sutId);
        nameValues = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceRegistry.getUserDao().getSutCustomFieldsQ("" + sutId));
        sutIntegerCustomFields = (Vector) nameValues.get(sutId);
        nameValues = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceRegistry.getUserDao().getSutCustomFieldsR("" + sutId));
        sutHtmlCustomFields = (Vector) nameValues.get(sutId);
        nameValues = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceRegistry.getUserDao().getSutCustomFieldsS("" + sutId));
        sutBooleanCustomFields = (Vector) nameValues.get(sutId);
        nameValues = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceRegistry.getUserDao().getSutCustomFieldsT("" + sutId));
        sutChoiceCustomFields = (Vector) nameValues.get(sutId);
        
        accumulatedTime = 0L;
        
        // Counts the categories passed in, although they all go to the single runner built below.
        categoryCount = categories.size();

        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "building category sessions...");

        campaignRunners = new Vector(1);
        categorySessions = new Vector(1);
        // A single data object and runner cover every category, whether or not the session runs in
        // parallel.
        CategorySessionData categorySessionData = new CategorySessionData(categories, categoriesStatus, stats, this.sessionId, parallelSession);
        AllCategoriesSession newCategorySession = new AllCategoriesSession(this, categorySessionData);
        categorySessions.add(categorySessionData);
        campaignRunners.add(newCategorySession);
        // accumulatedTime is 0 here, so the start time is set to 0 milliseconds.
        stats.getStartTime().setTimeMillis(accumulatedTime);

        // The thread state begins at state 1; refresh moves it to 2 and reload to 3.
        this.thread = new CThreadState("category thread", (short) 1);

        // Each agent element's id attribute is parsed as an int and boxed into agentIds; an id
        // that is not a number makes the constructor throw NumberFormatException.
        NodeList nl2 = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSessionAgents("" + sessionId)).getFirstChild(), "agent");
        agentIds = new Vector();

        for (int i = 0; i < nl2.getLength(); i++) {
            Node node = nl2.item(i);
            int id = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
            agentIds.add(id);
        }

    }

    @Override
    public void refresh() {
        // The status is compared as text: "5" is a first start, "2" a start for further agents,
        // "3" a resume and "4" a restart; any other value is only traced at level 2.
        String status = ServiceRegistry.getUserDao().getSessionStatus("" + sessionId);
        if (status.equals("5")) {
            CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "starting test campaign (first agent)...");
            String startDate = CCalendarUtils.calendarToString(Calendar.getInstance());
            // Only the first start records a start date in the session table; the other branches
            // leave it unchanged.
            ServiceRegistry.getRoleDao().setDate(sessionId, startDate, "table_sess", "campaign_session_id", "campaign_session_startDate");
            ((AllCategoriesSession) campaignRunners.get(0)).start();
            // notify requires holding the monitor of thread, so the state change and the signal
            // are made together inside this block.
            synchronized (thread) {
                thread.setState((short) 2);
                thread.notify();
            }
        } else if (status.equals("2")) {
            CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "starting test campaign (next agent(s))...");
            ((AllCategoriesSession) campaignRunners.get(0)).start();
            synchronized (thread) {
                thread.setState((short) 2);
                thread.notify();
            }
        } else if (status.equals("3")) {
            CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "resuming test campaign...");
            // Both resume and restart write status 2 to the session before driving the runner; a
            // resume calls resume, a restart calls start.
            ServiceRegistry.getRoleDao().setCampaignSessionStatus(sessionId, (short) 2);
            ((AllCategoriesSession) campaignRunners.get(0)).resume();
            synchronized (thread) {
                thread.setState((short) 2);
                thread.notify();
            }
        } else if (status.equals("4")) {
            CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "restarting test campaign...");
            ServiceRegistry.getRoleDao().setCampaignSessionStatus(sessionId, (short) 2);
            ((AllCategoriesSession) campaignRunners.get(0)).start();
            synchronized (thread) {
                thread.setState((short) 2);
                thread.notify();
            }
        } else {
            CTraceUtils.trace((short) 2, true, "[sess fact     ]  ", "couldn't start a " +
                    "test campaign: currently in " + status + " state)...");
        }
    }

    @Override
    public void reload() {
        // Writes status 3, which a later refresh treats as a resume, then pauses the runner and
        // moves the thread state to 3.
        ServiceRegistry.getRoleDao().setCampaignSessionStatus(sessionId, (short) 3);
        ((AllCategoriesSession) campaignRunners.get(0)).pause();
        synchronized (thread) {
            thread.setState((short) 3);
            thread.notify();
        }
    }

    @Override
    public void clearNodes() {
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "global session: stopping global test campaign...");
        // Stops every CategorySession in the rows of every agent session first, then marks the
        // session read-only.
        Vector sessionList = ((AllCategoriesSession) campaignRunners.get(0)).getIds();
        Vector testSessions2;
        AgentSession trsActivity;
        CategorySession activity;
        for (int y = 0; y < sessionList.size(); y++) {
            trsActivity = (AgentSession) sessionList.get(y);
            testSessions2 = trsActivity.getRows();
            for (int z = 0; z < testSessions2.size(); z++) {
                activity = (CategorySession) testSessions2.get(z);
                activity.stop();
            }
        }

        stopRequested = true;
        
        String nextAgent, status;
        for (int i = 0; i < agentIds.size(); i++) {
            nextAgent = "" + agentIds.get(i);
            status = ServiceRegistry.getUserDao().getAgentStatus("" + sessionId, nextAgent);
            // Only agents whose status is "1" are asked to terminate, by setting their agent
            // status to 10; agents in any other status are left unchanged.
            if (status.equals("1")) {
                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "SENDING A REQUEST TO TERMINATE TO REMOTE AGENT " + nextAgent + "...");
                ServiceRegistry.getRoleDao().setCampaignSessionAgentStatus(sessionId, nextAgent, (short) 10);
            }
        }

        status = ServiceRegistry.getUserDao().getSessionStatus("" + sessionId);
        // If the session is still in status "5" after the agents were signalled, its status is set
        // to 4 directly.
        if (status.equals("5")) {
            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "FORCE THE TERMINATION !");
            ServiceRegistry.getRoleDao().setCampaignSessionStatus(sessionId, (short) 4);
        }
    }

    @Override
    public void setNodesWithAvailability(Vector parentHeaders, Vector testHeaders) {

        // Category index i is used in two parallel lists: getSessionList gives the category id as
        // an Integer and getParentList gives its name at the same index.
        for (int i = 0; i < ((AllCategoriesSession) campaignRunners.get(0)).getSessionList().size(); i++) {
            Vector parentHeaderRow;
            Vector testHeaderRow;

            parentHeaderRow = new Vector();
            testHeaderRow = new Vector();

            int categViewId = ((Integer) ((AllCategoriesSession) campaignRunners.get(0)).getSessionList().get(i)).intValue();
            String categName = (String) ((AllCategoriesSession) campaignRunners.get(0)).getParentList().get(i);

            Vector sessionList = ((AllCategoriesSession) campaignRunners.get(0)).getIds();
            Vector agentSessions = ((AllCategoriesSession) campaignRunners.get(0)).getNames();
            // Agent index y is likewise used in two parallel lists: getIds gives the AgentSession
            // and getNames gives its data, whose id is used in the DAO queries.
            for (int y = 0; y < sessionList.size(); y++) {
                AgentSession trsActivity = (AgentSession) sessionList.get(y);
                AllCategoriesAgentSessionData agentSessions2 = (AllCategoriesAgentSessionData) agentSessions.get(y);

                Vector testSessions2;
                Vector agentSessionTestRow = new Vector();
                Vector agentSessionTestTestheaderRow = new Vector();

                int agentViewSessId = agentSessions2.getId();
                agentSessions2.getName();

                testSessions2 = trsActivity.getRows();

                Vector testheaderRow = trsActivity.getColumns();
                InstanceSessionData columnHeader;

                // Loops over the rows but reads the column at the same index, so getColumns must
                // have at least as many entries as getRows.
                for (int z = 0; z < testSessions2.size(); z++) {

                    Vector descriptions, results;
                    columnHeader = (InstanceSessionData) testheaderRow.get(z);
                    // The column's size is used as the fourth key of both DAO queries below.
                    int id = columnHeader.getSize();

                    TimedItemList itemList = ServiceRegistry.getUserDao().getTestDescriptions("" + sessionId, "" +
                            categViewId, "" + agentViewSessId, "" + id);
                    TimedItemList resultsObj = ServiceRegistry.getUserDao().getTestResults("" + sessionId,
                                    "" + categViewId, "" + agentViewSessId, "" + id);
                    // Copies the items into new vectors, one per column, for descriptions and for
                    // results.
                    descriptions = new Vector(itemList.getItems());
                    results = new Vector(resultsObj.getItems());

                    agentSessionTestRow.add(descriptions);
                    agentSessionTestTestheaderRow.add(results);
                }
                parentHeaderRow.add(agentSessionTestRow);
                testHeaderRow.add(agentSessionTestTestheaderRow);
            }
            // Each category adds one element to both caller vectors, indexed by agent and then by
            // column; testHeaders receives the description lists and parentHeaders the result
            // lists.
            testHeaders.add(parentHeaderRow);
            parentHeaders.add(testHeaderRow);
        }
    }


    //==========
    // ACCESSOR
    //==========

    @Override
    public GlobalSessionData getTree() { return stats; }

    /**
     * Returns the single-runner vector itself, not a copy.
     */
    @Override
    public Vector getNodes() { return campaignRunners; }

    @Override
    public Vector getSelectedNodes() { return categorySessions; }
    
    public int getSutId() { return sutId; }

    public String getSutName() { return sutName; }

	public String getSutVersion() { return sutVersion; }
	
    public int getOnParentFailed() { return onParentFailed; }

    public int getOnParentUnknown() { return onParentUnknown; }
    
    @Override
    public short getStatusCode() { return pick; }
    
    public boolean isReportEnabled() { return reportEnabled; }

    public boolean isParallelRun() { return parallelRun; }

    /** Id of this client's agent as text: the local agent id when reports are enabled, else the session token. */
    public String getIdText() { return reportEnabled ? AppContext.localAgentId : SessionState.sessionToken; }

    public URL getServerUrl() { return serverUrl; }

    @Override
    public CThreadState getThreadState() { return thread; }

    public int getCategoryCount() { return categoryCount; }

    /**
     * Returns the session id.
     */
    @Override
    public int getNodeCount() { return sessionId; }

    public String getToEmail() { return toEmail; }

    public Vector getCcEmails() { return ccEmails; }
    
    public String getCampaignName() { return campaignName; }
    
    public String getNote() { return note; }

    /**
     * Returns the agent ids parsed in the constructor, as boxed Integers.
     */
    @Override
    public Vector getAvailableNodes() { return agentIds; }

    /**
     * This getter and the four below can return null when the SUT has no entry for that field
     * kind.
     */
    public Vector getSutStringCustomFields() { return sutStringCustomFields; }

    public Vector getSutIntegerCustomFields() { return sutIntegerCustomFields; }

    public Vector getSutHtmlCustomFields() { return sutHtmlCustomFields; }

    public Vector getSutBooleanCustomFields() { return sutBooleanCustomFields; }

    public Vector getSutChoiceCustomFields() { return sutChoiceCustomFields; }
    
    //==========
    // MUTATORS
    //==========

    public void setSutId(int sutId) { this.sutId = sutId; }

    public void setSutName(String sutName) { this.sutName = sutName; }
    
    public void setSutVersion(String sutVersion) { this.sutVersion = sutVersion; }

    /**
     * Adds to the total, which the constructor reads only once, at a time when it is still 0.
     */
    public void addElapsed(long elapsed) { accumulatedTime += elapsed; }

	/**
	 * Becomes true once clearNodes has run.
	 */
	@Override
	public boolean isReadOnly() { return stopRequested; }
}
