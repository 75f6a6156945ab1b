package unnamed;

import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Timer listener that stops the timer and terminates the session once no active agent is still running.
 */
public class SessionWatchdog implements IConstantsThread, ActionListener, GenerateTestPanelContract
{
	private final PollTimer owner;
	private final Timer timer;
	private boolean stopped;

	public SessionWatchdog(final PollTimer owner, final Timer timer)
	{
		stopped = false;
		this.owner = owner;
		this.timer = timer;
	}

	/**
	 * Called on each timer tick: refreshes the session timestamps and checks whether all active agents are stopping.
	 */
	public void actionPerformed(final ActionEvent tEvent)
	{
		// Once stopped, later ticks do nothing even if the timer fires again.
		if ( !stopped )
		{
			final Vector v = owner.getOwner().getIds();
			final Calendar clndNow = Calendar.getInstance();
			final Vector vIDs = owner.getOwner().getNames();
			// Timestamps are refreshed on every tick before the agent check, so they keep
			// advancing while agents run.
			for (int i = 0; i<vIDs.size(); i++)
				((AllCategoriesAgentSessionData)vIDs.get(i)).setStartTime(clndNow.getTimeInMillis());
			boolean isThreadOver = true;
			for (int i = 0; i<v.size(); i++)
			{
				if (((AgentSession)v.get(i)).isAgentActive()==true)
				{
					// Inactive agents are ignored. An active agent counts as over only when its
					// state, read under its own lock, is 4.
					synchronized (((AgentSession)v.get(i)).getThreadState())
					{
						if (((AgentSession)v.get(i)).getThreadState().getState()!=4)
						{
							isThreadOver = false;
							break;
						}
					}
				}
			}
			// otherwise an agent is still running: check again on the next tick
			if ( isThreadOver==true )
			{
				CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "<ALL LOCAL ACTIVE AGENTS TERMINATED !>");
				// Repeats until the timer reports that it is no longer running.
				while (timer.isRunning())
				{
					timer.removeActionListener(this);
					timer.stop();
				}
				synchronized(owner.getOwner().getState())
				{
					final CThreadState threadState = owner.getOwner().getState();
					// Only a state of 2 moves to 4. The change and notify happen while holding the
					// state's lock, as wait/notify requires.
					if (threadState.getState()==2)
					{
						threadState.setState((short)4);
						threadState.notify();
					}
				}
				stopped = true;
			}
		}
	}
}
