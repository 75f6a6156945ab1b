/*
 * Background keep-alive loop that waits 12 seconds first. Until the worker is cancelled, each pass
 * pings the LDAP service when the locator returns one, traces the current time, and sleeps for the
 * interval read from the shared settings object on that pass. Completion does nothing.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

class KeepAliveWorker3 extends CSwingWorker {

    final KeepAliveThread2 settings;

    KeepAliveWorker3(KeepAliveThread2 settings) {
        super();
        this.settings = settings;
    }

    @Override
    public Object doInBackground() {
        CUtils.sleep(12000L);
        while (!isCancelled()) {
            if (ServiceLocator.getLdapService() != null) {
                ServiceLocator.getLdapService().ping();
            }
            CTraceUtils.trace((short) 3, true, "#thread alive  #  ", CCalendarUtils.getCurrentTime() + ": keep alive bug tracking successful ()");
            CUtils.sleep(settings.interval);
        }
        return null;
    }

    @Override
    public void done() {
    }
}
