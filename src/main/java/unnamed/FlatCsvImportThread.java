/*
 * Runs a CSV import as a CThread. The constructor stores the thread state and file and converts
 * AppContext.indexStrings to integer indices once. start creates an ImportTestsWorker around this
 * object and executes it, and stop cancels that worker. The worker receives this instance, through
 * which state, file and indices are reachable.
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

public class FlatCsvImportThread extends CThread implements AppConstants, IConstantsThread {
    private CSwingWorker     worker;
    public CThreadState state;
    public File  file;
    final Vector indices;

    public FlatCsvImportThread(CThreadState state, File file) {
        CTraceUtils.trace((short) 3, true, "#thread import #  ", "constructing importing thread...");
        message      = "constructing thread...";
        this.state   = state;
        this.file    = file;
        // Converted once, at construction time.
        this.indices = CConversionUtils.vectorStringToVectorInt(AppContext.indexStrings);
    }

    @Override
    public void stop() {
        // worker is assigned only in start, so stop must come after start.
        worker.cancel(true);
    }

    @Override
    public void start() {
        CTraceUtils.trace((short) 3, true, "#thread import #  ", "starting importing thread...");
        message = "starting importing...";
        worker  = new ImportTestsWorker(this);
        worker.execute();
    }
}
