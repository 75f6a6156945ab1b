/*
 * On execute, creates a Swing timer, registers a SessionMonitor built from this refresher and that
 * timer as its listener, and starts it; getSettings exposes the session settings that chose the
 * delay.
 */
package unnamed;

import javax.swing.Timer;

/**
 * Starts a timer that drives the session monitor after a short delay.
 */
public class AutoRefresher implements ActionCallback{
    private final SingleCategoryGlobalSession settings;
    private SessionMonitor     listener;
    private Timer              timer;

    public AutoRefresher(SingleCategoryGlobalSession settings)
    {
        this.settings=settings;
    }

    @Override
    public void execute() {
        int     delay;

        // Swing's Timer uses this value both as the first delay and as the repeat interval: 500 ms
        // with auto-start on, 750 ms otherwise.
        delay = settings.isAutoStart()?500
                :750;

        timer     = new javax.swing.Timer(delay, null);

        listener  = new SessionMonitor(this, timer);

        timer.addActionListener(listener);
        timer.start();
    }

    public SingleCategoryGlobalSession getSettings() {
        return settings;
    }

}
