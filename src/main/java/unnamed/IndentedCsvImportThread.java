/*
 * Holds the state of one import run over a CSV file and drives it through an
 * IndentedCsvImportWorker. start creates a new worker around this object and executes it, and stop
 * cancels that worker.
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

public class IndentedCsvImportThread extends CThread implements AppConstants, IConstantsThread {

  private CSwingWorker worker;
  public CThreadState state;
  public File file;
  final Vector ids;
  int currentIndex = -1;
  String name = "";
  String description = "";
  String path = "";
  String status = "";
  boolean finished = false;
  boolean failed = false;
  StringBuffer log = new StringBuffer();

  public IndentedCsvImportThread(CThreadState state, File file) {
    CTraceUtils.trace((short) 3, true, "#thread import #  ", "constructing importing thread...");
    this.message = "constructing thread...";
    this.state = state;
    this.file = file;
    // The import ids are read from AppContext.importIds only once, when this object is built, so
    // later changes there are not seen.
    ids = CConversionUtils.vectorStringToVectorInt(AppContext.importIds);
  }

  /**
   * start must have run first, because worker is only assigned there.
   */
  public void stop() {
    worker.cancel(true);
  }

  public void start() {
    CTraceUtils.trace((short) 3, true, "#thread import #  ", "starting importing thread...");
    this.message = "starting importing...";
    worker = new IndentedCsvImportWorker(this);
    worker.execute();
  }
}
