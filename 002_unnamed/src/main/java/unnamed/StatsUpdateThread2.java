/*
 * Runs a statistics update for the index range fromIndex to toIndex. On start it hands itself to a
 * new StatsUpdateWorker and executes it, and on stop it cancels that worker.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

public class StatsUpdateThread2
	extends CThread
  implements IConstantsThread
            ,AppConstants
						,SelectionLevels
{
  private CSwingWorker worker;

  final int  fromIndex;
  final int  toIndex;

  public StatsUpdateThread2( final int fromIndex
                          , final int toIndex)
	{
    this.fromIndex = fromIndex;
    this.toIndex = toIndex;
		message = "constructing thread...";
	}

  @Override
  public void stop()
  {
    // stop needs start to have run first, because worker is only assigned in start.
    worker.cancel(true);
	}

	@Override
	public void start()
	{
		CTraceUtils.trace( (short) 3, true, "#thread stats  #  ", "initiating updating statistics...");
    message = "updating statistics...";

    worker = new StatsUpdateWorker(this);

    worker.execute();
	}
}
