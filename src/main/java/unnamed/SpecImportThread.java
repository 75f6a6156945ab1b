/*
 * Runs a spec import on a background worker. The constructor captures the thread state, the XML
 * node and the ids converted from AppContext.gImportStrings. start creates a new SpecImportWorker
 * given this object and executes it, and stop calls cancel(true) on it. stop must follow start,
 * because worker is only assigned in start.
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

public  class SpecImportThread extends CThread implements AppConstants, IConstantsThread {

   private CSwingWorker worker ;
   public CThreadState state ;
   public Node node ;

   /**
    * Filled once at construction, so it reflects gImportStrings as it was when the thread was
    * created.
    */
   final Vector importedIds ;

   public SpecImportThread(CThreadState p_state, Node p_node) {
      super() ;
      CTraceUtils.trace((short) 3, true, "#thread import #  ", "constructing importing thread...") ;
      message = "constructing thread..." ;
      state = p_state ;
      node = p_node ;
      importedIds = CConversionUtils.vectorStringToVectorInt(AppContext.gImportStrings) ;
   }

   @Override
   public void stop() {
      worker.cancel(true) ;
   }

   @Override
   public void start() {
      CTraceUtils.trace((short) 3, true, "#thread import #  ", "starting importing thread...") ;
      message = "starting importing..." ;
      // Each start replaces worker, so stop always acts on the most recent worker.
      worker = new SpecImportWorker(this) ;
      worker.execute() ;
   }
}
