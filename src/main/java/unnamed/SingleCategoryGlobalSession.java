/*
 * Builds and drives one global test session made of one SingleCategorySession per category. The
 * constructor loads its data up front through the user DAO: the form value, the SUT, execution
 * options, e-mail recipients, five sets of SUT custom fields and the session's agent ids. It also
 * pairs each category with its configuration. refresh, clearNodes and reload act on the session
 * status kept in storage and start, resume, pause or stop the work below them; refresh, for known
 * statuses, and clearNodes then update the shared CThreadState. setNodesWithAvailability walks
 * categories, agents and instances to gather per-instance test descriptions and results.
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
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


public class SingleCategoryGlobalSession implements NodeViewController, IConstants, IConstantsThread, GenerateTestPanelContract {
    private final GlobalSessionData context;
    private final int sessionId;
    /**
     * Unescaped value attribute of the formItem with id 1 in the session form XML.
     */
    private final String formValue;
    private int sutId;
    private String sutName;
    private String sutVersion;
    private final boolean autoStart;
    private final boolean debug;
    private final URL endpoint;
    /**
     * Fixed at construction from categoryIds.size(); refresh, clearNodes and reload loop up to it
     * rather than up to the vector sizes.
     */
    private final int categoryCount;
    /**
     * Starts at 0 and is copied into the session start time once, in the constructor; later
     * addElapsedTime calls change only this field.
     */
    private long elapsedTime;
    /**
     * Set only by reload; isReadOnly reports it.
     */
    private boolean terminated;
    private final int onParentFailed;
    private final int onParentUnknown;
    private final short pick;
    private final String emailTo;
    private final Vector ccEmails;
    private final String description;
    /**
     * Exposed by getThreadState. Each status change below sets it inside a synchronized block and
     * calls notify, which Java allows only while holding the monitor; notify wakes at most one
     * waiting thread.
     */
    private final CThreadState threadState;
    /**
     * categoryThreads holds the runnable SingleCategorySession objects, and categorySessions holds
     * their data at the same index.
     */
    private final Vector categoryThreads;
    private final Vector categorySessions;
    private final Vector agentIds;
    private final Vector sutFieldsP;
    private final Vector sutFieldsQ;
    private final Vector sutFieldsR;
    private final Vector sutFieldsS;
    private final Vector sutFieldsT;

    /**
     * categoryIds and configIds are paired by index, so configIds needs at least as many elements;
     * the elements must be CategoryRecord and Configuration objects.
     */
    public SingleCategoryGlobalSession(int sessionId, Vector categoryIds, Vector configIds, boolean autoStart, boolean debug, URL endpoint, String description) {
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "instantiating global session...");
        context = new GlobalSessionData(sessionId);
        this.sessionId = sessionId;
        this.debug = debug;
        this.terminated = false;
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "getting session details...");
        this.formValue = CTextUtils.unescapeAttributeString(CXmlDocumentFactory.getNodeStringValueFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSessionFormXml(sessionId + "")).getFirstChild(), "formItem[@id='1']/@value"));
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "getting sut details...");
        // The SUT is the first child of its XML document, with id, name and version as attributes;
        // the options below are read by XPath from the document root.
        Node top = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSessionSut(sessionId + "")).getFirstChild();
        this.sutId= CXmlDocumentFactory.getNodeIntegerValueFromXPath(top, "@id");
        this.sutName = CXmlDocumentFactory.getNodeStringValueFromXPath(top, "@name");
        this.sutVersion = CXmlDocumentFactory.getNodeStringValueFromXPath(top, "@version");
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "getting execution options details...");
        Document doc = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getOptionsXml(sessionId + ""));
        this.onParentFailed = CXmlDocumentFactory.getNodeIntegerValueFromXPath(doc, "object/option/@onParentFailed");
        this.onParentUnknown = CXmlDocumentFactory.getNodeIntegerValueFromXPath(doc, "object/option/@onParentUnknown");
        this.pick = CXmlDocumentFactory.getNodeShortValueFromXPath(doc, "object/option/@pick");
        this.endpoint = endpoint;
        this.autoStart = autoStart;
        this.description = description;
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "getting emails details...");
        this.emailTo = ServiceRegistry.getUserDao().getSessionEmailTo(sessionId + "");
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- to email: " + this.emailTo);
        // Each user element must have an email attribute; empty addresses are traced and left out,
        // so ccEmails can stay empty.
        Node childNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCcUsers(sessionId + "")).getFirstChild();
        NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(childNode, "user");
        Node node;
        String ccEmailStr;
        this.ccEmails = new Vector();
        if (nodeList.getLength()==0) {
            CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- no cc email");
        } else {
            for (int i = 0; i < nodeList.getLength(); i++) {
                node = nodeList.item(i);
                ccEmailStr = node.getAttributes().getNamedItem("email").getNodeValue();
                if (ccEmailStr.length()>0) {
                    CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- cc email: " + ccEmailStr);
                    this.ccEmails.add(ccEmailStr);
                } else CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- empty cc email");
            }
        }

        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "adding SUT's custom fields...");
        // Each conversion yields a Hashtable. The lookup autoboxes sutId to an Integer, so only an
        // Integer key matches; with no entry, the field stays null.
        Hashtable htSutFieldsP = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceRegistry.getUserDao().getSutCustomFieldsP(sutId+""));
        this.sutFieldsP = (Vector) htSutFieldsP.get(this.sutId);
        Hashtable htSutFieldsQ = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceRegistry.getUserDao().getSutCustomFieldsQ(sutId+""));
        this.sutFieldsQ = (Vector) htSutFieldsQ.get(this.sutId);
        Hashtable htSutFieldsR = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceRegistry.getUserDao().getSutCustomFieldsR(sutId+""));
        this.sutFieldsR = (Vector) htSutFieldsR.get(this.sutId);
        Hashtable htSutFieldsS = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceRegistry.getUserDao().getSutCustomFieldsS(sutId+""));
        this.sutFieldsS = (Vector) htSutFieldsS.get(this.sutId);
        Hashtable htSutFieldsT = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceRegistry.getUserDao().getSutCustomFieldsT(sutId+""));
        this.sutFieldsT = (Vector) htSutFieldsT.get(this.sutId);

        this.elapsedTime = 0;
        this.categoryCount = categoryIds.size();

        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "building category sessions...");
        this.categorySessions = new Vector(categoryCount);
        categoryThreads = new Vector(categoryCount);
        CategoryRecord categoryRecord;
        Configuration configRecord;
        SingleCategorySessionData categorySessionData;
        SingleCategorySession categorySession;
        // Each session is built with this object as its owner, and its data goes into
        // categorySessions at the same index.
        for (int i = 0; i < categoryCount; i++) {
            categoryRecord = (CategoryRecord) categoryIds.get(i);
            configRecord = (Configuration) configIds.get(i);
            categorySessionData = new SingleCategorySessionData(categoryRecord, configRecord, context, sessionId, debug);
            categorySession = new SingleCategorySession(this, categorySessionData);
            categorySessions.add(categorySessionData);
            categoryThreads.add(categorySession);
        }

        // elapsedTime is still 0 at this point.
        this.context.getStartTime().setTimeMillis(elapsedTime);
        // The thread state starts at 1; the control methods move it to 2 or 3.
        this.threadState = new CThreadState("category thread", (short) 1);

        // Agent ids are parsed with Integer.parseInt, so a non-numeric id attribute throws
        // NumberFormatException and construction fails.
        NodeList agents=CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSessionAgents(sessionId + "")).getFirstChild(), "agent");
        Node agent;
        Integer agentId;
        agentIds = new Vector();
        for (int i = 0; i < agents.getLength(); i++) {
            agent = agents.item(i);
            agentId = Integer.parseInt(agent.getAttributes().getNamedItem("id").getNodeValue());
            agentIds.add(agentId);
        }
    }

    @Override
    public void refresh() {
        // The stored status string picks the action. For "5", the current time is first written as
        // the session start date; for "3" and "4", status 2 is first stored. Every one of these
        // branches then starts each category session (for "3", resumes it) and moves the thread
        // state to 2. Any other value is only traced, and the thread state stays as it was.
        String status = ServiceRegistry.getUserDao().getSessionStatus(sessionId+"");

        if (status.equals("5")) {
            CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "starting test campaign (first agent)...");
            String startDate = CCalendarUtils.calendarToString(Calendar.getInstance());
            ServiceRegistry.getRoleDao().setDate(sessionId, startDate, "table_sess", "campaign_session_id", "campaign_session_startDate");

            for (int i=0; i < categoryCount; i++)  ((SingleCategorySession) categoryThreads.get(i)).start();
            synchronized(this.threadState) {
                this.threadState.setState((short) 2);
                this.threadState.notify();
            }
        }
        else if (status.equals("2")) {
            CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "starting test campaign (next agent(s))...");
            for (int i=0; i < categoryCount; i++)  ((SingleCategorySession) categoryThreads.get(i)).start();
            synchronized(this.threadState) {
                this.threadState.setState((short) 2);
                this.threadState.notify();
            }
        }
        else if (status.equals("3")) {
            CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "resuming test campaign...");
            ServiceRegistry.getRoleDao().setCampaignSessionStatus(sessionId, (short) 2);
            for (int i=0; i < categoryCount; i++) {
                ((SingleCategorySession) categoryThreads.get(i)).resume();
            }
            synchronized(this.threadState) {
                this.threadState.setState((short) 2);
                this.threadState.notify();
            }
        }
        else if (status.equals("4")) {
            CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "restarting test campaign...");
            ServiceRegistry.getRoleDao().setCampaignSessionStatus(sessionId, (short) 2);
            for (int i=0; i < categoryCount; i++) ((SingleCategorySession) categoryThreads.get(i)).start();
            synchronized(this.threadState) {
                this.threadState.setState((short) 2);
                this.threadState.notify();
            }
        }
        else CTraceUtils.trace((short) 2, true, "[sess fact     ]  ", "couldn't start a test campaign: currently in " + status + " state)...");
    }

    @Override
    public void clearNodes() {
        // Status 3 is stored before the category sessions pause; it is the same value refresh
        // later treats as its resume case.
        ServiceRegistry.getRoleDao().setCampaignSessionStatus(sessionId, (short) 3);
        for (int i=0; i < categoryCount; i++) {
            ((SingleCategorySession) categoryThreads.get(i)).pause();
        }
        synchronized(this.threadState) {
            this.threadState.setState((short) 3);
            this.threadState.notify();
        }
    }

    @Override
    public void reload() {
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "global session: stopping global test campaign...");
        // Stops every instance session by walking the category sessions, their agent runners from
        // getIds, and each runner's instance sessions from getRows.
        for (int i=0; i < categoryCount; i++) {
            Vector agent_runners = ((SingleCategorySession) categoryThreads.get(i)).getIds();
            for(int j=0; j < agent_runners.size(); j++) {
                Vector inst_sessions = ((SingleCategoryAgentSession) agent_runners.get(j)).getRows();
                for (int k=0; k < inst_sessions.size(); k++) {
                    ((InstanceSession) inst_sessions.get(k)).stop();
                }
            }
        }
        // From here on, isReadOnly returns true.
        this.terminated = true;
        
        // ask every agent still active to terminate
        for (int i=0; i < agentIds.size(); i++) {
            // Agents whose stored status is "1" get agent status 10 written; the others are left
            // as they are.
            String currentAgentId = agentIds.get(i)+"";
            boolean isActive = ServiceRegistry.getUserDao().getAgentStatus(this.sessionId+"", currentAgentId).equals("1");
            if(isActive) {
            	CTraceUtils.trace((short) 3, true,  "#cat ses thread#  ", "SENDING A REQUEST TO TERMINATE TO REMOTE AGENT " + currentAgentId + "...");
                ServiceRegistry.getRoleDao().setCampaignSessionAgentStatus(sessionId, currentAgentId, (short) 10);
            }
        }
        // The status is read again after the agent requests; if it is still "5", it is set to 4.
        String actualSessionState = ServiceRegistry.getUserDao().getSessionStatus(this.sessionId+"");
        if(actualSessionState.equals("5")) {
        	CTraceUtils.trace((short) 3, true,  "#cat ses thread#  ", "FORCE THE TERMINATION !");
        	ServiceRegistry.getRoleDao().setCampaignSessionStatus(sessionId, (short) 4);
        }
    }

    @Override
    public void setNodesWithAvailability(Vector names, Vector statuses) {
        TimedItemList agentSigStatus;
        TimedItemList agentSigAvail;
        SingleCategorySession ct;
        SingleCategorySessionData cat_data;
        Vector runners;
        Vector agents_names;
        Vector agent_job_statuses;
        Vector agent_job_runners;
        SingleCategoryAgentSession ar;
        int agent_id;
        String agent_name;
        Vector inst_job_statuses;
        Vector inst_job_names;
        int inst_id;
       
        List l_avail;
        List l_stat;

        for (int i = 0; i < categoryThreads.size(); i++) {
            ct = (SingleCategorySession) categoryThreads.get(i);
            cat_data = (SingleCategorySessionData) categorySessions.get(i);
            Vector cat_job_names = new Vector();
            Vector cat_job_statuses = new Vector();
            // The category id comes from getCount, the agent id from the AgentSessionData at the
            // same index in getNames, and the instance id from getSize of the getColumns entry at
            // the same index as getRows. The ids and names vectors, and the rows and columns
            // vectors, must line up.
            int cat_id = cat_data.getCount();
            String cat_name = cat_data.getTitle();
            runners = ct.getIds();
            agents_names = ct.getNames();
            for (int j = 0; j < runners.size(); j++) {
                ar = (SingleCategoryAgentSession) runners.get(j);
                AgentSessionData as_data = (AgentSessionData) agents_names.get(j);
                agent_job_runners = new Vector();
                agent_job_statuses = new Vector();
                agent_id = as_data.getId();
                agent_name = as_data.getName();
                inst_job_names = ar.getRows();
                inst_job_statuses = ar.getColumns();
                
                for (int k = 0; k < inst_job_names.size(); k++) {
                    inst_id = ((SingleCategoryInstanceSessionData) inst_job_statuses.get(k)).getSize();
                    // Two DAO calls per instance, keyed by the session, category, agent and
                    // instance ids as text.
                    agentSigStatus = ServiceRegistry.getUserDao().getTestDescriptions("" + this.sessionId, "" + cat_id, "" + agent_id, "" + inst_id);
                    agentSigAvail = ServiceRegistry.getUserDao().getTestResults("" + this.sessionId, "" + cat_id, "" + agent_id, "" + inst_id);
                    l_stat = agentSigStatus.getItems();
                    l_avail = agentSigAvail.getItems();
                    agent_job_runners.add(l_stat);
                    agent_job_statuses.add(l_avail);
                }
                cat_job_names.add(agent_job_runners);
                cat_job_statuses.add(agent_job_statuses);
            }
            statuses.add(cat_job_names);
            names.add(cat_job_statuses);
        }
    }



    @Override
    public GlobalSessionData getTree() { return context; }

    /**
     * The runnable sessions; getSelectedNodes returns their data in the same order.
     */
    @Override
    public Vector getNodes() { return categoryThreads; }
    
    @Override
    public Vector getSelectedNodes() { return categorySessions; }

    public int getSutId() { return sutId; }
    
    public String getSutName() { return sutName; }
    
    public String getSutVersion() { return sutVersion; }
    
    public int getOnParentFailed() {return this.onParentFailed;}
    
    public int getOnParentUnknown() {return this.onParentUnknown;}
    
    /**
     * Returns the pick option from the options XML.
     */
    @Override
    public short getStatusCode() {return this.pick;}
    
    public boolean isAutoStart() { return autoStart; }

    /** Id of this client's agent as text: the local agent id when auto-started, else the session token. */
    public String getActiveAgentId() { return autoStart ? AppContext.localAgentId : SessionState.sessionToken; }

    public boolean isDebug() { return debug; }
    
    public URL getEndpoint() { return endpoint; }

    @Override
    public CThreadState getThreadState() { return threadState; }
    
    public int getCategoryCount() { return categoryCount; }

    /**
     * Returns the session id, not a count.
     */
    @Override
    public int getNodeCount() { return sessionId; }
    
    public String getEmailTo() {return emailTo;}

    public Vector getCcEmails() {return ccEmails;}
    
    public String getFormValue() {return formValue;}
    
    public String getDescription() {return this.description;}
    
    /**
     * The agent ids read in the constructor.
     */
    @Override
    public Vector getAvailableNodes() { return agentIds; }
    
    /**
     * Null when the SUT had no entry in the matching custom-field table; the same holds for the Q
     * to T getters.
     */
    public Vector getSutFieldsP() {return sutFieldsP;}
    
    public Vector getSutFieldsQ() {
        return sutFieldsQ;
    }
    
    public Vector getSutFieldsR() {
        return sutFieldsR;
    }
    
    public Vector getSutFieldsS() {
        return sutFieldsS;
    }
    
    public Vector getSutFieldsT() {
        return sutFieldsT;
    }

    /**
     * Changing the SUT after construction does not refetch the custom fields, which stay those of
     * the original id.
     */
    public void setSutId(int id) {
        this.sutId = id;
    }
    
    public void setSutName(String name) {
        this.sutName = name;
    }
    
    public void setSutVersion(String version) {
        this.sutVersion = version;
    }
    
    public void addElapsedTime(long elapsedTime) {
        this.elapsedTime += elapsedTime;
    }

    /**
     * True only after reload has run.
     */
    @Override
    public boolean isReadOnly() {return (this.terminated==true);}
}
