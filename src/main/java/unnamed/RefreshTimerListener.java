/*
 * Polls, on each Swing timer tick, whether every active agent runner of the owning session has
 * reached thread state 4. Once they all have, it stops the timer and, if the session's own thread
 * state is 2, moves it to 4 and wakes a thread waiting on that state object. The stopped flag
 * makes this final step run at most once.
 */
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
 * Timer listener of a category session: stops the timer and terminates the session once none of
 * its active agent runners is still running.
 */
public class RefreshTimerListener implements IConstantsThread, ActionListener
{
	private final RefreshTimer owner;
	private final Timer timer;
	private boolean stopped = false;

	public RefreshTimerListener(final RefreshTimer owner, final Timer timer)
	{
		this.owner = owner;
		this.timer = timer;
	}

	public void actionPerformed(final ActionEvent tEvent)
	{
		if ( !stopped )
		{
			// Start times of all session data entries are reset to now on every tick, before the
			// check, so ticks that return early still update them.
			final Vector runners = owner.getOwner().getIds();
			final Vector sessionData = owner.getOwner().getNames();
			final Calendar now = Calendar.getInstance();
			for (int i = 0; i<sessionData.size(); i++)
				((AgentSessionData)sessionData.get(i)).setStartTime(now.getTimeInMillis());
			for (int i = 0; i<runners.size(); i++)
			{
				SingleCategoryAgentSession runner = (SingleCategoryAgentSession)runners.get(i);
				if (runner.isActive())
				{
					synchronized (runner.getThreadState())
					{
						// One active runner not yet in state 4 ends this tick. Inactive runners
						// are skipped.
						if (runner.getThreadState().getState()!=4)
							return;
					}
				}
			}
			CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "<ALL LOCAL ACTIVE AGENTS TERMINATED !>");
			while (timer.isRunning())
			{
				timer.removeActionListener(this);
				timer.stop();
			}
			synchronized(owner.getOwner().getThreadState())
			{
				final CThreadState threadState = owner.getOwner().getThreadState();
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
