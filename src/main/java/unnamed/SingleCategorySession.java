/*
 * Runs one category of a test session across its agents. The constructor adds up the testcases of
 * the category's executions, loads the agent list as XML, and creates one AgentSessionData and one
 * SingleCategoryAgentSession per agent. It then sets up a refresh timer and a thread state. start,
 * pause and resume change that thread state while holding its lock, notify a waiter and pass the
 * call on to every agent session, while addExecuted adds to a running executed count.
 */
package unnamed;

import com.zenrano.xagent.CTestExecution;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SingleCategorySession implements IConstants, IConstantsThread, GenerateTestPanelContract, VectorProvider
{
	private final SingleCategoryGlobalSession project;

	private final SingleCategorySessionData category;            
	/**
	 * Taken from the project's auto-start flag; it picks which agent query runs and which id
	 * counts as the local agent.
	 */
	private final boolean localMode;

	private final int categoryId;
	private long totalTestcases;
	private long executedCount;

	private final int agentCount;

	private final Vector agentRunners;
	private final Vector agents;
	private final RefreshTimer monitor;
	private final CThreadState threadState;
	private final String categoryName;

	private boolean includesLocalAgent = false;

	
	
	
	public SingleCategorySession( SingleCategoryGlobalSession project, SingleCategorySessionData category)
	{
		CTraceUtils.trace( (short) 3, true, "[sess fact     ]  ", "instantiating category session...");

		this.project = project;
		this.category = category;
		this.localMode = project.isAutoStart();
		this.categoryName = category.getTitle();

		//================ INITIALISE CATEGORY EXECUTION =================

		Vector execs;
		this.categoryId = category.getCount();
		this.totalTestcases = 0;

		execs = category.getExecutions();

		CTraceUtils.trace( (short) 3, true, "[sess fact     ]  ", "category nb tests    : " + execs.size());
		// Adds up getNbTestcases over all executions; for example, executions of 3 and 5 testcases
		// give 8.
		for (int i=0; i<execs.size(); i++) this.totalTestcases += ((CTestExecution) execs.get(i)).getNbTestcases();

		CTraceUtils.trace( (short) 3, true, "[sess fact     ]  ", "category nb testcases: " + this.totalTestcases);

		this.executedCount = 0;

		//============================ AGENTS ============================

		String rawAgents = "";
		if (this.localMode) rawAgents = ServiceRegistry.getUserDao().findAgentsXml( "" + category.getRootId());
		else rawAgents = ServiceRegistry.getUserDao().findAgentsXmlForSut( "" + category.getRootId(), project.getDescription());

		// Each agent element needs a numeric id and a name attribute: a missing attribute throws
		// NullPointerException, and a non-numeric id throws NumberFormatException.
		NodeList agentNodes = CXmlDocumentFactory.getNodeObjListFromXPath( CXmlDocumentFactory.createXMLDoc( rawAgents).getFirstChild(), "agent");
		this.agentCount = agentNodes.getLength();

		// Both vectors are filled in the same order, so index i refers to the same agent in each.
		this.agents = new Vector(this.agentCount);
		this.agentRunners = new Vector(this.agentCount);

		for (int i=0; i<this.agentCount; i++)
		{
			Node agentNode = agentNodes.item(i);
			int id = Integer.parseInt(agentNode.getAttributes().getNamedItem("id").getNodeValue());
			String name = agentNode.getAttributes().getNamedItem("name").getNodeValue();

			AgentInfo aInfo = new AgentInfo( id, name);
			AgentSessionData asd = new AgentSessionData( aInfo, category, project.getNodeCount(), project.isDebug());

			SingleCategoryAgentSession agent = new SingleCategoryAgentSession( this, asd);
			this.agents.add(asd);
			this.agentRunners.add(agent);

			try
			{
				// The local agent is matched against localAgentId in local mode and against the
				// session token otherwise; an id that does not parse is ignored for this agent.
				if (id == (this.localMode ? Integer.parseInt(AppContext.localAgentId) : Integer.parseInt(SessionState.sessionToken))) this.includesLocalAgent = true;
			} catch (NumberFormatException nfx)
			{
			}
		}

		//============================ MONITORING ========================

		this.monitor = new RefreshTimer(this);

		project.addElapsedTime(this.executedCount);
		category.getDetails().setTotal(this.totalTestcases);

		// The thread state starts at state 1; start sets it to 2, pause moves it from 2 to 3, and
		// resume moves it from 3 back to 2.
		this.threadState = new CThreadState( "thread " + this.categoryName, (short) 1);




	}

	/**
	 * Sets state 2 whatever the current state, starts every agent session, sets campaign session
	 * status 2 when the local agent is included, then starts the monitor, all while holding the
	 * thread state lock.
	 */
	public void start()
	{
		CTraceUtils.trace( (short) 3, true, "[cat sess      ]  ", "starting category " + this.categoryName + "...");

		synchronized (this.threadState)
		{
			this.threadState.setState((short) 2);
			this.threadState.notify();

			for (int i=0; i<this.agentCount; i++)
			{
				( (SingleCategoryAgentSession) this.agentRunners.get(i)).start();
			}

			if (this.includesLocalAgent)
			{
				CTraceUtils.trace( (short) 3, true, "[cat sess      ]  ", "starting the session for real: " + this.project.getNodeCount());
				ServiceRegistry.getRoleDao().setCampaignSessionStatus( this.project.getNodeCount(), (short) 2);
			}

			this.monitor.start();
		}
	}

	/**
	 * Acts only in state 2; in any other state, only the trace runs.
	 */
	public void pause()
	{
		CTraceUtils.trace( (short) 3, true, "[cat sess      ]  ", "pausing category " + this.categoryName + "...");

		synchronized (this.threadState)
		{
			if (this.threadState.getState() == 2)
			{
				this.threadState.setState((short) 3);
				this.threadState.notify();

				for (int i=0; i<this.agentCount; i++)
					( (SingleCategoryAgentSession) this.agentRunners.get(i)).pause();
			}
		}
	}

	/**
	 * Acts only in state 3, so resuming a session that was never paused does nothing.
	 */
	public void resume()
	{
		CTraceUtils.trace( (short) 3, true, "[cat sess      ]  ", "resuming category " + this.categoryName + "...");

		synchronized (this.threadState)
		{
			if (this.threadState.getState() == 3)
			{
				this.threadState.setState((short) 2);
				this.threadState.notify();

				for (int i=0; i<this.agentCount; i++)
					( (SingleCategoryAgentSession) this.agentRunners.get(i)).resume();
			}
		}
	}

	public SingleCategoryGlobalSession getProject()
	{
		return this.project;
	}

	public SingleCategorySessionData getCategory()
	{
		return this.category;
	}

	public CThreadState getThreadState()
	{
		return this.threadState;
	}

	public long getTotalTestcases()
	{
		return this.totalTestcases;
	}

	// ================================ BEGIN implementation of VectorProvider

	@Override
	public Vector getIds()
	{
		// Returns the field itself, the agent session runners, in agent order.
		return this.agentRunners;
	}

	@Override
	public Vector getNames()
	{
		// Returns the field itself, the AgentSessionData entries, in the same order as getIds.
		return this.agents;
	}
	// ================================ END implementation of VectorProvider

	public void addExecuted( long count)
	{
		// Adds to executedCount without taking the thread state lock.
		this.executedCount += count;
	}

	


}
