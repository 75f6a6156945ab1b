package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * This thread runs the tree filtering worker in background.
 *
 */
public class FilterThread
        // Inheritance
        extends CThread
        // Implementations
        implements IConstantsThread, AppConstants {

    // == Fields ==
    /** Swing worker. */
    private CSwingWorker worker;

    /** Owner object were to apply the computation result. */
    final TreeProvider owner;

    /** State controlling the thread. */
    public CThreadState state;

    /** start node to search. */
    final FilterableTreeNode startNode;

    /**
     * Stored with startNode; the worker reaches both only through this object, which start()
     * passes to it.
     */
    final FilterableTreeNode endNode;

    // == Init ==
    /**
     * Ctor.
     *
     * @param owner The panel to be updated.
     */
    public FilterThread(final TreeProvider owner,
                        final CThreadState subState,
                        final FilterableTreeNode startNode,
                        final FilterableTreeNode endNode) {

        CTraceUtils.trace(
                (short) 3,
                true,
                "#thread filter #  ",
                "constructing filtering thread...");
        super.message = "constructing thread...";

        // Keeps the caller's state object itself, so state changes are shared with the caller.
        this.state = subState;
        this.owner = owner;
        this.startNode = startNode;
        this.endNode = endNode;

    }

    // == Control ==
    /**
     * Stops the thread
     */
    @Override
    public void stop() {

        // Only valid after start(), because worker is created there and is null before.
        worker.cancel(true);

    }

    /**
     * Starts the thread.
     */
    @Override
    public void start() {

        CTraceUtils.trace(
                (short) 3,
                true,
                "#thread filter #  ",
                "starting filtering thread...");
        super.message = "starting filtering...";

        // Create & launch worker
        worker =
                new TreeFilterWorker(this);
        worker
                .execute();

    }

}
