/*
 * Runs a folder import as a CThread. start builds a FolderImportWorker around this thread and
 * executes it, and stop cancels that worker with interruption allowed.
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

public class ImportThread2 extends CThread implements IConstantsThread, AppConstants {
    private CSwingWorker worker;
    public CThreadState state;

    public Node node;

    final Vector ids;

    public ImportThread2(CThreadState state, Node node) {
        CTraceUtils.trace((short) 3, true, "#thread import #  ", "constructing importing thread...");

        this.message = "constructing thread...";
        this.state = state;
        this.node = node;

        // The selected ids are read from AppContext and converted to integers once, at
        // construction.
        this.ids = CConversionUtils.vectorStringToVectorInt(AppContext.selectedIds);
    }

    /**
     * The worker is created only in start, so stop must come after start; each start replaces the
     * worker with a new one.
     */
    @Override
    public void stop() {
        this.worker.cancel(true);
    }

    @Override
    public void start() {
        CTraceUtils.trace((short) 3, true, "#thread import #  ", "starting importing thread...");

        this.message = "starting importing...";
        this.worker = new FolderImportWorker(this);
        this.worker.execute();
    }
}
