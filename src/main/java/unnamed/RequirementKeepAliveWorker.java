package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

/**
 * keep alive process used to keep the bug tracking connection alive
 * @see CSwingWorker
 */
class RequirementKeepAliveWorker extends CSwingWorker {

    final RequirementKeepAliveThread owner;

    RequirementKeepAliveWorker(final RequirementKeepAliveThread thread) {
        super();
        this.owner = thread;
    }

    /**
     * main work to do for this swing task
     */
    @Override
    public Object doInBackground() {
        // The worker waits 12 seconds before the first keep-alive. Cancellation is checked only
        // after this wait.
        CUtils.sleep(12000L);
        while (!isCancelled()) {
            // If the DAO is absent, the keep-alive call is skipped for this pass.
            if (ServiceRegistry.getTreeDao() != null) {
                ServiceRegistry.getTreeDao().keepAlive();
            }
            CTraceUtils.trace((short) 3, true, "#thread alive  #  ", CCalendarUtils.getCurrentTime() + ": keep alive bug tracking successful ()");
            // owner.interval is read again on every pass. Cancellation is noticed only between
            // sleeps, so stopping can take up to one full interval.
            CUtils.sleep(owner.interval);
        }
        return null;
    }

    /**
     * method called at the end of the swing worker task.
     */
    @Override
    public void done() {        
    }
}
