/*
 * Runs a file import as a CThread with the same lifecycle as the plain import thread, but its work
 * is done by a TestImportWorker3. It also carries mutable fields: a current index, id, label,
 * description and title, two flags for being inside a specification or a testcase, and a text
 * buffer. These start at -1, empty strings, false and an empty buffer, and no code in this class
 * reads or changes them.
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

public class XmlImportThread
   extends CThread
   implements IConstantsThread, AppConstants {

   private CSwingWorker worker;
   public CThreadState state;
   public File file;

   final Vector intValues;

   /**
    * -1 is the starting value, before any index has been set.
    */
   int currentIndex = -1;
   String currentId = "";
   String currentLabel = "";
   String currentDescription = "";
   String currentTitle = "";
   /**
    * Both flags start false, and no code in this class sets them.
    */
   boolean insideSpecification = false;
   boolean insideTestcase = false;

   /**
    * Starts empty and grows only through code outside this class, since nothing here appends to
    * it.
    */
   StringBuffer textBuffer = new StringBuffer();

   public XmlImportThread(CThreadState state, File file) {
      CTraceUtils.trace((short) 3, true, "#thread import #  ", "constructing importing thread...");

      this.message = "constructing thread...";
      this.state = state;
      this.file = file;
      // Converted once from Globals.idStrings when the thread is built.
      this.intValues = CConversionUtils.vectorStringToVectorInt(Globals.idStrings);
   }

   @Override
   public void stop() {
      // Requires start to have run first, since worker is null until then.
      worker.cancel(true);
   }

   @Override
   public void start() {
      CTraceUtils.trace((short) 3, true, "#thread import #  ", "starting importing thread...");
      this.message = "starting importing...";
      // Each start builds a new TestImportWorker3 with this thread and calls execute on it.
      this.worker = new TestImportWorker3(this);
      worker.execute();
   }

}
