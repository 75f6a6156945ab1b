/*
 * Thread wrapper whose start creates and runs a RequirementKeepAliveWorker built on itself and
 * whose stop cancels that worker.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

public class RequirementKeepAliveThread extends CThread implements AppConstants, IConstantsThread, DisplayLevelsConstants
{
	private CSwingWorker worker;
	/**
	 * Only stored here; package-visible so code holding this thread can read it.
	 */
	final int interval;

	public RequirementKeepAliveThread(int interval)
	{
		this.interval=interval;
		
		CTraceUtils.trace((short) 3, true, "#thread alive  #  ", "constructing keep alive thread...");
		this.message= "constructing thread...";
	}

	@Override
	public void stop()
	{
		// Requires start to have run first, since worker is null until then.
		worker.cancel(true);
	}

	@Override
	public void start()
	{
			CTraceUtils.trace((short) 3, true, "#thread alive  #  ", "starting keep alive thread...");
			this.message= "starting keeping alive the SQL connection...";
			worker= new RequirementKeepAliveWorker(this);
			worker.execute();
	}
}
