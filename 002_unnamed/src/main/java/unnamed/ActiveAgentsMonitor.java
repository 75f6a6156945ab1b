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
 *   This class is a listener for the action event.
 *   It basically periodically reads the number of active  and notifies the requester
 *   when no more active agents are active
 */
public class ActiveAgentsMonitor implements IConstantsThread, ActionListener, JobRunnable {
    
    private final RefreshTimerHolder     agentHost;           // Top level reference
    private final Timer          timer;              // The timer associated with the listener
    private boolean      stopped = false;    // True once the check has completed
 
    /**
     *   Constructor
     */
    public ActiveAgentsMonitor (RefreshTimerHolder agentSession, Timer timer) {

        this.agentHost = agentSession;
        this.timer = timer;
    }



    /**
     *   Execute the action
     */
    @Override
    public void actionPerformed (ActionEvent e) {

        // After the first tick that finds every active session ended, later ticks do nothing.
        if (!stopped) {

            // Get the list of active agent sessions
            Vector activeSessions = agentHost.getOwner().getActiveSessions();
            // Update the session data (the end time as a minimum)
            Vector sessData = agentHost.getOwner().getSessionData();
            Calendar now = Calendar.getInstance();
            // Every session's end time moves to now on every tick, whether or not it is still
            // active.
            for (int i = 0; i< sessData.size(); i++) {
                ((AgentSessionData)sessData.get(i)).setEndTime(now.getTimeInMillis());
            }
            // Check if all sessions are finished
            boolean allEnded = true;
            // Inactive sessions are skipped, so an empty list or a list with only inactive
            // sessions counts as all ended.
            for (int i = 0; i < activeSessions.size(); i++) {
                AgentSession session = (AgentSession)activeSessions.get(i);
                if (session.isActive()) {
                    // Session = go through each category
                    synchronized((session).getThreadState()) {
                        // The first active session not yet in state 4 ends this tick; stopped
                        // stays false so the check runs again on the next tick.
                        if (((AgentSession)activeSessions.get(i)).getThreadState().getState() != 4){
                            allEnded = false;
                            return;
                        }
                    }
                } // isActive()... skip it!!!
            }
            
            // Then, all sessions were finished
            if (allEnded == true) {

                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "<ALL LOCAL ACTIVE AGENTS TERMINATED !>");
                // Stop the timer
                while (timer.isRunning()) {
                    timer.removeActionListener(this);
                    timer.stop();
                }
                
                // Mark the owner's thread as terminated
                synchronized(agentHost.getOwner().getThreadState()) {
                    CThreadState threadState = agentHost.getOwner().getThreadState();
                    // The owner is moved to state 4 only from state 2; any other state is left as
                    // it is.
                    if (threadState.getState() == 2) {
	                    threadState.setState((short) 4);
	                    threadState.notify();
                    }
                }
            }
            
            // More or less equivalent to removing the action listener and killing the timer (see above)
            stopped = true;

        }
    } // actionPerformed()

} // ActiveAgentsMonitor
