/*
 * Runs a Swing timer that fires every 500 ms and sends each tick to a ThreadTerminationWatcher
 * built from this refresher and the timer. getOwner gives access to the session.
 */
package unnamed;

import javax.swing.Timer;

public class AutoRefresher {
    
    private final AgentSession owner;
    private ThreadTerminationWatcher ticker;
    private Timer timer;
    
    public AutoRefresher(AgentSession agent) {
        owner = agent;
    }
    
    public void start() {
        timer = new Timer(500, null);
        ticker = new ThreadTerminationWatcher(this, timer);
        timer.addActionListener(ticker);
        timer.start();
    }
    
    public AgentSession getOwner() {
        return owner;
    }

}
