package unnamed;

import com.zenrano.xcommon.thread.CThread;

/**
 * Basic interface for thread controllers.
 *
 */
public interface ThreadController {

    //-----------------------------
    //METHODS
    //-----------------------------
    /**
     * Gets the thread count.
     *
     * @return The threadCount value
     */
    public int getThreadCount();

    /**
     * Sets the thread value.
     *
     * @param thread
     */
    public void setThread(CThread thread);
}
