/*
 * Polls the owning AllCategoriesSession every 500 ms with a Swing timer whose action is a
 * SessionWatchdog; the watchdog receives both this object and the timer.
 */
package unnamed;

import javax.swing.Timer;

public class PollTimer
{
    private final AllCategoriesSession owner;

    private SessionWatchdog pollAction;
	private Timer timer;

    public PollTimer(AllCategoriesSession owner)
    {
        this.owner = owner;
    }

    public void startPolling()
    {
        timer = new Timer(500, null);
        pollAction = new SessionWatchdog(this, timer);
        timer.addActionListener(pollAction);
        timer.start();
    }

    public AllCategoriesSession getOwner()
    {
        return owner;
    }

}
