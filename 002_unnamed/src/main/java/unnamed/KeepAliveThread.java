/*
 * Runs a KeepAliveWorker under the CThread start and stop calls: start creates and executes a
 * fresh worker and updates the status message, and stop cancels that worker.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Thread keeping the SQL connection alive.
 * 
 */
public class KeepAliveThread extends CThread implements IConstantsThread, AppConstants,
        SelectionLevels {

    private CSwingWorker keepAliveWorker;

    /**
     * Stored here but not read in this class.
     */
    final int period;

    public KeepAliveThread(int period) {
        super();

        this.period = period;

        CTraceUtils.trace((short) 3, true, "#thread alive  #  ",
                "constructing keep alive thread...");
        message = "constructing thread...";
    }
    
    @Override
    public void stop() {
        // Works only after start, because the worker is created there; each start replaces the
        // worker, so stop cancels only the latest one.
        keepAliveWorker.cancel(true);
    }

    @Override
    public void start() {
        CTraceUtils.trace((short) 3, true, "#thread alive  #  ", "starting keep alive thread...");
        message = "starting keeping alive the SQL connection...";

        keepAliveWorker = new KeepAliveWorker(this);
        keepAliveWorker.execute();
    }
    
}
