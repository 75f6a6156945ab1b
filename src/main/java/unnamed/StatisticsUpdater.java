/*
 * Background worker that reruns the statistics update while the user is idle. Each pass compares
 * the clock with AppContext.lastSelectionTime, which TreeActivityListener stamps on every tree
 * selection. The worker sleeps between passes until it is cancelled.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

/**
 * Updates the statistics in the background when no activity was detected lately.
 *
 * @see StatisticsUpdateThread
 */
class StatisticsUpdater extends CSwingWorker {
  final StatisticsUpdateThread owner;

  StatisticsUpdater(StatisticsUpdateThread owner) {
    super();
    this.owner = owner;
  }

  /**
   * updates the statistics until cancelled
   */
  @Override
  public Object doInBackground() {
    while (!this.isCancelled()) {
      // Idle means more than rangeEnd milliseconds since the last selection. For example, with
      // rangeEnd 60000 and a last selection 70 seconds ago, the update runs and the next pass
      // waits rangeStart.
      if (CCalendarUtils.getCurrentTimeMillis() > (AppContext.lastSelectionTime + this.owner.rangeEnd)) {
        CTraceUtils.trace((short) 3, true, "#thread stats  #  ", "updating statistics...");
        ActionHandler.updateStatistics();
        CTraceUtils.trace((short) 3, true, "#thread stats  #  ", "next retry: in " + this.owner.rangeStart + " milliseconds");
        CUtils.sleep(this.owner.rangeStart);
      } else {
        CTraceUtils.trace((short) 3, true, "#thread stats  #  ", "not updating statistics (activity detected lately)");
        CTraceUtils.trace((short) 3, true, "#thread stats  #  ", "next retry: in " + this.owner.rangeEnd + " milliseconds");
        CUtils.sleep(this.owner.rangeEnd);
      }
    }
    // Cancellation is only checked at the top of each pass, after the current sleep ends.
    return null;
  }

  /**
   * the task has terminated
   */
  @Override
  public void done() {
  }
}
