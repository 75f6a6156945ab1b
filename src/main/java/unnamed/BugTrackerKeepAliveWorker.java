/*
 * Keeps the database connection alive in the background. It waits 8 seconds, then calls keepAlive
 * on the SQL DAO when one is registered, traces the time and sleeps for the owner's interval. It
 * repeats this until the worker is cancelled.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

class BugTrackerKeepAliveWorker extends CSwingWorker {

  final BugTrackerKeepAliveThread config;

  BugTrackerKeepAliveWorker(BugTrackerKeepAliveThread config){
    this.config = config;
  }

  public Object doInBackground(){

    // wait a bit before the first keep alive
    CUtils.sleep(8*1000L);

    // Cancellation is checked only at the top of the loop, so a cancel takes effect once the
    // current keep-alive and sleep have finished.
    while (!isCancelled()) {
      if (ServiceRegistry.getSqlDao() != null) ServiceRegistry.getSqlDao().keepAlive();

      CTraceUtils.trace((short) 3, true, "#thread alive  #  ", ""+CCalendarUtils.getCurrentTime()+": keep alive bug tracking successful ()");

      CUtils.sleep(config.interval);
    }
    return null;
  }

  public void done(){
  }
}
