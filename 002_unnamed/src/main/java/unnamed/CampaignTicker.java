/*
 * Keeps a category session and, when start is called, runs a Swing timer that fires every 500 ms
 * into a SessionTerminationListener built with this ticker and that timer.
 */
package unnamed;

import javax.swing.Timer;

public class CampaignTicker {
    private final CategorySession session;

    private SessionTerminationListener timerListener;
    private Timer timer;

    public CampaignTicker(CategorySession session) {
        this.session = session;
    }

    /**
     * Each call builds and starts a new timer; the previous one is replaced in the field but not
     * stopped.
     */
    public void start() {
        this.timer = new Timer(500, null);
        this.timerListener = new SessionTerminationListener(this, this.timer);
        this.timer.addActionListener(this.timerListener);
        this.timer.start();
    }

    public CategorySession getSession() {
        return this.session;
    }
}
