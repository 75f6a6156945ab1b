package unnamed;

import javax.swing.Timer;

/**
 * Each start() builds a new Timer and listener. The listener is created after the timer because it
 * receives it, and is attached before start() so the first tick, 10 s later on the Swing event
 * thread, reaches it.
 */
public class MonitoringRefreshTimer {

    //** properties
    /**
     * monitoring thread reference
     */
    private final MonitoringThread owner;
    /**
     * timer event listener
     */
    private SessionMonitorListener listener;
    /**
     * timer used for periodic display refresh
     */
    private Timer timer;

    //**************************************************************************
    //** constructors

    public MonitoringRefreshTimer(MonitoringThread owner) {

        this.owner = owner;
    }
    //**************************************************************************
    //** usual operators

    /**
     * starts the display refresh timer
     */
    public void start() {

        // start timer (refresh period in milliseconds)
        timer = new Timer(10000, null);

        // prepare timer event listener
        listener = new SessionMonitorListener(this, timer);

        // add timer event listener
        timer.addActionListener(listener);
        timer.start();

    }

    public MonitoringThread getOwner() {
        return owner;
    }

}
