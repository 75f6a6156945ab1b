/*
 * Rotates three banner ads. start creates a TimeoutCheckWorker, hands it this object and runs it,
 * and stop cancels it. pickAds draws three AdLink entries at random from the shared
 * Globals.adsList, wraps them in one AdBannerPanel and passes it to Globals.adsDisplay. It also
 * records the time of each pick in Globals.lastAdsTime.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CCalendarUtils;

import java.util.Calendar;

public class AdRotationThread extends CThread implements IConstantsThread, AppConstants, SelectionLevels {
	private CSwingWorker worker;
	
	public AdRotationThread() {
		super();
	}

	@Override
	public void stop() {
		// cancel(true) interrupts the worker even while it runs; the worker field is only assigned
		// in start.
		worker.cancel(true);
	}
	
	@Override
	public void start() {
		worker = new TimeoutCheckWorker(this);
		worker.execute();
	}
	
	final void pickAds() {
		Calendar cal = Calendar.getInstance();
		System.err.println("printing new ads at " + CCalendarUtils.calendarToString(cal));
		// The time is stored before the ads are chosen, so it records every attempt, even one
		// whose panel is never shown.
		Globals.lastAdsTime = cal.getTimeInMillis();

		AdLink ads1;
		AdLink ads2;
		AdLink ads3;

		if (Globals.adsList.size() > 0) {
			int idx0;

			// Each pick is independent, so the three slots may show the same ad. The index stays
			// within 0..size-1, and every index is equally likely: with size 3, index 0
			// covers random values [0,1/3), 1 covers [1/3,2/3) and 2 covers [2/3,1).
			idx0 = (int)(Math.random() * (double)Globals.adsList.size());
			ads1 = (AdLink)Globals.adsList.get(idx0);
			idx0 = (int)(Math.random() * (double)Globals.adsList.size());
			ads2 = (AdLink)Globals.adsList.get(idx0);
			idx0 = (int)(Math.random() * (double)Globals.adsList.size());
			ads3 = (AdLink)Globals.adsList.get(idx0);
		}
		else {
			// With an empty list, all three slots get an identical placeholder link, so the banner
			// still receives three entries.
			ads1 = new AdLink("DEFAULT_ADS_PLACEHOLDER", "http://www.zenrano.com/products/xstudio_license.html");
			ads2 = new AdLink("DEFAULT_ADS_PLACEHOLDER", "http://www.zenrano.com/products/xstudio_license.html");
			ads3 = new AdLink("DEFAULT_ADS_PLACEHOLDER", "http://www.zenrano.com/products/xstudio_license.html");
		}

		try {
			AdBannerPanel adbp;

			adbp = new AdBannerPanel(ads1, ads2, ads3);
			Globals.adsDisplay.showAds(adbp);
		}
		catch (Exception ex) {
		}
	}
}
