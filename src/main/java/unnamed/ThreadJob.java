/*
 * A job that is given its CThread through setThread and run by apply, which returns an int.
 */
package unnamed;

import com.zenrano.xcommon.thread.CThread;

public interface ThreadJob {
    public void setThread(CThread thread);

    public int apply();
}
