/*
 * Runs a background loop until the worker is cancelled. Each time the interval has passed, it
 * starts an AdRotationThread, but only when none of four license keys is enabled and
 * AppContext.adsEnabled is set. It then waits a full interval before checking again.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

class AdsRetryWorker extends CSwingWorker {
    final AdsThread adSettings;

    AdsRetryWorker(AdsThread adSettings) {
        this.adSettings = adSettings;
    }

    @Override
    public Object doInBackground() {
        while (!isCancelled()) {
            // adSettings.id is used as the interval in milliseconds. Once it has elapsed since
            // AppContext.lastAdTime, the worker sleeps the full interval. Otherwise it polls every 5
            // seconds.
            if (CCalendarUtils.getCurrentTimeMillis() > AppContext.lastAdTime + adSettings.id) {
                CTraceUtils.trace((short) 3, true, "#thread ads    #  ", "auto display ads...");

                // A lookup that returns non-null for any one of the four keys suppresses the ads,
                // so only the presence of a key matters, not its value.
                if (AppContext.enabledLicenses.get("SUPPORT_SILVER") == null && AppContext.enabledLicenses.get("SUPPORT_GOLD") == null && AppContext.enabledLicenses.get("SUPPORT_PLATINUM") == null && AppContext.enabledLicenses.get("NO_AD") == null) {

                    if (AppContext.adsEnabled) {
                        new AdRotationThread().start();
                    }
                }
                // The trace and the full-interval sleep below run even when no thread was started.
                // For example, with id 60000 the worker pauses 60 seconds either way.
                CTraceUtils.trace((short) 3, true, "#thread ads    #  ", "next retry: in " + adSettings.id + " milliseconds");

                CUtils.sleep(adSettings.id);
            } else {
                CUtils.sleep(5000L);
            }
        }

        return null;
    }

    @Override
    public void done() {
    }
}
