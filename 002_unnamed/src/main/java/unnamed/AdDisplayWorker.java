/*
 * Runs a background loop that, until cancelled, checks whether the ad interval has passed since
 * Globals.lastAdTime. If it has, the loop starts a one-shot AdRotationThread, unless a support or
 * no-ad property is set or ads are switched off. Between checks it sleeps for the full interval
 * after a trigger, and for five seconds otherwise.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

class AdDisplayWorker extends CSwingWorker {

    final AdsThread adSchedule;

    AdDisplayWorker(AdsThread adSchedule) {
        super();
        this.adSchedule = adSchedule;
    }

    @SuppressWarnings("unused")
    public Object doInBackground() {

        while (!isCancelled()) {

            // check if last request expired
            if (CCalendarUtils.getCurrentTimeMillis() > Globals.lastAdTime + adSchedule.interval) {

                CTraceUtils.trace((short) 3, true, "#thread ads    #  ", "auto display ads...");
                // call one shot thread for display new ad
                if ((Globals.properties.get("SUPPORT_SILVER") == null)
                        && (Globals.properties.get("SUPPORT_GOLD") == null)
                        && (Globals.properties.get("SUPPORT_PLATINUM") == null)
                        && (Globals.properties.get("NO_AD") == null)) {

                    if (Globals.showAds) {

                        AdRotationThread adThread = new AdRotationThread();

                        adThread.start();
                    }
                }

                CTraceUtils.trace((short) 3, true, "#thread ads    #  ", "next retry: in " + adSchedule.interval + " milliseconds");

                CUtils.sleep(adSchedule.interval);

            } else {

                CUtils.sleep(5000L);
            }
        }

        return null;
    }

    public void done() {
    }
}
