/*
 * Wraps a schema update in the CThread start/stop lifecycle. The constructor only stores the
 * thread state, the names array and the update mode in public fields. start creates and runs a new
 * SqlScriptWorker given this thread, and stop cancels that worker.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

public class SchemaUpdateThread extends CThread implements IConstantsThread, AppConstants
{
  private CSwingWorker worker;

  public CThreadState state;

  public String[] names;

  public int updateMode;

  public SchemaUpdateThread( CThreadState state, String[] names, int updateMode )
  {
    super( );
    CTraceUtils.trace( (short) 3, true, "#thread filter #  ", "constructing schema updating thread..." );

    message = "constructing thread...";

    this.state = state;
    this.names = names;
    this.updateMode = updateMode;
  }

  /**
   * Stops thread by cancelling its worker.
   */
  @Override
  public void stop( )
  {
    // worker is assigned only in start, so stop must follow start.
    worker.cancel( true );
  }

  /**
   * Starts the schema updating worker.
   */
  @Override
  public void start( )
  {
    CTraceUtils.trace( (short) 1, true, "#thread filter #  ", "starting schema updating thread..." );

    message = "starting updating...";
    // Each start call builds a fresh worker and replaces the previous reference.
    worker = new SqlScriptWorker(this);
    worker.execute();
  }
}
