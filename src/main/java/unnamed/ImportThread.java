package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Imports items in a background task.
 */
public class ImportThread
    extends CThread
    implements
        AppConstants
        ,IConstantsThread
{
    /** Represents the importing worker. */
    private CSwingWorker worker;
    /** Represents the state of the thread. */
    public CThreadState state;
    /** Represents the XML node handled by the thread. */
    public Node node;
    /** Represents the list of identifiers. */
    final Vector ids;
    
    
    /**
     * Initialize the thread.
     */
    public ImportThread(
        final CThreadState state,
        final Node node)
    {
        super();
        CTraceUtils.trace((short) 3, true, "#thread import #  ", "constructing importing thread...");
        message = "constructing thread...";
        this.state = state;
        this.node  = node;
        ids = CConversionUtils.vectorStringToVectorInt(
            AppContext.idStrings
        );
    }

    @Override
    public void stop() {
        // Valid only after start(), because worker is assigned there; before that this call throws
        // NullPointerException.
        worker.cancel(true);
    }

    @Override
    public void start() {
        CTraceUtils.trace((short) 3, true, "#thread import #  ", "starting importing thread...");
        message = "starting importing...";
        
        // Each start creates a new worker and replaces the field, so stop() only cancels the most
        // recent worker.
        worker = new RequirementImportWorker(this);
        worker.execute();
    }

}
