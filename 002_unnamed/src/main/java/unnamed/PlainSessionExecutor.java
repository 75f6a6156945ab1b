/*
 * Starts a repeating Swing timer and attaches a SessionStopMonitor, which is given both this
 * executor and the timer; getOwner exposes the data source.
 */
package unnamed;

import javax.swing.Timer;

public class PlainSessionExecutor implements Task
{
    private final CampaignDataSourceB owner;
    private SessionStopMonitor timerListener;
    private Timer timer;

    public PlainSessionExecutor(CampaignDataSourceB owner)
    {
        this.owner = owner;
    }

    @Override
    public void execute()
    {
        // Ticks every 500 ms when the owner ignores errors, otherwise every 750 ms.
        int executionTimeout = owner.isIgnoreErrors() ? 500 : 750;
        timer = new Timer(executionTimeout, null);
        timerListener = new SessionStopMonitor(this,timer);
        timer.addActionListener(timerListener);
        timer.start();
    }

    public CampaignDataSourceB getOwner()
    {
        return owner;
    }
}
