/*
 * Runs one agent's share of a category session: it loads the agent's instances from the database,
 * wraps each one in an InstanceSession, and starts, pauses and resumes them together under one
 * thread state. Only the agent whose id matches the project's active agent id is reserved in the
 * database and reacts to pause and resume; other agents still start their instances, with the
 * inactive flag. wrappers and instances are filled in the same order, so index i of each refers to
 * the same instance. The BlinkController built in the constructor is started together with them.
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

public class SingleCategoryAgentSession implements IConstants, IConstantsThread, ItemSource, GenerateTestPanelContract {
	private final SingleCategorySession m_ownerSession;
	private final AgentSessionData m_agentData;
	private final int serverId;
	private final int instanceId;
	private long m_nRuntime;
	private final int instanceCount;
	private boolean isActive = false;
	private final Vector wrappers;
	private final Vector instances;
	private final BlinkController scheduler;
	private final CThreadState threadState;
	private final String caption;

	public SingleCategoryAgentSession(SingleCategorySession ownerSession, AgentSessionData agentData) {
		// trace
		CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "instantiating agent session...");

		// initialize global variables
		this.m_ownerSession = ownerSession;
		this.m_agentData = agentData;
		try {
			// An active agent id that is not a number leaves the agent inactive instead of failing
			// construction.
			this.isActive = agentData.getId() == Integer.parseInt(ownerSession.getProject().getActiveAgentId());
		} catch (NumberFormatException nfe) {}
		CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "agent active: " + this.isActive);
		this.caption = this.m_ownerSession.getCategory().getTitle() +
						" -> " + agentData.getName();
		// serverId is the project's node count and instanceId is the agent id; the reservation
		// below uses both as strings.
		this.serverId = this.m_ownerSession.getProject().getNodeCount();
		this.instanceId = this.m_agentData.getId();

		// reserve the agent
		if (isActive) {
			ServiceRegistry.getUserGroupDao().insertCampaignSessionAgent("" + serverId, "" + instanceId);
		}

		// create agent instance
		this.m_nRuntime = 0L;

		// load the agent instances
		Document parameterDescriptor = CXmlDocumentFactory.createXMLDoc(
			ServiceRegistry.getUserDao().getAgentInstances("" + agentData.getParentId(), "" + agentData.getId()));
		Node parameterNode = parameterDescriptor.getFirstChild();
		NodeList parameters = CXmlDocumentFactory.getNodeObjListFromXPath(parameterNode, "instance");
		// Both vectors are sized to this count. Each instance element must carry numeric id, index
		// and synchronization attributes; a non-numeric value throws NumberFormatException out of
		// the constructor.
		this.instanceCount = parameters.getLength();
		CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "nb instances: " + this.instanceCount);

		// initialize sessions containers
		this.instances = new Vector(this.instanceCount);
		this.wrappers = new Vector(this.instanceCount);
		for (int i=0 ; i<this.instanceCount ; i++) {
			// initialize instances
			Node parameterNodeValue = parameters.item(i);
			// This local instanceId shadows the field only inside the loop, so the thread state
			// name below still uses the agent id.
			int instanceId = Integer.parseInt(parameterNodeValue.getAttributes().getNamedItem("id").getNodeValue());
			int parameterIndex = Integer.parseInt(parameterNodeValue.getAttributes().getNamedItem("index").getNodeValue());
			short synchronizationParameter = Short.parseShort(parameterNodeValue.getAttributes().getNamedItem("synchronization").getNodeValue());
			ExecutionInstance agentInstanceData = new ExecutionInstance(instanceId, parameterIndex, synchronizationParameter);

			// initialize session
			SingleCategoryInstanceSessionData instance = new SingleCategoryInstanceSessionData(agentInstanceData, agentData, ownerSession.getProject().getNodeCount(), ownerSession.getProject().isDebug());
			InstanceSession agentInstance = new InstanceSession(this, instance, isActive);
			this.instances.add(instance);
			this.wrappers.add(agentInstance);
		}

		// create auto refresher
		this.scheduler = new BlinkController(this);

		// update parent progress info
		this.m_ownerSession.addExecuted(this.m_nRuntime);
		agentData.getDetails().increaseTotal(this.m_nRuntime);

		// create thread state
		this.threadState = new CThreadState("thread " + instanceId, (short) 1);
    }

	public void start() {
		CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", "starting agent " + this.caption + "...");

		// start thread state
		synchronized (this.threadState) {
			// Everything in this block runs while holding the thread-state monitor, so a thread
			// woken by notify cannot reacquire it until every instance and the refresher have been
			// started.
			this.threadState.setState((short) 2);
			this.threadState.notify();

			//start all instances
			int categoryId = this.m_ownerSession.getCategory().getCount();
			for (int i = 0; i < this.instanceCount; i++) {
				// An instance whose user context has type 3 and size 0 first gets a sync record,
				// keyed by the context's offset and the category count, with value "1".
				if(((InstanceSession) wrappers.get(i)).getUserContext().getType()==3) {
					int inkUseId = ((InstanceSession) wrappers.get(i)).getUserContext().getOffset();
					if (((InstanceSession) wrappers.get(i)).getUserContext().getSize() == 0) {
						ServiceRegistry.getUserGroupDao().insertSyncRecord("" + inkUseId, "" + categoryId, "1");
					}
				}
				((InstanceSession) wrappers.get(i)).start(isActive);
			}

			//start refresher
			this.scheduler.start();
		}
	}

	public void pause() {
		CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", "pausing agent " + this.caption + "...");

		// pause agent
		if (this.isActive) {
			synchronized (this.threadState) {
				// Pausing an inactive agent, or one not in state 2, only writes the trace.
				if (this.threadState.getState() == 2) {
					this.threadState.setState((short) 3);
					this.threadState.notify();
					// pause sessions
					for (int i = 0; i < this.instanceCount; i++) {
						((InstanceSession) wrappers.get(i)).pause();
					}
				}
			}
		}
    }

	public void resume() {
		CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", "resuming agent " + this.caption + "...");

		// resume agent
		if (this.isActive) {
			synchronized (this.threadState) {
				// Resume acts only on an active agent in state 3, so it undoes a pause and nothing
				// else.
				if (this.threadState.getState() == 3) {
					this.threadState.setState((short) 2);
					this.threadState.notify();
					// resume sessions
					for (int i = 0; i < this.instanceCount; i++) {
						((InstanceSession) wrappers.get(i)).resume();
					}
				}
			}
		}
    }

	public SingleCategorySession getAgent() {
		return this.m_ownerSession;
	}

	public AgentSessionData getDescriptor() {
		return this.m_agentData;
	}

	public CThreadState getThreadState() {
		return this.threadState;
	}

	@Override
	public int getCount() {
		// Returns the agent id, not a count of instances.
		return this.instanceId;
	}

	public boolean isActive() {
		return this.isActive;
	}

	@Override
	public Vector getRows() {
		// Returns the InstanceSession wrappers; getColumns returns the instance data in the same
		// order.
		return this.wrappers;
	}

	@Override
	public Vector getColumns() {
		return this.instances;
	}

	@Override
	public long getTimestamp() {
		return this.m_nRuntime;
	}

	/**
	 * Adds to the running total that getTimestamp returns; there is no locking here.
	 */
	public void addRuntime(long runtime) {
		this.m_nRuntime += runtime;
    }
}
