/*
 * Wraps the keep-alive job as a thread. It stores an interval, and on start it updates its message
 * text and runs a KeepAliveWorker built from this object. stop cancels that worker and allows it
 * to be interrupted.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

public class DatabaseKeepAliveThread extends CThread implements AppConstants, IConstantsThread, DisplayLevelsConstants {

  private CSwingWorker worker;

  final int interval;

  public DatabaseKeepAliveThread(int interval){
    this.interval      = interval;

    CTraceUtils.trace((short) 3, true, "#thread alive  #  ", "constructing keep alive thread...");

    message  = "constructing thread...";
  }

  /**
   * worker is assigned only in start, so stop must come after start.
   */
  public void stop(){
    worker.cancel(true);
  }
  public void start(){
    CTraceUtils.trace((short) 3, true, "#thread alive  #  ", "starting keep alive thread...");

    message  = "starting keeping alive the SQL connection...";

    worker = new KeepAliveWorker(this);
    worker.execute();
  }

}
