package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * This class is used to run the filtering as a separate thread
 */
public class FilterThread extends CThread implements AppConstants, IConstantsThread
{
  /**
   * Null until start() runs, so stop() must not be called before start().
   */
  private CSwingWorker worker;
  
  // owner of the filtering
  final TreeView owner;
    
  // current thread state object
  public CThreadState state;

  // the source node
  final SearchTreeNode sourceNode;
  // the target node
  final SearchTreeNode targetNode;
  
  /**
   * constructor: sets the filtering thread
   *
   * @param p_owner
   *            - the owner of the filtering
   * @param p_state
   *            - current thread state object
   * @param p_sourceNode
   *            - the source node
   * @param p_targetNode
   *            - the target node
   */
  public FilterThread(final TreeView p_owner, final CThreadState p_state,
      final SearchTreeNode p_sourceNode, final SearchTreeNode p_targetNode)
  {
    // trace the new instanciation
    CTraceUtils.trace((short) 3, true, "#thread filter #  ", "constructing filtering thread...");        
    // set the initial message
    this.message = "constructing thread...";
    
    // set thread state
    this.state = p_state;
    
    // set the owner
    this.owner = p_owner;
    // set the source node
    this.sourceNode = p_sourceNode;
    // set the target node
    this.targetNode = p_targetNode;
  }

  
  
  /**
   * stops the thread
   */
  public void stop()
  { 
    // Passing true allows the running worker to be interrupted, not just prevented from starting.
    worker.cancel(true);
  }
  
  
  /** 
   * start the thread 
   */
  public void start()
  {
    // trace the start
    CTraceUtils.trace((short) 3, true, "#thread filter #  ", "starting filtering thread...");
    // set the starting message
    message = "starting filtering...";

    // create the worker and start it
    worker = new FilterWorker(this);                
    // Each start() creates a new worker; only the latest one can be cancelled through stop().
    worker.execute();
  }

}
