/*
 * Thread wrapper whose start creates and executes a fresh ProtocolWorker bound to this thread,
 * updating the inherited message, and whose stop cancels that worker.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * thread starting the protocol handler in a swing worker
 */
public class ProtocolThread 
extends CThread 
implements IConstantsThread, AppConstants, SelectionLevels
{
	/**
	 * worker running the protocol handler
	 */
	private CSwingWorker worker;

	public ProtocolThread() 
	{
		super();
		CTraceUtils.trace((short) 3, true, "#thread protoc.#  ", "constructing protocol thread...");
		message= "constructing thread...";
	}
  
	@Override
	public void stop() 
	{
		// Relies on start having run first, since worker is assigned only there.
		worker.cancel(true);
	}
  
	@Override
	public void start() 
	{
		CTraceUtils.trace((short) 3, true, "#thread protoc.#  ", "starting ads thread...");
		message= "starting protocol handler...";
		// Each start replaces worker, so stop cancels only the most recent one.
		worker= new ProtocolWorker(this);
		worker.execute();
	}
}
