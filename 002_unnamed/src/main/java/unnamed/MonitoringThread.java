package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

/**
 * A thread class which monitors a session
 */
public class MonitoringThread extends CThread implements IConstantsResults, IConstantsThread, JobRunnable
{
	private final String session;
	private final Vector servers;
	private final Vector addresses;
	final Vector monitors;
	private final String label;

	private CSwingWorker worker;
	private final TimerController2 monitorSession;

	// ----------------------------------------------------
	// Public interface
	// ----------------------------------------------------
	/**
	 * The default constructor for this class. It initializes the monitored session and instantiates one monitor per server.
	 * 
	 * @param session
	 *            The session to be monitored.
	 * @param servers
	 *            The servers to be monitored
	 * @param addresses
	 *            The addresses of the servers
	 */
	public MonitoringThread(String session, Vector servers, Vector addresses)
	{
		this.session = session;
		this.servers = servers;
		this.addresses = addresses;
		label = "Monitoring";

		CTraceUtils.trace((short) 3, true, "#montrng thread#  ", ">>> Instanciating a new thread for " + label);

		monitors = new Vector();

		CTraceUtils.trace((short) 3, true, "#montrng thread#  ", "    - campaign session: " + session);

		String monitorId;
		// Each address is paired with the server at the same index, so servers must have at least
		// as many entries as addresses.
		for (int i = 0; i < addresses.size(); i++)
		{
			CTraceUtils.trace((short) 3, true, "#montrng thread#  ", "    - monitored server: " + (String) servers.get(i) + " (" + (String) addresses.get(i)
					+ ")");

			// Get the monitor instance id of this server among this session
			monitorId = ServiceLocator.getDatabaseService().getMonitorId(session, (String) servers.get(i));

			CTraceUtils.trace((short) 3, true, "#montrng thread#  ", "    - monitor id      : " + monitorId);

			// Instanciate this monitor
			try
			{
				// A monitor is created only for a positive numeric id. A non-numeric id is logged
				// and that server is skipped, while zero or negative ids are skipped without a
				// trace.
				if (Integer.parseInt(monitorId) > 0)
				{
					// 161 is the standard SNMP agent port.
					monitors.add(new SnmpManager(monitorId, (String) addresses.get(i), 161));
				}
			}
			catch (NumberFormatException ex)
			{
				CTraceUtils.trace((short) 1, true, "#montrng thread#  ", "couldn't find appropriate monitorId");
			}
		}

		// Instantiate the timer but do not start it: it is started by start()
		monitorSession = new TimerController2(this);
	}

	@Override
	public void stop()
	{
		// The worker is assigned only in start(), so calling stop() before start() throws a
		// NullPointerException.
		worker.cancel(true);

		// Release all monitors
		for (int i = 0; i < monitors.size(); i++)
		{
			((SnmpManager) monitors.get(i)).release();
		}
	}

	/**
	 * This method starts the timer for the first time.
	 */
	@Override
	public void start()
	{
		CTraceUtils.trace((short) 3, true, "#montrng thread#  ", "starting monitoring thread...");

		// Start the timer from now
		monitorSession.start();

		// Start the worker to make current monitoring cycle
		worker = new PollingWorker(this);
		worker.execute();
	}

	// Accessors
	// ---------
	/**
	 * This method returns the session name.
	 */
	public String getSession()
	{
		return session;
	}
}
