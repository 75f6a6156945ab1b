/*
 * Timer callback that refreshes a campaign view on every tick until the database reports a given
 * campaign status.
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

public class StatusPollListener
        implements IConstants, IConstantsResults, IConstantsThread, AppConstants, ActionListener {

    private final CampaignPanel view;
    private final CThreadState threadState;
    private final Timer timer;

    public StatusPollListener(CampaignPanel mainView, CThreadState state, Timer countdownTimer) {

        view = mainView;
        threadState = state;
        timer = countdownTimer;
    }

    /**
     * The view updates run first, using the current time as the sample timestamp, and then the
     * status is queried. When polling stops, the loop body runs once while the timer is running:
     * it removes this listener and then stops the timer. A timer that is already stopped keeps the
     * listener.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        view.updateStatistics();
        view.addPercentSamples(Calendar.getInstance().getTimeInMillis());
        view.refreshTables();
        view.updateMonitoredServers();
        // stop polling once the campaign reports status "4"
        if(ServiceLocator.
                getDatabaseService().
                getCampaignStatus((new StringBuilder()).append("").
                        append(view.getCampaign().getCampaignId()).
                        toString()).
                equals("4"))
            for(; timer.isRunning(); timer.stop())
                timer.removeActionListener(this);
    }
}
