package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 *	A thread updating the DB schema
 */
public class SchemaUpdateThread extends CThread implements AppConstants, IConstantsThread{

  /**
   *	the CSwingWorker doing the update
   */
  private CSwingWorker    worker;

  /**
   *	the state of the thread
   */
  public CThreadState state;

  /**
   *	the names handed to the worker
   */
  public String[] names;
  
  /**
   *	the count handed to the worker
   */
  public int count;
  
  /**
   *	creates the schema updating thread (not started)
   */
  public SchemaUpdateThread(CThreadState state, String[] names, int count) { 
    // The constructor only stores the values. No worker exists until start is called.
    super();
    CTraceUtils.trace((short) 3, true, "#thread filter #  ", "constructing schema updating thread...");
    message = "constructing thread...";
    this.state = state;
    this.names = names;
    this.count = count;
  }
  
  /**
   *	stops the worker
   */
  @Override
  public void stop() { worker.cancel(true); }

  /**
   *	starts the worker
   */
  @Override
  public void start() {
    // Each call builds a new ScriptExecutionWorker that reads state, names and count from this
    // thread. stop cancels only the latest worker.
    CTraceUtils.trace((short) 1, true, "#thread filter #  ", "starting schema updating thread...");
    message = "starting updating...";
    worker = new ScriptExecutionWorker(this);
    worker.execute();
  }
  
}
