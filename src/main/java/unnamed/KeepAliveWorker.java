/*
 * Runs in the background until cancelled: after an initial CUtils.sleep(4000L), it calls the user
 * DAO's keepAlive and then sleeps owner.interval on each pass, and every positive result is traced
 * and followed by a garbage collection request.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

/**
 * Periodically keeps the application session alive and forces a garbage collection.
 */
class KeepAliveWorker extends CSwingWorker
{
    final DatabaseKeepAliveThread owner;

    KeepAliveWorker(DatabaseKeepAliveThread owner)
    {   super();
        this.owner = owner;
    }

    @Override
    public Object doInBackground() {
        CUtils.sleep(4000L);

        while (!isCancelled())
        {
            // While no user DAO is registered, each pass only sleeps.
            if (ServiceRegistry.getUserDao() != null)
            {
                int k = ServiceRegistry.getUserDao().keepAlive();
                if (k>0)
                {   CTraceUtils.trace((short) 3, true, "#thread alive  #  ",
                        CCalendarUtils.getCurrentTime()+": keep alive application successful (" + k + ")");

                    // forced garbage collection
                    CTraceUtils.trace((short) 3, true, "#thread alive  #  ",
                            "*** forced garbage collection ***");
                    System.gc();
                }
            }
            // The interval is read on every pass, so a change to owner.interval applies from the
            // next wait on.
            CUtils.sleep(owner.interval);
        }
        return null;
    }

    @Override
    public void done() {
        // undo nothing
    }
}
