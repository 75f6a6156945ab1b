package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * <p>thread class used to compute statistics.</p>
 */

public class StatisticsUpdateThread extends CThread implements AppConstants, IConstantsThread, DisplayLevelsConstants
{
  // properties
  private CSwingWorker worker;
  final int rangeStart, rangeEnd;

  // constructors

  /**
   * <p>constructs thread for the given range</p>
   */
  public StatisticsUpdateThread(int start, int end)
  {
    // The range bounds are final and fixed at construction.
    this.rangeStart = start;
    this.rangeEnd = end;
    message = "constructing thread...";
  }

  // thread methods

  /**
   * <p>stops thread</p>
   */
  @Override
  public void stop()
  {
    // worker is assigned only in start(), so stop() must follow start().
    worker.cancel(true);
  }

  /**
   * <p>starts execution of thread</p>
   */
  @Override
  public void start()
  {
    CTraceUtils.trace((short) 3, true, "#thread stats  #  ", "initiating updating statistics...");

    message = "updating statistics...";

    // Each start creates a fresh worker and replaces the reference, so stop() cancels only the
    // latest one.
    worker = new StatisticsUpdater(this);
    worker.execute();
  }
}
