package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import org.w3c.dom.NodeList;

/**
 * Thread that updates the statistics. Basically a wrapper for
 * {@link CategoryStatsWorker}.
 * @see CategoryStatsWorker
 */
public class StatsUpdateThread
	extends CThread
	implements IConstantsThread, AppConstants, SelectionLevels
{
	/**
	 * Assigned only in start(). stop() relies on start() having run first.
	 */
	private CSwingWorker worker;

	/**
	 * Current state of the thread, initialized in the constructor.
	 */
	public CThreadState state;
	
	/**
	 * Inputs fixed at construction. The worker is given this thread.
	 */
	final NodeList nodeList;
	final short mode;
	final Vector selectedItems;

	/**
	 * Constructor for the thread class.
	 * @param state current state of the thread.
	 * @param completeList list of all items.
	 * @param mode selection mode.
	 * @param selectedItems the selected items.
	 */
	public StatsUpdateThread (CThreadState state, NodeList completeList, short mode, Vector selectedItems)
	{
		nodeList = completeList;
		this.mode = mode;
		this.selectedItems = selectedItems;

		CTraceUtils.trace((short) 3, true,
			"#thread stats  #  ", "constructing statistics thread...");
		message = "constructing thread...";
		this.state = state;
	}

	/**
	 * Stops the thread by canceling the associated worker.
	 */
	@Override
	public void stop()
	{
		worker.cancel(true);
	}

	/**
	 * Starts the thread by executing a {@link CategoryStatsWorker}.
	 */
	@Override
	public void start()
	{
		CTraceUtils.trace((short) 3, true,
			"#thread stats  #  ", "initiating update...");
		message = "initiating update...";
		// Each start creates a fresh worker and replaces the reference, so stop() cancels only the
		// latest one.
		worker = new CategoryStatsWorker(this);
		worker.execute();
	}
}
