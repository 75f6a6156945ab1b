/*
 * Background check that calls publishAds on the target once the ad interval has passed since the
 * last ad time; it returns nothing and done does nothing.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CCalendarUtils;

class TimeoutWorker extends CSwingWorker
{
   final AdRotationThread target;
   
   TimeoutWorker(AdRotationThread a_target)
   {
      super();
      target = a_target;
   }
   @Override
   public Object doInBackground()
   {
      long lastAdMillis = AppContext.lastAdTime;
      if(CCalendarUtils.getCurrentTimeMillis() > lastAdMillis+AppContext.adIntervalMillis)
      {
         target.publishAds();
      }
      return null;
   }
   @Override
   public void done()
   {
   }
}
