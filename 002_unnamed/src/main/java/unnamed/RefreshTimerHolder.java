package unnamed;

import javax.swing.Timer;

public class RefreshTimerHolder {

    //-----------------------------
    //MEMBERS
    //-----------------------------
    /**
     * Parent of the holder.
     */
    private final CategorySession2 owner;

    /**
     * The listener for the timer.
     */
    private ActiveAgentsMonitor refreshListener;

    /**
     * The timer controls the start and the stop of the auto-refresh.
     */
    private Timer refreshTimer;

    //-----------------------------
    //CONSTRUCTORS
    //-----------------------------
    /**
     * Constructs a refresher for the given owner.
     *
     * @param owner
     */
    public RefreshTimerHolder(CategorySession2 owner) {
        this.owner = owner;
    }

    /**
     * Starts the refresh timer.
     */
    public void startTimer() {
        // Fires every 500 ms. The listener is attached after it is built, because the listener is
        // given this timer.
        refreshTimer = new Timer(500, null);
        refreshListener = new ActiveAgentsMonitor(this, refreshTimer);
        refreshTimer.addActionListener(refreshListener);

        // Each call creates a new timer and listener and replaces both fields.
        refreshTimer.start();
    }

    /**
     * Gets the owner.
     *
     * @return The owner value
     */
    public CategorySession2 getOwner() {
        return (owner);
    }

}
