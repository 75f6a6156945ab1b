/*
 * Runs a file import as a CThread whose work is done by a TestImportWorker. The constructor
 * records the shared thread state and the file, and converts Globals.idStrings to integers. start
 * builds and executes a new worker, passing it this thread. stop cancels that worker, so it may
 * only be called after start.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.File;
import java.util.Vector;

public class ImportThread
   extends CThread
   implements IConstantsThread, AppConstants {

   private CSwingWorker worker;
   public CThreadState state;
   public File file;

   final Vector intValues;

   public ImportThread(CThreadState state, File file) {
      CTraceUtils.trace((short) 3, true, "#thread import #  ", "constructing importing thread...");

      this.message = "constructing thread...";
      this.state = state;
      this.file = file;
      // Integer form of Globals.idStrings, computed once when the thread is built.
      this.intValues = CConversionUtils.vectorStringToVectorInt(Globals.idStrings);
   }

   @Override
   public void stop() {
      // Cancels with the interrupt flag set; worker stays null until start has run.
      worker.cancel(true);
   }

   @Override
   public void start() {
      CTraceUtils.trace((short) 3, true, "#thread import #  ", "starting importing thread...");
      this.message = "starting importing...";
      // A new worker is created on every start and receives this thread as its only argument.
      this.worker = new TestImportWorker(this);
      worker.execute();
   }

}
