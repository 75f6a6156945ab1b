package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

/**
 * Background thread that keeps the user session active with the server.
 *
 * <p>The worker runs a loop that contacts the server at the interval 
 * defined by its {@link KeepAliveThread3}. If the server responds successfully, 
 * a diagnostic message is printed and garbage collection is triggered.
 *
 * <p>The worker terminates when it is cancelled.
 *
 * @see KeepAliveThread3
 * @see CSwingWorker
 */
class KeepAliveWorker2 extends CSwingWorker
{
	// Attributes
	/** Object that started this thread; provides the polling interval. */
	final KeepAliveThread3 monitor;

	//Constructors
	/**
	 * Creates a new background keep-alive thread.
	 *
	 * @param dlg the object providing the polling interval
	 */
	KeepAliveWorker2(KeepAliveThread3 dlg)
	{
		super();
		this.monitor = dlg;
	}

	//Methods
	/**
	 * Polls the server periodically until the worker is cancelled. 
	 * On each cycle, attempts to contact the server. 
	 * If successful, logs the response and triggers garbage collection.
	 *
	 * @return {@code null} always
	 */
	@Override
	public Object doInBackground()
	{
		//wait before starting
		CUtils.sleep(4 * 1000L);

		// Cancellation is checked only once per cycle, after the sleep, so the loop can run up to
		// one more interval before it ends.
		while(!this.isCancelled())
		{
			// With no query service the call is skipped, but the loop keeps sleeping and tries
			// again on the next cycle.
			if(ServiceLocator.getQueryService() != null)
			{
				int result = ServiceLocator.getQueryService(
					).keepAlive();
				// A result of zero or below is neither logged nor allowed to end the loop.
				if(result > 0)
				{
					CTraceUtils.trace((short) 3, true, "#thread alive  #  ", //$NON-NLS-1$
						CCalendarUtils.getCurrentTime() + ": keep alive application successful (" + result + ")"); //$NON-NLS-1$ //$NON-NLS-2$

					CTraceUtils.trace((short) 3, true, "#thread alive  #  ", "*** forced garbage collection ***"); //$NON-NLS-1$ //$NON-NLS-2$
					java.lang.System.gc();
				}
			}
			// The interval is read again on every cycle, so a change applies from the next sleep.
			CUtils.sleep(monitor.interval);
		}
		return null;
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void done(){}
}
