/*
 * Wraps a background job in the thread framework: start traces, sets the inherited status message,
 * then builds an AdsRetryWorker around this thread and executes it, and stop cancels that worker.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

public class AdsThread extends CThread
		implements
		AppConstants,
		IConstantsThread,
		DisplayLevelsConstants {

	private CSwingWorker worker;

	final int id;

	public AdsThread(int id) {
		this.id = id;
		CTraceUtils.trace((short) 3, true,
				"#thread ads    #  ",
				"constructing ads thread...");
		message = "constructing thread...";
	}

	@Override
	public void stop() {
		// Precondition: start has run, since worker stays null until then; passing true lets the
		// running task be interrupted.
		worker.cancel(true);
	}

	@Override
	public void start() {
		CTraceUtils.trace((short) 3, true,
				"#thread ads    #  ",
				"starting ads thread...");
		message = "starting keeping alive the SQL connection...";
		worker = new AdsRetryWorker(this);
		worker.execute();
	}
}
