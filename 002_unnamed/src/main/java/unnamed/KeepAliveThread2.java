/*
 * Keeps a SQL connection alive from a background worker. The constructor stores the interval and
 * sets the status message; start creates a new KeepAliveWorker3 bound to this thread and executes
 * it, and stop cancels that worker.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * a thread to keep sql connection alive
 *
 */
public class KeepAliveThread2 extends CThread implements IConstantsThread, AppConstants, SelectionLevels {
	
	/**
	 * Keep live worker
	 */
	private CSwingWorker worker;
	
	/**
	 * Keep alive interval.
	 */
	final int interval;
	
	/**
	 * Constructor
	 *
	 */
	public KeepAliveThread2(int interval) {
		this.interval = interval;
		CTraceUtils.trace( (short) 3, true, "#thread alive  #  ", "constructing keep alive thread...");
		this.message = "constructing thread...";

	}
	
	/**
	 * Stop execution
	 */
	@Override
	public void stop() {
		// Needs start to have run first, because the worker is only assigned there.
		worker.cancel(true);		
	}
	
	/**
	 * Start execution
	 */
	@Override
	public void start() {		
		CTraceUtils.trace( (short) 3, true, "#thread alive  #  ", "starting keep alive thread...");
		this.message = "starting keeping alive the SQL connection...";

        // Each start creates a new worker, replacing any earlier one.
        worker = new KeepAliveWorker3(this);
		worker.execute();
	}
	

}
