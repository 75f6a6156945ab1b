package unnamed;

import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * session monitor listener
 * @see SessionListener
 *
 */
public class SessionMonitorListener implements IConstantsThread, ActionListener, GenerateTestPanelContract {

	/**
	 * monitor thread
	 */
    private final MonitoringRefreshTimer monitor;
    
    /**
     * timer
     */
    private final Timer timer; //the timer launching the 'actionPerformed' method

    /**
     * create a new instance of SessionMonitorListener instance
     * @param thread thread runner
     * @param timer timer
     */
    public SessionMonitorListener(MonitoringRefreshTimer thread, Timer timer) {
        this.monitor = thread;
        this.timer = timer;
    }

    /**
     * stops the monitoring once the session is terminated
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Runs on every timer tick and polls the stored status of the owner's campaign session.
        final MonitoringThread monitoringThread = monitor.getOwner();
        final String repResult = ServiceRegistry.getUserDao().getSessionStatus(monitoringThread.getCampaignSession());
        // The status is compared as a string, ignoring case. Any other value leaves the timer and
        // the monitoring running.
        if (repResult.equalsIgnoreCase("4")) {
            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "SESSION TERMINATED ! STOPPING MONITORING....");
            // The listener is removed before each stop so that no later tick re-enters this
            // method. The loop repeats until the timer reports it has stopped.
            while (timer.isRunning()) {
                timer.removeActionListener(this);
                timer.stop();
            }
            // The monitoring thread is stopped only after the timer.
            monitoringThread.stop();
        }
    }
}
