/*
 * Background worker that, until cancelled, polls every connected SnmpManager in the monitoring
 * thread's list. It stores each monitor's metrics with that monitor's host and pauses 500 ms
 * between passes.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CUtils;

import java.util.List;

/**
 * Actual thread for reading monitoring data
 */
class SyncWorker extends CSwingWorker
{
    final MonitoringThread manager;

    SyncWorker(MonitoringThread thread)
    {
        super();
        manager = thread;
    }

    public Object doInBackground()
    {
        while (!isCancelled()) {
            // The list size is reread on each iteration, so the pass covers the list as it stands
            // while looping.
            for (int i=0; i < manager.monitors.size(); i++) {
                SnmpManager mon = (SnmpManager)manager.monitors.get(i);
                if (mon.isConnected()) {
                    List metrics =  mon.collectMetrics();
                    ServiceRegistry.getUserGroupDao().insertMonitoringResults(metrics, mon.getHost());
                }
            }
            CUtils.sleep(500);
        }
        return null;
    }
    
    public void done()
    {
    }
}
