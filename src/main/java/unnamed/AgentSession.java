/*
 * Runs one category of a multi-category agent session. The constructor reads the category's
 * test-plan instances as XML, wraps each one in an InstanceSessionData column and a
 * CategorySession thread, and creates a refresh timer. start, pause and resume then change the
 * shared CThreadState and pass the same call on to every instance thread, all while holding that
 * state object's lock. The two Vectors are filled in the same loop, so row k from getRows runs
 * column k from getColumns. Activity points start at zero, and after construction only addActivity
 * raises them.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AgentSession
        implements
        IConstants,
        IConstantsThread,
        ItemSource, GenerateTestPanelContract {

    /*
     * ###############################################      - PROPERTIES               	#######
     * ###############################################
     */
    private final AllCategoriesSession agent;            // l'agent qui est a l'origine de ce thread
    private final AllCategoriesAgentSessionData category;        // La categorie dont l'agent fait partie
    /**
     * identifiant de la categorie
     */
    private final int agentId;
    /**
     * categoryId is what getCount returns. agentId is not a category id: it is the node count of
     * the agent's category.
     */
    private final int categoryId;
    /**
     * Running total that getTimestamp reads back. After the constructor, only addActivity changes
     * it.
     */
    private long activityPoints;
    /**
     * Number of instance elements found in the XML, fixed at construction. It is the loop bound
     * for both Vectors in start, pause and resume.
     */
    private final int instanceCount;
    private boolean agentActive = false;            // true si c'est le champ "active" qui contient le numero de l'agent
    private final Vector instanceThreads;            // les threads principaux d'execution du plan de test
    private final Vector instances;                        // les instances (les colonnes du tableau)
    /**
     * Started at the end of start, after every instance thread.
     */
    private final AgentSessionRefreshTimer synchronizer;
    /**
     * Both the lock and the state holder. start sets state 2, pause moves 2 to 3, and resume moves
     * 3 back to 2.
     */
    private final CThreadState threadState;
    private final String description;

    /*
     * ###############################################      - CONSTRUCTION             #######
     * ###############################################
     */
    public AgentSession(AllCategoriesSession agent, AllCategoriesAgentSessionData category) {
        int instanceId;
        int index;
        short synchronization;
        ExecutionInstance item;
        InstanceSessionData i;
        CategorySession thread;

        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "instantiating agent session...");

        this.agent = agent;
        this.category = category;

        // Is agent active ?
        try {
            // A non-numeric id text makes parseInt throw, and agentActive then stays false, so the
            // slot insert, pause and resume are all skipped. Example: category id 5 with id text
            // "5" gives true, and text "abc" gives false.
            agentActive = (category.getId() == Integer.parseInt(agent.getCategory().getIdText()));
        } catch (NumberFormatException ex) {
            // pas assez d'info pour dire qu'il est active
        }

        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "agent active: " + agentActive);

        // Build description
        description = "[all categories]" + " -> " + category.getName();

        // The same node count is also handed to each InstanceSessionData below.
        this.agentId = agent.getCategory().getNodeCount();
        this.categoryId = category.getId();

        // remember slot usage on db
        if (agentActive) ServiceRegistry.getUserGroupDao().insertCampaignSessionAgent("" + agentId, "" + categoryId);

        this.activityPoints = 0;

        // extraire les instances du plan de test (les colonnes du tableau)
        String s = ServiceRegistry.getUserDao().getAgentInstances("" + category.getSessionId(), "" + category.getId());

        // Every "instance" element under the document's first child becomes one column. A result
        // with none leaves instanceCount at 0 and both Vectors empty.
        Document document = CXmlDocumentFactory.createXMLDoc(s);
        NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(document.getFirstChild(), "instance");
        instanceCount = nodeList.getLength();

        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "nb instances: " + instanceCount);
        instances = new Vector(instanceCount);
        instanceThreads = new Vector(instanceCount);
        for (int k = 0; k < instanceCount; k++) {
            Node n = nodeList.item(k);
            // If the id, index or synchronization attribute is missing, getNamedItem returns null
            // and the constructor fails; a non-numeric value fails it too. No instance is skipped.
            instanceId = Integer.parseInt(n.getAttributes().getNamedItem("id").getNodeValue());
            index = Integer.parseInt(n.getAttributes().getNamedItem("index").getNodeValue());
            synchronization = Short.parseShort(n.getAttributes().getNamedItem("synchronization").getNodeValue());
            item = new ExecutionInstance(instanceId, index, synchronization);
            // Every column gets the same node count and parallel-run flag from the agent's
            // category. Every thread gets a back reference to this session plus the active flag.
            i = new InstanceSessionData(item, category, agent.getCategory().getNodeCount(), agent.getCategory().isParallelRun());
            thread = new CategorySession(this, i, agentActive);
            // Adding to both Vectors in the same iteration keeps them index-aligned.
            instances.add(i);
            instanceThreads.add(thread);
        }

        // creer le Timer
        synchronizer = new AgentSessionRefreshTimer(this);

        // Add points to the agent's points
        agent.addProgress(this.activityPoints);
        // Add points to the category's points
        category.getDetails().setTotal(this.activityPoints);

        // The name carries the category id, for example "thread 12" for category 12.
        threadState = new CThreadState("thread " + categoryId, (short) 1);
    }

    /*
     * ###############################################      - METHODES                 	#######
     * ###############################################
     */

    /**
     * allumer le composant depuis celui du haut
     */
    public void start() {
        CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", "starting agent " + description + "...");
        // The lock is held while setting the state, notifying and starting the threads, so a
        // concurrent pause or resume waits until every instance thread has been started.
        synchronized (threadState) {

            // Unlike pause and resume, start does not check agentActive. An inactive session still
            // starts its threads and passes the flag on to them.
            threadState.setState((short) 2);
            threadState.notify();

            for (int i = 0; i < instanceCount; i++) {
                // For a type 3 project of size 0, a sync record keyed by the project's offset is
                // written before its thread starts. For example, offset 40 gives a record for "40"
                // with "0" and "1".
                if (((CategorySession) instanceThreads.get(i)).getProject().getInstanceType() == 3) {
                    int idd = ((CategorySession) instanceThreads.get(i)).getProject().getOffset();

                    if (((CategorySession) instanceThreads.get(i)).getProject().getSize() == 0) {
                        ServiceRegistry.getUserGroupDao().insertSyncRecord("" + idd, "0", "1");
                    }
                }

                ((CategorySession) instanceThreads.get(i)).start(agentActive);
            }

            // The timer starts after the loop, so its first refresh finds every thread already
            // started.
            synchronizer.start();
        }
    }

    /**
     * eteindre temporairement le composant depuis celui du haut
     */
    public void pause() {
        CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", "pausing agent " + description + "...");
        // An inactive session ignores pause completely.
        if (agentActive) {

            synchronized (threadState) {

                // L'agent ne peut passer en etat "paused" que s'il etait en etat "running"
                if (threadState.getState() == 2) {
                    // A second pause finds state 3 and does nothing.
                    threadState.setState((short) 3);
                    threadState.notify();
                    for (int i = 0; i < instanceCount; i++) {
                        ((CategorySession) instanceThreads.get(i)).pause();
                    }
                }
            }
        }
    }

    /**
     * reprendre un composant arrete temporairement depuis celui du haut
     */
    public void resume() {
        CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", "resuming agent " + description + "...");
        if (agentActive) {

            synchronized (threadState) {

                // L'agent ne peut passer en etat "running" que s'il etait en etat "paused"
                if (threadState.getState() == 3) {
                    // A resume while the session is running finds state 2 and does nothing.
                    threadState.setState((short) 2);
                    threadState.notify();
                    for (int i = 0; i < instanceCount; i++) {
                        ((CategorySession) instanceThreads.get(i)).resume();
                    }
                }
            }
        }
    }

    public AllCategoriesSession getAgent() {
        return agent;
    }

    public AllCategoriesAgentSessionData getCategory() {
        return category;
    }

    public CThreadState getThreadState() {
        return threadState;
    }

    @Override
    public int getCount() {
        // Returns the category id, not the number of instances.
        return categoryId;
    }

    public boolean isAgentActive() {
        return agentActive;
    }

    @Override
    public Vector getRows() {
        // Rows are the CategorySession threads; index k matches column k from getColumns.
        return instanceThreads;
    }

    @Override
    public Vector getColumns() {
        return instances;
    }

    @Override
    public long getTimestamp() {
        // Returns the activity point total, not a time.
        return activityPoints;
    }

    public void addActivity(long add) {
        // A negative argument lowers the total.
        activityPoints += add;
    }
}
