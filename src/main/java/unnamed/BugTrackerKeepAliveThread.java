/*
 * Runs a keep-alive worker for the SQL connection in the background, behind the CThread start/stop
 * interface. start builds a new BugTrackerKeepAliveWorker that is handed this object and runs it
 * with execute, and stop cancels that worker.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

public class BugTrackerKeepAliveThread extends CThread implements AppConstants, IConstantsThread, DisplayLevelsConstants {

    private CSwingWorker		thread;
    /**
     * Stored once at construction and not read by any code in this class.
     */
    final int 					interval;

    public BugTrackerKeepAliveThread(int interval) {
        super();
        this.interval = interval;
        CTraceUtils.trace((short) 3, true, "#thread alive  #  ", "constructing keep alive thread...");
        super.message = "constructing thread...";
    }

    @Override
    public void stop() {
    	// thread is only assigned in start, so stop must come after start; called first it hits a
    	// null worker.
    	thread.cancel(true);
    }

    @Override
    public void start() {
        CTraceUtils.trace((short) 3, true, "#thread alive  #  ", "starting keep alive thread...");
        super.message = "starting keeping alive the SQL connection...";
        thread = new BugTrackerKeepAliveWorker(this);
        thread.execute();
    }

}
