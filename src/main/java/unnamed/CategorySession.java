/*
 * Holds the run state of one instance session inside an agent session, and optionally starts a
 * TestCampaignThread that gets this object. The state lives in one CThreadState shared through
 * getState(). start sets it to 2, pause moves only 2 to 3, resume moves only 3 to 2, and stop sets
 * 4 unless it is already 4. Each change is made under the state object's monitor and followed by
 * notify(), so one thread waiting on that object is woken. The constructor also registers an
 * activity on the agent session and sets the instance total.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

public class CategorySession implements IConstants,
        IConstantsThread,
        GenerateTestPanelContract,
        ThreadStateHolder
{

    private final AgentSession      context;

    private final InstanceSessionData project;
    private final long sessionId;
    private final CThreadState threadState;

    private TestCampaignThread agent;

    private final String  label;
    private final boolean agentActive;

    public CategorySession(AgentSession ae_o_agentSession, InstanceSessionData ae_o_instanceSession, boolean el_i_agentActive)
    {
        super();
        CTraceUtils.trace((short)3, true, "[sess fact     ]  ", "instantiating instance session...");
        context = ae_o_agentSession;
        project = ae_o_instanceSession;
        agentActive = el_i_agentActive;

        label = "[all categories] -> "+ae_o_agentSession.getCategory().getName()+" -> "+ae_o_instanceSession.getSize();

        // sessionId is the agent's testcase count rather than a generated id. The same number is
        // added as an activity on the agent session and stored as the instance details total.
        sessionId = ae_o_agentSession.getAgent().getTestcaseCount();
        ae_o_agentSession.addActivity(sessionId);
        ae_o_instanceSession.getDetails().setTotal(sessionId);
        threadState = new CThreadState("thread "+label, (short)1);
    }

    public void start(boolean el_i_agentActive)
    {

        CTraceUtils.trace((short)3, true, "[cat sess      ]  ", "starting instance "+label+" (agentActive="+el_i_agentActive+")...");
        // notify() must run while holding the monitor of threadState, or it throws
        // IllegalMonitorStateException.
        synchronized (threadState)
        {
            threadState.setState((short)2);
            threadState.notify();
        }

        // This tests the argument, not the agentActive field set in the constructor. When it is
        // false no thread is created and getAgent() keeps returning null.
        if(el_i_agentActive)
        {
            agent = new TestCampaignThread(this);
            agent.start();
        }
    }

    public void pause()
    {
        CTraceUtils.trace((short)3, true, "[cat sess      ]  ", "pausing instance "+label+"...");

        synchronized (threadState)
        {
            // Only a running instance (state 2) can be paused. In any other state the call changes
            // nothing and wakes no one.
            if (threadState.getState() == 2)
            {
                threadState.setState((short)3);
                threadState.notify();
            }
        }
    }

    public void resume()
    {
        CTraceUtils.trace((short)3, true, "[cat sess      ]  ", "resuming instance "+label+"...");

        synchronized (threadState)
        {
            if (threadState.getState() == 3)
            {
                threadState.setState((short)2);
                threadState.notify();
            }
        }
    }

    public void stop()
    {

        CTraceUtils.trace((short)3, true, "[cat sess      ]  ", "stopping instance "+label+"...");

        synchronized (threadState)
        {
            // Stopping twice is harmless: the second call sees state 4 and skips both the update
            // and the notify.
            if (threadState.getState() != 4)
            {
                threadState.setState((short)4);
                threadState.notify();
            }
        }
    }

    public AgentSession getContext()
    {
        return context;
    }

    public InstanceSessionData getProject()
    {
        return project;
    }

    @Override
    public CThreadState getState()
    {
        return threadState;
    }

    public TestCampaignThread getAgent()
    {
        return agent;
    }

    public boolean isAgentActive()
    {
        return agentActive;
    }

}
