/*
 * Holds an agent session and, once start is called, runs a Swing timer every 500 ms whose listener
 * is a ThreadTerminationMonitor built from this object and that timer.
 */
package unnamed;

import javax.swing.Timer;

public class AgentSessionRefreshTimer {

    private final AgentSession owner;

    private ThreadTerminationMonitor listener;

    private Timer timer;

    public AgentSessionRefreshTimer( AgentSession owner) {
        this.owner = owner;
    }

    public void start() {
        timer = new Timer(500, null);
        listener = new ThreadTerminationMonitor(this, timer);
        timer.addActionListener(listener);
        timer.start();
    }

    public AgentSession getOwner() {
        return owner;
    }

}
