package unnamed;

import javax.swing.Timer;

public class PollTimer
{
    private final CategorySession2 owner;

    private SessionWatchdog pollAction;
	private Timer timer;

    public PollTimer(CategorySession2 owner)
    {
        this.owner = owner;
    }

    public void startPolling()
    {
        // Fires every 500 ms on the Swing event thread. Each call replaces the stored timer and
        // watchdog with new ones.
        timer = new Timer(500, null);
        pollAction = new SessionWatchdog(this, timer);
        timer.addActionListener(pollAction);
        timer.start();
    }

    public CategorySession2 getOwner()
    {
        return owner;
    }

}
