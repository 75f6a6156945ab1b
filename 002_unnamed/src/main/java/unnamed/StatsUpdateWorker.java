/*
 * Loops in the background until cancelled, refreshing statistics only once no activity has been
 * recorded for owner.toIndex milliseconds. After an update it waits owner.fromIndex milliseconds;
 * otherwise it waits owner.toIndex before checking again.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

/**
 * Class StatsUpdateWorker.
 */
class StatsUpdateWorker extends CSwingWorker {
	final StatsUpdateThread2 owner;
	
	StatsUpdateWorker(StatsUpdateThread2 owner) {
		this.owner = owner;
	}

	@Override
	public Object doInBackground() {
		while (!isCancelled()) {
			long now = CCalendarUtils.getCurrentTimeMillis();
			// With toIndex at 60000 and the last activity at time T, an update runs only after T
			// plus 60000.
			long last = AppContext.lastActivityTime+owner.toIndex;
			
			// no activity recently, check for something to update
			if (now > last) {
				CTraceUtils.trace((short) 3, true, "#thread stats  #  ", "updating statistics...");
				
				DialogActions.updateStatistics();
				
				CTraceUtils.trace((short) 3, true, "#thread stats  #  ", "next retry: in "+owner.fromIndex+" milliseconds");

				// sleep
				CUtils.sleep(owner.fromIndex);
			// activity detected recently, do not update
			} else {
				CTraceUtils.trace((short) 3, true, "#thread stats  #  ", "not updating statistics (activity detected lately)");

				CTraceUtils.trace((short) 3, true, "#thread stats  #  ", "next retry: in "+owner.toIndex+" milliseconds");
	
				// sleep
				CUtils.sleep(owner.toIndex);
			}
		}
		// Reached only after cancellation.
		return null;
	}
	
	@Override
	public void done() {
	}
}
