/*
 * Background worker that calls the thread's handleTimeout once the current time has passed
 * AppContext.lastCheckTime plus checkPeriod.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CCalendarUtils;

/**
 * Swing worker calling back its thread once the check period has elapsed.
 * 
 */
class TimeoutCheckWorker extends CSwingWorker
{
  final AdRotationThread checker;
  
  
  // --------------------
  //  constructor(s)
  // --------------------
  
  TimeoutCheckWorker(AdRotationThread checker)
  {
    super();
    this.checker = checker;
  }
  
  
  //  ---------------------
  //  methods
  //  ---------------------
  
  @Override
  public Object doInBackground()
  {
    long currentTime = AppContext.lastCheckTime;
    // The comparison is strict: with lastCheckTime 1000 and checkPeriod 500, a time of 1500 does
    // nothing and 1501 triggers the timeout.
    if (CCalendarUtils.getCurrentTimeMillis() > currentTime + AppContext.checkPeriod)
      this.checker.handleTimeout();
    return null;
  }
  
  @Override
  public void done()
  {
  }
  
}
