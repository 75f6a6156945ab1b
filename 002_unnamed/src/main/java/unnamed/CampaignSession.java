/*
 * Loads one campaign session's settings from the database service at construction, then drives its
 * single category session thread through start, resume, pause and stop. The constructor reads, in
 * order, the form value, the SUT, the execution options, the mail recipients, five SUT
 * custom-field lists and the agent ids. It then builds one CategorySessionData and one
 * CategorySession, which sit at index 0 of their vectors. refresh, save and reset act on that
 * index-0 thread. On each transition, refresh and save set the shared categoryThread state inside
 * its monitor and call notify so a waiting thread sees the change.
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

public class CampaignSession implements IConstants, IConstantsThread, TreeDataSource, PanelContract {
    /**
     * Per-session state passed to the category session data; its progress gets the starting
     * elapsed time in the constructor.
     */
    private final GlobalSessionData stateStore;
    private final int sessionId;
    private final String formValue;
    /**
     * Read from the session's SUT XML and used as the key for the five custom-field lookups; the
     * setters below can change it later without reloading those lists.
     */
    private int sutId;
    private String sutName;
    private String sutVersion;
    private final boolean ignoreErrors;
    private final boolean forceRestart;
    private final URL resultUrl;
    private final int inputCount;
    /**
     * Starts at 0 and only grows through addElapsedTime.
     */
    private long elapsedTime;
    /**
     * Set false in the constructor and true in reset; isReady returns it, and nothing here sets it
     * back to false.
     */
    private boolean terminated;
    private final int onParentFailed;
    private final int onParentUnknown;
    /**
     * Read from the pick option and returned by getDefaultAvailability.
     */
    private final short pick;
    private final String toEmail;
    private final Vector ccEmails;
    private final String sessionTitle;
    /**
     * Holds the state value that waiting threads see: 1 at construction, then 2 from refresh and 3
     * from save, each set inside synchronized with notify.
     */
    private final CThreadState categoryThread;
    /**
     * The constructor adds one element to this vector and one to categorySessions; every method
     * here reads index 0.
     */
    private final Vector sessionThreads;
    private final Vector categorySessions;
    /**
     * Agent ids as boxed Integers parsed from the session's agent XML; reset turns each back into
     * text for its calls.
     */
    private final Vector agentIds;
    private final Vector sutFieldsPrimary;
    private final Vector sutFieldsSecondary;
    private final Vector sutFieldsTertiary;
    private final Vector sutFieldsQuaternary;
    private final Vector sutFieldsQuinary;

    public CampaignSession(int sessionId, Vector itemNames, Vector itemIds, boolean ignoreErrors, boolean forceRestart, URL resultUrl, String sessionTitle) {
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "instantiating global session...");

        // Created before the category session data below, which receives it.
        this.stateStore = new GlobalSessionData(sessionId);

        this.sessionId = sessionId;
        this.forceRestart = forceRestart;
        this.terminated = false;

        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "getting session details...");

        // The first child of the form XML is searched for the formItem with id 1, and that item's
        // value attribute is unescaped before it is stored.
        Document doc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getSessionForm("" + sessionId));
        String formValue = CXmlDocumentFactory.getNodeStringValueFromXPath(doc.getFirstChild(), "formItem[@id='1']/@value");

        formValue = CTextUtils.unescapeAttributeString(formValue);

        this.formValue = formValue;
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "getting sut details...");

        // The first child of the SUT XML carries id, name and version as attributes; sutId has to
        // be set here because the custom-field queries below are keyed by it.
        doc = CXmlDocumentFactory.createXMLDoc(
                ServiceLocator.getDatabaseService().getSessionSut(sessionId + ""));
        Node n = doc.getFirstChild();
        this.sutId = CXmlDocumentFactory.getNodeIntegerValueFromXPath(n, "@id");

        this.sutName = CXmlDocumentFactory.getNodeStringValueFromXPath(n, "@name");

        this.sutVersion = CXmlDocumentFactory.getNodeStringValueFromXPath(n, "@version");

        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "getting execution options details...");

        doc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getSessionOptions(sessionId + ""));

        // These paths are evaluated against the document itself rather than its first child, so
        // each path starts at the root object element.
        this.onParentFailed = CXmlDocumentFactory.getNodeIntegerValueFromXPath(doc, "object/option/@onParentFailed");

        this.onParentUnknown = CXmlDocumentFactory.getNodeIntegerValueFromXPath(doc, "object/option/@onParentUnknown");

        this.pick = CXmlDocumentFactory.getNodeShortValueFromXPath(
                doc, "object/option/@pick");

        this.resultUrl = resultUrl;
        this.ignoreErrors = ignoreErrors;
        this.sessionTitle = sessionTitle;

        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "getting emails details...");

        this.toEmail = ServiceLocator.getDatabaseService().getSessionToEmail(sessionId + "");
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- to email: " + this.toEmail);

        doc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getSessionCcUsers("" + sessionId));

        // The email attribute of each user element is read in XML order; empty strings are traced
        // and skipped, so ccEmails can stay empty even when users exist.
        NodeList users = CXmlDocumentFactory.getNodeObjListFromXPath(doc.getFirstChild(), "user");

        this.ccEmails = new Vector();
        String email;
        if (users.getLength() == 0) {
            CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- no cc email");
        } else {
            for (int i = 0; i < users.getLength(); i++) {
                Node user = users.item(i);
                email = user.getAttributes().getNamedItem("email").getNodeValue();
                if (email.length() > 0) {
                    CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- cc email: " + email);
                    this.ccEmails.add(email);
                } else {
                    CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- empty cc email");
                }
            }
        }
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "adding SUT's custom fields...");

        // Each query's XML becomes a table keyed by Integer SUT id, and the entry for this SUT is
        // taken; Hashtable.get returns null for a missing key, which leaves that field null.
        Hashtable h = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceLocator.getDatabaseService().getSutPrimaryFields(sutId + ""));

        this.sutFieldsPrimary = ((Vector) h.get(Integer.valueOf(sutId)));

        h = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceLocator.getDatabaseService().getSutSecondaryFields(sutId + ""));

        this.sutFieldsSecondary = ((Vector) h.get(Integer.valueOf(sutId)));
        h = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceLocator.getDatabaseService().getSutTertiaryFields(sutId + ""));

        this.sutFieldsTertiary = ((Vector) h.get(Integer.valueOf(sutId)));
        h = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceLocator.getDatabaseService().getSutQuaternaryFields(sutId + ""));

        this.sutFieldsQuaternary = ((Vector) h.get(Integer.valueOf(sutId)));
        h = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceLocator.getDatabaseService().getSutQuinaryFields(sutId + ""));

        this.sutFieldsQuinary = ((Vector) h.get(Integer.valueOf(sutId)));

        this.elapsedTime = 0L;

        // Only the count of itemNames is kept here; the names and ids themselves go to the
        // category session data.
        this.inputCount = itemNames.size();

        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "building category sessions...");

        this.categorySessions = new Vector(1);
        this.sessionThreads = new Vector(1);

        // The category data gets the shared state store and forceRestart, and the CategorySession
        // thread gets this object as its owner.
        CategorySessionData categorySession = new CategorySessionData(itemNames, itemIds, this.stateStore, sessionId, forceRestart);

        CategorySession categorySessionThread = new CategorySession(this, categorySession);

        this.categorySessions.add(categorySession);
        this.sessionThreads.add(categorySessionThread);

        // Pushes the starting elapsed time of 0 into the shared progress.
        this.stateStore.getProgress().setElapsedTime(this.elapsedTime);

        this.categoryThread = new CThreadState("category thread", (short) 1);

        doc = CXmlDocumentFactory.createXMLDoc(
                ServiceLocator.getDatabaseService().getSessionAgents(sessionId + ""));
        NodeList agentObjList = CXmlDocumentFactory.getNodeObjListFromXPath(doc.getFirstChild(), "agent");

        this.agentIds = new Vector();

        // Integer.parseInt throws NumberFormatException on an id that is not a decimal integer,
        // which aborts construction.
        for (int i = 0; i < agentObjList.getLength(); i++) {
            Node node = agentObjList.item(i);
            Node attrib = node.getAttributes().getNamedItem("id");
            int agentId = Integer.parseInt(attrib.getNodeValue());
            this.agentIds.add(agentId);
        }
    }

    /**
     * Reads the stored session state text and picks a branch. "5" stamps a start date and starts
     * the thread. "2" starts it. "3" writes state 2 and then resumes it. "4" writes state 2 and
     * then starts it. Any other value only traces a warning at level 2. Each branch that acts ends
     * by setting categoryThread to 2 and notifying.
     */
    @Override
    public void refresh() {
        String state = ServiceLocator.getDatabaseService().getSessionState(this.sessionId + "");

        String campaignStartDate;
        if (state.equals("5")) {
            CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "starting test campaign (first agent)...");

            Calendar c = Calendar.getInstance();
            campaignStartDate = CCalendarUtils.calendarToString(c);

            // The current time, as text, goes to the campaign_session_startDate column of
            // table_sess for this session id; only the "5" branch does this.
            ServiceLocator.getReportService().setStartDate(sessionId, campaignStartDate, "table_sess", "campaign_session_id", "campaign_session_startDate");

            ((CategorySession) this.sessionThreads.get(0)).start();
            // Object.notify needs the monitor held, so it sits inside the synchronized block; it
            // wakes at most one thread waiting on categoryThread.
            synchronized (this.categoryThread) {
                this.categoryThread.setState((short) 2);
                this.categoryThread.notify();
            }
        } else if (state.equals("2")) {
            CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "starting test campaign (next agent(s))...");

            ((CategorySession) this.sessionThreads.get(0)).start();
            synchronized (this.categoryThread) {
                this.categoryThread.setState((short) 2);
                this.categoryThread.notify();
            }
        } else if (state.equals("3")) {
            CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "resuming test campaign...");

            ServiceLocator.getReportService().setSessionState(sessionId, (short) 2);

            ((CategorySession) this.sessionThreads.get(0)).resume();
            synchronized (this.categoryThread) {
                this.categoryThread.setState((short) 2);
                this.categoryThread.notify();
            }
        } else if (state.equals("4")) {
            CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "restarting test campaign...");

            ServiceLocator.getReportService().setSessionState(sessionId, (short) 2);

            ((CategorySession) this.sessionThreads.get(0)).start();
            synchronized (this.categoryThread) {
                this.categoryThread.setState((short) 2);
                this.categoryThread.notify();
            }
        } else {
            CTraceUtils.trace((short) 2, true, "[sess fact     ]  ", "couldn't start a test campaign: currently in " + state + " state)...");
        }
    }

    /**
     * Writes session state 3, pauses the index-0 thread, then sets categoryThread to 3 and
     * notifies. Unlike refresh, it reads no stored state first, so it acts whatever the current
     * state is.
     */
    @Override
    public void save() {
        ServiceLocator.getReportService().setSessionState(this.sessionId, (short) 3);

        ((CategorySession) this.sessionThreads.get(0)).pause();

        synchronized (this.categoryThread) {
            this.categoryThread.setState((short) 3);
            this.categoryThread.notify();
        }
    }

    /**
     * Stops every CategorySessionInstance under every CategorySession3 of the index-0 thread, and
     * only then sets terminated. It then sends command 10 to each agent whose stored state is "1".
     * If the stored session state is still "5" after that, it is set to 4. categoryThread is left
     * as it was.
     */
    @Override
    public void reset() {
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "global session: stopping global test campaign...");

        Vector ids = ((CategorySession) this.sessionThreads.get(0)).getIds();
        for (int i = 0; i < ids.size(); i++) {
            Vector instances = ((CategorySession3) ids.get(i)).getInstances();
            for (int j = 0; j < instances.size(); j++) {
                CategorySessionInstance instance = (CategorySessionInstance) instances.get(j);
                instance.stop();
            }
        }
        this.terminated = true;
        String agentId;
        for (int j = 0; j < this.agentIds.size(); j++) {
            agentId = this.agentIds.get(j) + "";
            // Agents in any state other than "1" get no command.
            if (ServiceLocator.getDatabaseService().getAgentState(this.sessionId + "", agentId).equals("1")) {
                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "SENDING A REQUEST TO TERMINATE TO REMOTE AGENT " + agentId + "...");

                ServiceLocator.getReportService().sendAgentCommand(this.sessionId, agentId, (short) 10);
            }
        }

        if (ServiceLocator.getDatabaseService().getSessionState(this.sessionId + "").equals("5")) {
            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "FORCE THE TERMINATION !");
            ServiceLocator.getReportService().setSessionState(this.sessionId, (short) 4);
        }
    }

    /**
     * Appends one entry per test of the index-0 session to the two caller vectors without clearing
     * them: test availability goes to items and run availability goes to availability. Each entry
     * holds one vector per CategorySession3 in getIds, paired by index with the AgentSessionData2
     * in getLabels. That vector holds one item list per config instance, queried with the lower
     * bound of that instance's data as the item count. For example, 2 tests with 3 agents of 2
     * configs each add 2 entries to each output and make 12 run queries and 12 test queries.
     */
    @Override
    public void setItemsWithAvailability(Vector items, Vector availability) {
        for (int i = 0; i < ((CategorySession) this.sessionThreads.get(0)).getTests().size(); i++) {
            Vector runAvailabilityVector = new Vector();
            Vector testAvailabilityVector = new Vector();

            int testId = ((Integer) ((CategorySession) this.sessionThreads.get(0)).getTests().get(i)).intValue();
            String entryName = (String) ((CategorySession) this.sessionThreads.get(0)).getEntries().get(i);

            Vector instances = ((CategorySession) this.sessionThreads.get(0)).getIds();
            Vector labels = ((CategorySession) this.sessionThreads.get(0)).getLabels();

            // labels must have at least as many elements as getIds, and getInstanceData at least
            // as many as getInstances, or Vector.get throws ArrayIndexOutOfBoundsException.
            for (int j = 0; j < instances.size(); j++) {
                CategorySession3 instance = (CategorySession3) instances.get(j);
                AgentSessionData2 label = (AgentSessionData2) labels.get(j);

                Vector runAvailability = new Vector();
                Vector testAvailability = new Vector();

                int agentId = label.getIndex();
                String agentName = label.getLabel();

                Vector configInstances = instance.getInstances();
                Vector configQueries = instance.getInstanceData();

                for (int k = 0; k < configInstances.size(); k++) {
                    int itemCount = ((InstanceSessionData) configQueries.get(k)).getLowerBound();

                    ItemBatch runBatch = ServiceLocator.getDatabaseService().getRunAvailability(this.sessionId + "", testId + "", agentId + "", itemCount + "");

                    ItemBatch testBatch = ServiceLocator.getDatabaseService().getTestAvailability(this.sessionId + "", testId + "", agentId + "", itemCount + "");

                    runAvailability.add(runBatch.getItems());
                    testAvailability.add(testBatch.getItems());
                }

                runAvailabilityVector.add(runAvailability);
                testAvailabilityVector.add(testAvailability);
            }

            availability.add(runAvailabilityVector);

            items.add(testAvailabilityVector);
        }
    }

    /**
     * Returns the state store object itself.
     */
    @Override
    public GlobalSessionData getTree() {
        return this.stateStore;
    }

    /**
     * This getter, getSelectedNodes and the Vector getters below return the internal vectors
     * themselves, so callers that change them change this session's data.
     */
    @Override
    public Vector getNodes() {
        return this.sessionThreads;
    }

    @Override
    public Vector getSelectedNodes() {
        return this.categorySessions;
    }

    public int getSutId() {
        return this.sutId; }

    public String getSutName() {
        return this.sutName; }

    public String getSutVersion() {
        return this.sutVersion; }

    public int getOnParentFailed() {
        return this.onParentFailed; }

    public int getOnParentUnknown() {
        return this.onParentUnknown; }

    /**
     * Returns the pick option read from the execution options.
     */
    @Override
    public short getDefaultAvailability() {
        return this.pick; }

    public boolean isIgnoreErrors() {
        return this.ignoreErrors; }

    public boolean isForceRestart() {
        return this.forceRestart; }

    public URL getResultUrl() {
        return this.resultUrl; }

    @Override
    public CThreadState getThreadState() {
        return this.categoryThread; }

    public int getInputCount() {
        return this.inputCount; }

    /**
     * Returns the session id.
     */
    @Override
    public int getCount() {
        return this.sessionId; }

    public String getToEmail() {
        return this.toEmail; }

    public Vector getCcEmails() {
        return this.ccEmails; }

    public String getFormValue() {
        return this.formValue; }

    public String getSessionTitle() {
        return this.sessionTitle; }

    /**
     * Returns the boxed Integer agent ids read at construction.
     */
    @Override
    public Vector getChildren() {
        return this.agentIds;
    }

    /**
     * Null when the primary-field table had no entry for sutId; the same holds for the four
     * getters below.
     */
    public Vector getSutFieldsPrimary() {
        return this.sutFieldsPrimary;
    }

    public Vector getSutFieldsSecondary() {
        return this.sutFieldsSecondary;
    }

    public Vector getSutFieldsTertiary() {
        return this.sutFieldsTertiary;
    }

    public Vector getSutFieldsQuaternary() {
        return this.sutFieldsQuaternary;
    }

    public Vector getSutFieldsQuinary() {
        return this.sutFieldsQuinary;
    }

    /**
     * These setters do not reload the custom-field lists, which stay those of the SUT read at
     * construction.
     */
    public void setSutId(int sutId) {
        this.sutId = sutId; }

    public void setSutName(String sutName) {
        this.sutName = sutName; }

    public void setSutVersion(String sutVersion) {
        this.sutVersion = sutVersion; }

    /**
     * Adds to this field only; the progress in stateStore keeps the 0 it got in the constructor.
     */
    public void addElapsedTime(long time) {
        this.elapsedTime += time; }

    /**
     * Returns true once reset has run.
     */
    @Override
    public boolean isReady() {
        return this.terminated;
    }
}
