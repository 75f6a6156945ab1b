/*
 * Drives a repeating Swing timer for one category session. start builds the timer, attaches a
 * RefreshTimerListener that is given this object and the timer, and then starts it.
 */
package unnamed;

import javax.swing.Timer;

/**************************************************************************************************************************************************************/
public class RefreshTimer
{
    /*
    * ###############################################
    * #######    - PROPERTIES		          #######
    * ###############################################
    */
    private Timer timer;
    private RefreshTimerListener listener;
    private final SingleCategorySession owner;

    /*
    * ###############################################
    * #######    - METHODES			      #######
    * ###############################################
    */
    public RefreshTimer( SingleCategorySession owner) {
        this.owner = owner;
    }

    public void start() {
        // Fires every 500 ms on the Swing event thread. The listener is added after the timer is
        // built because the listener is given the timer itself.
        timer = new Timer(500, null);
        listener = new RefreshTimerListener(this, timer);
        timer.addActionListener(listener);
        timer.start();
    }

    public SingleCategorySession getOwner() {
        return owner;
    }
}
