/*
 * Chooses three ad links at random from the shared AppContext.fauLinks list, or three fixed
 * placeholder links when that list is empty. It builds an AdBannerPanel from them and passes it to
 * the main frame for display. start creates a TimeoutWorker bound to this thread and runs it, and
 * stop cancels that worker with interruption, so stop relies on start having run first. publishAds
 * also stores its own start time in AppContext.lastAdTime.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CCalendarUtils;

import java.util.Calendar;

public class AdRotationThread extends CThread implements AppConstants, IConstantsThread, DisplayLevelsConstants
{

  private CSwingWorker worker;
  public AdRotationThread()
   {
    super( );
  }

  @Override
  public void stop()
   {
    worker.cancel(true);
  }

  @Override
  public void start()
   {

    // A new worker is created on every start; one left from an earlier start is replaced here
    // without being cancelled.
    worker = new TimeoutWorker(this);
    worker.execute();

  }

  final void publishAds()
   {
    Calendar tStart = Calendar.getInstance();
    System.err.println("printing new ads at " + CCalendarUtils.calendarToString( tStart ));
    // Recorded before the links are picked, so the time is kept even if building or showing the
    // banner fails below.
    AppContext.lastAdTime = tStart.getTimeInMillis();

    AdLink link1;
    AdLink link2;
    AdLink link3;

    if (AppContext.fauLinks.size() > 0)
    {

      // Truncating random times size gives indexes 0 to size-1, each equally likely. For size 3,
      // values below 1/3 give 0. The three picks are independent, so links can repeat.
      int r1 = (int)(java.lang.Math.random() * AppContext.fauLinks.size());
      link1 = (AdLink)AppContext.fauLinks.get(r1);

      int r2 = (int)(java.lang.Math.random() * AppContext.fauLinks.size());
      link2 = (AdLink)AppContext.fauLinks.get(r2);

      int r3 = (int)(java.lang.Math.random() * AppContext.fauLinks.size());
      link3 = (AdLink)AppContext.fauLinks.get(r3);
    }
    else
    {
      // default ads !!!
      link1 = new AdLink("DEFAULT_ADS_PLACEHOLDER", "http://www.vendor.example/products/license.html");
      link2 = new AdLink("DEFAULT_ADS_PLACEHOLDER", "http://www.vendor.example/products/license.html");
      link3 = new AdLink("DEFAULT_ADS_PLACEHOLDER", "http://www.vendor.example/products/license.html");
    }

    try
    {
     // Any exception from building or showing the banner is swallowed, and this method does not
     // retry it.
     AdBannerPanel panel = new AdBannerPanel(link1, link2, link3);

     // Show banner
     AppContext.mainFrame.refreshAdsPanel(panel);
    }
    catch (Exception e)
    {
      // Ad gets lost
    }
  }
}
