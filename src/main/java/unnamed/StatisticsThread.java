/*
 * Runs a statistics update through a background worker. The constructor only stores the nodes, the
 * update type, the selected items and the shared state, and sets a status message. start creates a
 * CategoryCaptureWorker around this object and executes it. stop cancels that worker, so start
 * must have run first, because worker is only set there.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import org.w3c.dom.NodeList;

public class StatisticsThread extends CThread implements AppConstants,IConstantsThread,DisplayLevelsConstants
{
   /**
    * Replaced on each call to start; stop acts only on the latest worker.
    */
   private CSwingWorker worker;

   public CThreadState state;
   
   /**
    * Package-visible and stored unchanged from the constructor as the update's input.
    */
   final NodeList nodes;
   final short updateType;
   final Vector selectedItems;
   
  /**
   * Constructeur
   * 
   * @param state
   *          etat du thread
   * @param nodes
   *          nodes
   * @param updateType
   *          type de mise a jour
   * @param selectedItems
   *          elements selectionnes
   */
  public StatisticsThread (CThreadState state, NodeList nodes, short updateType, Vector selectedItems)
  {
    this.nodes=nodes;
    this.updateType=updateType;
    this.selectedItems=selectedItems;

    CTraceUtils.trace((short) 3, true, "#thread stats  #  ", "constructing statistics thread...");
    this.message="constructing thread...";
    this.state=state;
  }

  /**
   * stop = arrete l'execution
   */
  @Override
  public void stop() 
  {
	  worker.cancel(true);
  }

  /**
   * start = lance l'execution
   */
  @Override
  public void start() 
  {
    CTraceUtils.trace((short) 3, true, "#thread stats  #  ", "initiating update...");
    this.message="initiating update...";
    // execution
	worker=new CategoryCaptureWorker(this);
	worker.execute();
  }
}
