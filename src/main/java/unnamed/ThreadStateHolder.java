package unnamed;

import com.zenrano.xcommon.thread.CThreadState;

/**
 * Interface aimed at returning the state of a panel.
 */
public interface ThreadStateHolder {

    //--------
    // access
    //--------

    /**
     * The panel has a thread state and must exposes it.
     */
    public CThreadState getState();
}
