/*
 * On each timer tick, stamps the current time on every agent session of the campaign. It then
 * checks whether every active category session's thread has reached state 4. When they all have,
 * it stops the timer, moves the campaign's thread state from 2 to 4 and wakes one thread waiting
 * on that state object. The finished flag turns every later tick into a no-op.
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
 * Timer listener that stops the timer and terminates the session thread
 * once all local active agents have terminated.
 */

public class SessionTerminationListener 
		implements IConstantsThread, ActionListener, PanelContract {
	private final CampaignTicker campaign;
	private final Timer timer;
	private boolean finished = false;

	/**
	 * Constructor.
	 */

	public SessionTerminationListener(CampaignTicker campaign, Timer timer) {
		this.campaign = campaign;
		this.timer = timer;
	}

	/**
	 * Catch the action event.
	 */

	@Override
	public void actionPerformed(ActionEvent event) {
		if (!finished) {
			// 1 means every active session has reached state 4; inactive sessions are ignored, so
			// a campaign with no active sessions finishes on its first tick.
			int allTerminated = 1;
			Vector categorySessions = campaign.getCampaign().getCategorySessions();
			Calendar now = Calendar.getInstance();
			Vector sessionDataVector2 = campaign.getCampaign().getAgentSessions();
			for (int k=0; k < sessionDataVector2.size(); k++) {
				AgentSessionData2 sessionData = (AgentSessionData2) sessionDataVector2.get(k);
				sessionData.setCurrentTime(now.getTimeInMillis());
			}
			for (int i=0; i < categorySessions.size(); i++) {
				if (((CategorySession3) categorySessions.get(i)).isActive()) {
					// Each state is read while holding that state object's monitor, and the first
					// active session not yet at state 4 ends the scan.
					synchronized(((CategorySession3) categorySessions.get(i)).getThreadState()) {
						if (((CategorySession3) categorySessions.get(i)).getThreadState().getState() != 4) {
							allTerminated = 0;
							break;
						}
					}
				}
			}
			if (allTerminated == 1) {
				CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "<ALL LOCAL ACTIVE AGENTS TERMINATED !>");
				while (timer.isRunning()) {
					timer.removeActionListener(this);
					timer.stop();
				}
				// notify requires holding the monitor of the state object, and the change to 4
				// happens only when the state is currently 2.
				synchronized(campaign.getCampaign().getThreadState()) {
					CThreadState sessionThreadState = campaign.getCampaign().getThreadState();
					if (sessionThreadState.getState() == 2) {
						sessionThreadState.setState((short) 4);
						sessionThreadState.notify();
					}
				}
				finished = true;
			}
		}
	}

}
