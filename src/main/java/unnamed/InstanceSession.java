/*
 * Tracks one run instance within an agent session. The constructor numbers the instance from the
 * agent's testcase total and registers it, and a CThreadState object carries its lifecycle. start,
 * pause, resume and stop change that state under its monitor and notify one waiter, and start may
 * also launch a CampaignThread bound to this session. Transitions are guarded: pause acts only
 * from state 2, resume only from state 3, and stop from any state but 4.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

public class InstanceSession
implements IConstants, IConstantsThread, GenerateTestPanelContract, ThreadStateHolder {

	
	// members
	private final SingleCategoryAgentSession	sessionContext;
	private final SingleCategoryInstanceSessionData	userContext;
	private final long				instanceId;
	private final CThreadState		thread;
	private CampaignThread			agent;
	private final String				label;
	private final boolean			agentActive;
	
	
	// constructor
	public InstanceSession(SingleCategoryAgentSession w, SingleCategoryInstanceSessionData t, boolean a) {
		
		// initialize members
		CTraceUtils.trace(
				(short) 3,
				true,
				"[sess fact     ]  ",
				"instantiating instance session..."
		);
		
		sessionContext = w;
		userContext = t;
		agentActive = a;
		// The ID is the agent's testcase total, read before addRuntime is called with it, and it
		// is also stored as the details total. The label joins category title, descriptor name and
		// offset with arrows, and it names the thread.
		label =
				w.getAgent().getCategory().getTitle()
				+ " -> "
				+ w.getDescriptor().getName()
				+ " -> "
				+ t.getOffset();
		
		// set instance ID
		instanceId = w.getAgent().getTotalTestcases();
		
		// increase instance number
		w.addRuntime(
				instanceId
		);
		
		// register the instance
		t.getDetails().setTotal(instanceId);
		
		// construct the thread
		thread = new CThreadState(
				"thread " + label,
				(short) 1
		);
		
	}
	
	
	// various instance commands
	public void start(boolean agentActive) {
		
		// log the action
		CTraceUtils.trace(
				(short) 3,
				true,
				"[cat sess      ]  ",
				"starting instance " + label + " (agentActive=" + agentActive + ")..."
		);

		// set running state
		synchronized (thread) {
			thread.setState((short) 2);
			// notify wakes one thread waiting on this state object so it sees the change; it must
			// run while the monitor is held.
			thread.notify();
		}

		// start the agent (if allowed)
		if (agentActive) {
			// This happens only when the argument is true, since the agentActive field is not
			// consulted here, and getAgent returns null until it runs.
			agent = new CampaignThread(this);
			agent.start();
		}

	}
	

	// pauses a runtime
	public void pause() {
		
		// log the action
		CTraceUtils.trace(
				(short) 3,
				true,
				"[cat sess      ]  ",
				"pausing instance " + label + "..."
		);

		// pause
		synchronized (thread) {
			if (thread.getState() == 2) {
				thread.setState((short) 3);
				thread.notify();
			}
		}

	}
	

	// resumes a runtime
	public void resume() {

		// log the action
		CTraceUtils.trace(
				(short) 3,
				true,
				"[cat sess      ]  ",
				"resuming instance " + label + "..."
		);

		// set running state
		synchronized (thread) {
			if (thread.getState() == 3) {
				thread.setState((short) 2);
				thread.notify();
			}
		}

	}
	

	// stops a runtime
	public void stop() {
		
		// log the action
		CTraceUtils.trace(
				(short) 3,
				true,
				"[cat sess      ]  ",
				"stopping instance " + label + "..."
		);
		
		// set finishing thread state (if needed)
		synchronized (thread) {
			// A repeated stop finds state 4 already set and skips the notify.
			if (thread.getState() != 4) {
				thread.setState((short) 4);
				thread.notify();
			}
		}
		
	}
	
	
	// accessors
	public SingleCategoryAgentSession getSessionContext() {
		return sessionContext;
	}

	public SingleCategoryInstanceSessionData getUserContext() {
		return userContext;
	}

	@Override
	public CThreadState getState() {
		return thread;
	}

	public CampaignThread getAgent() {
		return agent;
	}
	
	public boolean isAgentActive() {
		return agentActive;
	}
	

}
