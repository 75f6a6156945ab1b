package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * An instance session of a category session, optionally driven by an agent thread.
 */

public class CategorySessionInstance implements IConstants, IConstantsThread, PanelContract, ThreadStateProvider
{
	/**
	 * The category session which contains the current instance session.
	 */
	private final CategorySession3 context;
	/**
	 * The category which is used by the current instance session.
	 */
	private final InstanceSessionData category;
	
	private final long sessionId;
	
	private final CThreadState threadState;

	
	private CampaignThread agent;
	
	
	private final String name;
	private final boolean agentActive;
	
	/**
	 * The default instance session constructor.
	 * 
	 * @param context 
	 * 			context is the context from which the current instance session was instantiated.
	 * @param category 
	 * 			category is the category from which the current instance session was instantiated.
	 */
	public CategorySessionInstance(final CategorySession3 context, final InstanceSessionData category,
			boolean agentActive)
	{
		CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "instantiating instance session...");
		
		this.context = context;
		this.category = category;
		
		this.agentActive = agentActive;

		// name is used in traces and in the thread name
		this.name =
				"[all categories] -> " +
				context.getCategory().getName() + " -> " +
				category.getLowerBound();

		this.sessionId = context.getConfig().nextSessionId();
		context.addActivityPoints(this.sessionId);
		category.getSessionTracker().addSession(this.sessionId);

		this.threadState = new CThreadState("thread " + this.name, (short) 1);
	}
	
	public void start(final boolean allowDrop)
	{
		CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", "starting instance " + this.name + " (agentActive="+allowDrop+")...");

		synchronized (this.threadState)
		{
			this.threadState.setState((short) 2);
			this.threadState.notify();
		}
		
		if(allowDrop)
        {
    		this.agent = new CampaignThread(this);
    		this.agent.start();        
        }
	}
	
	public void pause()
	{
		CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", "pausing instance " + this.name + "...");

		synchronized (this.threadState)
		{
			if (this.threadState.getState() == 2)
			{
				this.threadState.setState((short) 3);
				this.threadState.notify();
			}
		}
	}
	
	public void resume()
	{
		CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", "resuming instance " + this.name + "...");

		synchronized (this.threadState)
		{
			if (this.threadState.getState() == 3)
			{
				this.threadState.setState((short) 2);
				this.threadState.notify();
			}
		}
	}

	public void stop()
	{
		CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", "stopping instance " + this.name + "...");

		synchronized (this.threadState)
		{
			if (this.threadState.getState() != 4)
			{
				this.threadState.setState((short) 4);
				this.threadState.notify();
			}
		}
	}

	/**
	 * Gets the category session which is used by the current instance session.
	 * 
	 * @return
	 * 		the category session which is used by the current instance session.
	 */
	public CategorySession3 getContext() { return this.context; }

	/**
	 * Gets the category which is used by the current instance session.
	 * 
	 * @return
	 * 		the category which is used by the current instance session.
	 */
	public InstanceSessionData getCategory() { return this.category; }

	@Override
	public CThreadState getThreadState() 
	{
		return threadState;
	}
	
	public CampaignThread getAgent() 
	{
		return agent;
	}	

	public boolean isAgentActive() 
	{
		return agentActive;
	}	
}
