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
 * Swing timer callback that keeps instance timings current. Once every session with an active
 * agent is in state 4 and finalized, it stops the timer and wakes the owner's manager thread.
 */
public class ThreadTerminationMonitor implements IConstantsThread, ActionListener, GenerateTestPanelContract {

	final private AgentSessionRefreshTimer owner;
	final private Timer timer;

	private boolean stopped = false;
	private boolean threadsVerified = false;
	private boolean finalized = false;

	public ThreadTerminationMonitor(AgentSessionRefreshTimer owner, Timer timer) {
		this.owner = owner;
		this.timer = timer;
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {

		if (!stopped) {

			Vector<CategorySession> sessions = owner.getOwner().getRows();
			Calendar now = Calendar.getInstance();
			Vector<InstanceSessionData> instances = owner.getOwner().getColumns();

			//
			// 1) UPDATE INSTANCES DATA
			//

			for (int i = 0; i < instances.size(); i++) {
				// Instances and sessions are paired by index, so sessions must have at least as
				// many entries as instances.
				synchronized (sessions.get(i).getState()) {
					// A session in state 4 keeps its last end time and duration.
					if (sessions.get(i).getState().getState() != 4) {
						instances.get(i).setEndTime(now.getTimeInMillis());
						instances.get(i).getStartTime().setTimeMillis(now.getTimeInMillis() -
								instances.get(i).getCreationMillis());
						instances.get(i).setStartTime(now.getTimeInMillis());
					}
				}
			}

			//
			// 2) CHECK COMPLETION
			//

			if (!threadsVerified) {

				//loop and check if all threads have changed state to dead;
				//the check stops at the first session without an active agent

				for (int i = 0; i < sessions.size() && sessions.get(i).isAgentActive(); i++) {
					synchronized (sessions.get(i).getState()) {
						if (sessions.get(i).getState().getState() != 4) {
							return;
						}
					}
				}

				// Set once all active-agent sessions reached state 4, so later ticks go straight
				// to the finalization check.
				threadsVerified = true;
			}

			if (threadsVerified && !finalized) {

				//loop and check if all threads have been finalized;
				//the check stops at the first session without an active agent

				for (int i = 0; i < sessions.size() && sessions.get(i).isAgentActive(); i++) {
					try {
						// An exception here is ignored, so that session does not hold back
						// finalization.
						if (!sessions.get(i).getAgent().isStopRequested()) {
							CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "all local threads set as terminated but finalization not completed yet...");
							return;
						}
					} catch (Exception e) {}
				}

				finalized = true;
			}

			if (threadsVerified && finalized) {

				CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "<ALL LOCAL INSTANCES TERMINATED !>");

				//
				// 3) SHUT DOWN TIMER
				//
				while (timer.isRunning()) {
					// The listener is removed before stopping, so no queued tick runs this method
					// again.
					timer.removeActionListener(this);
					timer.stop();
				}

				//
				// 3b) REAWAKE MANAGER THREAD IF SLEEPING
				//
				synchronized (owner.getOwner().getThreadState()) {
					CThreadState cState = owner.getOwner().getThreadState();
					// Only a manager in state 2 is moved to state 4 and notified. Notify runs
					// while holding the state's monitor, as Object.notify requires.
					if (cState.getState() == 2) {
						cState.setState((short) 4);
						cState.notify();
					}
				}

				// Every later tick does nothing.
				stopped = true;
			}
		}
	}

}
