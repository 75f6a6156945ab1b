/*
 * Handles each tick of a Swing Timer for a campaign monitor. It reloads the monitor's data and
 * then adds a chart point stamped with the current time. Next it refreshes the tables and servers,
 * reading the session status last. It stops the timer once that status reads "4".
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.Timer;

public class MonitorTimerListener implements AppConstants, IConstants, IConstantsResults, IConstantsThread, ActionListener {

    private final CampaignDetailsPanel monitor;

    private final CThreadState threadState;

    private final Timer timer;

    public MonitorTimerListener(CampaignDetailsPanel monitor, CThreadState threadState, Timer timer) {
        this.monitor = monitor;
        this.threadState = threadState;
        this.timer = timer;
    } // end cons

    @Override
    public void actionPerformed(ActionEvent e) {
        // Data is refreshed first, so the chart, tables and servers below read the new values.
        monitor.refreshData();

        // update chart
        monitor.updatePercentageSeries(Calendar.getInstance().getTimeInMillis());

        // update tables
        monitor.refreshTables();
        // update servers
        monitor.initializeServers();

        // stop the timer once the campaign status is "4"
        if (ServiceRegistry.getUserDao().getSessionStatus(monitor.getCampaign().getNodeCount() + "").equals("4")) {
            // The listener is removed as well, so no tick that is already queued can call back
            // into this object. The loop repeats until the timer reports it is no longer running.
            while (timer.isRunning()) {
                timer.removeActionListener(this);
                timer.stop();
            }
        }
    } // end actionPerformed

}
