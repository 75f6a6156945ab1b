/*
 * Runs an import of an XML node as a CThread. The constructor stores the thread state and node and
 * converts AppContext.selectedIds to integers. start runs the work on a new ImportWorker given
 * this thread, and stop cancels that worker.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import org.w3c.dom.Node;

public class XmlTestImportThread extends CThread
                         implements AppConstants,
                                    IConstantsThread
{
  /**
   * worker.
   */
  private CSwingWorker worker;

  /**
   * state.
   */
  public CThreadState state;

  /**
   * node.
   */
  public Node         node;

  final Vector ids;
  
  /**
   * Constructs a new XmlTestImportThread object.
   * 
   * @param state the thread state
   * @param node the node to import
   */
  public XmlTestImportThread(final CThreadState state,
                       final Node node)
  {
    super();
    CTraceUtils.trace((short) 3,
                      true,
                      "#thread import #  ",
                      "constructing importing thread...");
    this.message = "constructing thread...";
    this.state = state;
    this.node = node;
    this.ids = CConversionUtils.vectorStringToVectorInt(AppContext.selectedIds);
  }

  @Override
  public void stop()
  {
    // worker is assigned only in start, so calling stop before start throws a
    // NullPointerException.
    worker.cancel(true);
  }

  @Override
  public void start()
  {
    CTraceUtils.trace((short) 3,
                      true,
                      "#thread import #  ",
                      "starting importing thread...");
    this.message = "starting importing...";
    // Each start creates a fresh worker and replaces the previous reference, so stop only reaches
    // the latest one.
    worker = new ImportWorker(this);

    worker.execute();
  }
}
