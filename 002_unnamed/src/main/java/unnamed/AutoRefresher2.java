/*
 * Starts a Swing timer that runs a SessionStatusMonitor on each tick; the monitor is given this
 * refresher and the timer, and getOwner exposes the owning GlobalSession.
 */
package unnamed;

import javax.swing.Timer;

public class AutoRefresher2 implements Executable {
    private final GlobalSession owner;
    private SessionStatusMonitor refreshTask;
    private Timer refreshTimer;

    public AutoRefresher2(final GlobalSession owner)
    { this.owner=owner; }

    public void execute()
    {
        // The timer ticks every 500 ms when the owner is parallel, otherwise every 750 ms.
        final int refreshInterval=(owner.isParallel())?500:750;
        refreshTimer=new Timer(refreshInterval,null);
        refreshTask=new SessionStatusMonitor(this,refreshTimer);
        refreshTimer.addActionListener(refreshTask);
        refreshTimer.start();
    }

    public GlobalSession getOwner()
    { return owner; }
}
