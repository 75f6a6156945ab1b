package unnamed;

import javax.swing.Timer;

//runs a 500 ms timer on behalf of its owner
public class BlinkController
{
    private final SingleCategoryAgentSession owner;
    private ThreadTerminationChecker blinkListener;
    private Timer timer;


    public BlinkController(SingleCategoryAgentSession m)
    {
        super();
        owner = m;
    }


    //PURPOSE: create and start the timer
    public void start()
    {
        //create timer
        timer = new Timer(500, null);

        //creates listener and starts timer
        blinkListener = new ThreadTerminationChecker(this, timer);
        // The listener gets this controller and the timer itself, so it can reach the owner and
        // the timer on each 500 ms tick.
        timer.addActionListener(blinkListener);

        timer.start();
    }


    //owner of this controller
    public SingleCategoryAgentSession getOwner()
    {
        return owner;
    }
}
