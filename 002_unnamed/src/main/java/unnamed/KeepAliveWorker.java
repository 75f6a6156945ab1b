/*
 * Background loop that sleeps once, then calls the settings service's keepAlive and sleeps for the
 * owner's period, repeating until cancelled. done does nothing.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

class KeepAliveWorker extends CSwingWorker {

  final BugTrackerKeepAliveThread owner;

  KeepAliveWorker(BugTrackerKeepAliveThread anOwner) {
    owner = anOwner;
  }

  public Object doInBackground() {
    CUtils.sleep(8000);
    // Cancellation is checked only here, at the start of each round.
    while (!this.isCancelled()) {
      if (ServiceLocator.getSettingsService() != null) {
        ServiceLocator.getSettingsService().keepAlive();
      }
      // This trace is written every round, including rounds where no settings service was found.
      CTraceUtils.trace((short) 3, true, "#thread alive  #  ", CCalendarUtils.getCurrentTime() + ": keep alive bug tracking successful" + " ()");
      CUtils.sleep(owner.period);
    }
    return null;
  }

  public void done() {
  }
}
