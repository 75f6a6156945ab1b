package unnamed;

import javax.swing.Timer;

/**
 *  Starts a 500 ms timer driving a ThreadTerminationChecker for its owner
 */
public class TimerController {

    // Data members:

    private final CategorySession3 owner;

    private ThreadTerminationChecker timerListener;

    private Timer timer;

    
    /**
     *  Constructor for the TimerController object
     *
     *@param  owner  the owner of this controller
     */
    public TimerController(CategorySession3 owner) {
        this.owner = owner;
    }

    /**
     *  Creates and starts the timer
     */
    public void start() {

        // The timer has no listener at first because the checker needs the timer reference. Each
        // call to start() creates a new 500 ms timer.
        timer = new Timer(500, null);
        timerListener = new ThreadTerminationChecker(this, timer);

        timer.addActionListener(timerListener);
        timer.start();
    }

    // accessors

    /**
     *  Returns the owner attribute of the TimerController object
     *
     *@return    Returns the Owner
     */
    public CategorySession3 getOwner() {
        return owner;
    }

}
