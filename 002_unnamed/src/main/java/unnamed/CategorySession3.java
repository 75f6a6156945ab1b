package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Manages a session for a category (e.g. agent).
 *
 */
public class CategorySession3 implements IConstants, IConstantsThread, RecordSource, PanelContract {

    //-----------------------------
    //MEMBERS
    //-----------------------------
    /**
     * Session data.
     */
    private final CategorySession config;

    /**
     * Label for the session.
     */
    private final String label;

    /**
     * Data for the agent being controlled by the current session.
     */
    private final AgentSessionData2 category;

    /**
     * Session identifier.
     */
    private final int sessionId;

    /**
     * ID of the agent being processed.
     */
    private final int categoryId;

    /**
     * Total activity associated with a category.
     */
    private long activityPoints;

    /**
     * Number of instances being executed by the category controlled by the current session.
     */
    private final int instanceTotal;

    /**
     * Flag indicating if this agent is active.
     */
    private boolean agentActive = false;

    /**
     * List of instance session managed by the current category session.
     */
    private final Vector agentSessions;

    /**
     * List of parameter instances processed by the current category session.
     */
    private final Vector agentInstances;

    /**
     * Controller of the automatic update.
     */
    private final TimerController sessionController;

    /**
     * Gates control the execution of the session thread.
     */
    private final CThreadState threadState;

    //-----------------------------
    //CONSTRUCTORS
    //-----------------------------
    /**
     * Constructs an agent session.
     *
     * @param sessionParams session parameters.
     * @param category      agent being supervised.
     */
    public CategorySession3(CategorySession sessionParams, AgentSessionData2 category) {
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "instantiating agent session...");

        this.config = sessionParams;
        this.category = category;

        // (a1) [1] Set the agent activity status -------------------------------------
        // the agent is active if its index matches the active one of the session
        try {
            // The agent is active only when its index equals the session's active category id. A
            // non-numeric or null id throws NumberFormatException, which leaves it inactive.
            agentActive = category.getIndex() == Integer.parseInt(sessionParams.getSession().getActiveCategoryId());

        } catch (NumberFormatException ignore) {
        }

        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "agent active: " + agentActive);

        this.label = "[all categories] -> " + category.getLabel();
        this.sessionId = sessionParams.getSession().getId();

        // (a2) [2] Get the agent session id -------------------------------------------
        this.categoryId = category.getIndex();

        // (a3) [3] Register category being processed for that session
        if (agentActive) {
            // Only the active agent is registered as the session's current category.
            ServiceLocator.getUserService().setSessionCategory("" + this.sessionId, "" + this.categoryId);
        }

        // (a4) Init actual points & nb instances
        this.activityPoints = 0;
        // Each child element named "instance" of the returned document's root becomes one instance
        // session.
        NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getCategoryInstances("" + category.getAgentIndex(), "" + category.getIndex())).getFirstChild(), "instance");
        // Fixed here. Every loop in this class iterates up to this count.
        this.instanceTotal = list.getLength();
        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "nb instances: " + this.instanceTotal);

        // (b2) Init main lists
        this.agentInstances = new Vector(this.instanceTotal);
        this.agentSessions = new Vector(this.instanceTotal);

        for (int i = 0; i < this.instanceTotal; i++) {
            Node instanceNode = list.item(i);

            // Each instance needs numeric "id", "index" and "synchronization" attributes. A
            // missing attribute or a bad number aborts construction.
            int parameterId = Integer.parseInt(instanceNode.getAttributes().getNamedItem("id").getNodeValue());
            int index = Integer.parseInt(instanceNode.getAttributes().getNamedItem("index").getNodeValue());
            short synchronization = Short.parseShort(instanceNode.getAttributes().getNamedItem("synchronization").getNodeValue());

            // Instance data
            ParamInstance paramInstance = new ParamInstance(parameterId, index, synchronization);
            // Every instance shares this session's id and context.
            InstanceSessionData instanceParams = new InstanceSessionData(paramInstance, category, sessionParams.getSession().getId(), sessionParams.getSession().getContext());

            // Gating controller for the category
            CategorySessionInstance agentSession = new CategorySessionInstance(this, instanceParams, this.agentActive);

            // store the instance data and its session
            this.agentInstances.add(instanceParams);
            // Both vectors are filled in the same order, so index i refers to the same instance in
            // each.
            this.agentSessions.add(agentSession);
        }

        // update timer
        this.sessionController = new TimerController(this);

        // Only points added before this line reach the session and category stats. Later
        // addActivityPoints calls update this object's total alone.
        sessionParams.addExecuted(this.activityPoints);
        category.getStats().addPoints(this.activityPoints);

        // Created last. start, pause and resume all lock on this state object.
        this.threadState = new CThreadState("thread " + this.categoryId, (short) 1);

    }

    //-----------------------------
    //METHODS
    //-----------------------------
    /**
     * Starts the thread for each instance session.
     */
    public void start() {
        CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", "starting agent " + label + "...");

        // The state change and notify happen under the lock, so a thread waiting on this state
        // sees state 2.
        synchronized (this.threadState) {
            this.threadState.setState((short) 2);
            this.threadState.notify();

            for (int i = 0; i < this.instanceTotal; i++) {

                // For synchronization 3, the instance at index 0 has its status updated before its
                // session starts.
                if (((CategorySessionInstance) this.agentSessions.get(i)).getCategory().getSynchronization() == 3) {
                    int categoryId = ((CategorySessionInstance) this.agentSessions.get(i)).getCategory().getId();
                    if (((CategorySessionInstance) this.agentSessions.get(i)).getCategory().getIndex() == 0) {
                        ServiceLocator.getUserService().updateInstanceStatus("" + categoryId, "0", "1");
                    }
                }
                ((CategorySessionInstance) this.agentSessions.get(i)).start(agentActive);
            }

            // Start the update timer
            this.sessionController.start();
        }
    }

    /**
     * Suspends the thread for each instance session. The method have no effect if the agent is not active.
     */
    public void pause() {
        CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", "pausing agent " + label + "...");

        // An inactive agent is never paused. Only a running state (2) moves to paused (3), so
        // repeated calls have no effect.
        if (this.agentActive) {

            synchronized (this.threadState) {

                if (this.threadState.getState() == 2) {

                    this.threadState.setState((short) 3);
                    this.threadState.notify();

                    for (int i = 0; i < this.instanceTotal; i++) {
                        ((CategorySessionInstance) this.agentSessions.get(i)).pause();
                    }
                }
            }
        }
    }

    /**
     * Resumes the thread for each instance session.
     */
    public void resume() {
        CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", "resuming agent " + label + "...");

        // An inactive agent is never resumed. Only a paused state (3) returns to running (2).
        if (this.agentActive) {

            synchronized (this.threadState) {

                if (this.threadState.getState() == 3) {

                    this.threadState.setState((short) 2);
                    this.threadState.notify();

                    for (int i = 0; i < this.instanceTotal; i++) {
                        ((CategorySessionInstance) this.agentSessions.get(i)).resume();
                    }
                }
            }
        }
    }

    /**
     * Gets the session.
     *
     * @return The session value
     */
    public CategorySession getSession() {
        return (this.config);
    }

    /**
     * Gets the category.
     *
     * @return The category value
     */
    public AgentSessionData2 getCategory() {
        return (this.category);
    }

    /**
     * Gets the thread state.
     *
     * @return The threadState value
     */
    public CThreadState getThreadState() {
        return (this.threadState);
    }

    //-----------------------------
    //INTERFACE
    //-----------------------------
    /**
     * Gets the index of the category
     *
     * @return index of the category.
     */
    @Override
    public int size() {
        // Returns the category index, not the number of instance sessions.
        return (this.categoryId);
    }

    /**
     * Gets the agentActive flag.
     *
     * @return The agentActive value
     */
    public boolean isAgentActive() {
        return (this.agentActive);
    }

    /**
     * Gets the instance sessions.
     *
     * @return The names value
     */
    @Override
    public Vector getNames() {
        // Returns the live vector of instance sessions, in the same order as getValues.
        return (this.agentSessions);
    }

    /**
     * Gets the instance data.
     *
     * @return The values value
     */
    @Override
    public Vector getValues() {
        return (this.agentInstances);
    }

    /**
     * Gets the total activity points.
     *
     * @return The total value
     */
    @Override
    public long getTotal() {
        return (activityPoints);
    }

    //----------------------------------------------------------------------
    // ACCESSORES
    //----------------------------------------------------------------------
    /**
     * Adds to the activity points.
     *
     * @param activityPoints The points to be added
     */
    public void addActivityPoints(long activityPoints) {
        // Adds to the running total reported by getTotal.
        this.activityPoints += activityPoints;
    }

}
