package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * State aware model that updates XStudio database version to next version.
 */
public class PatchWorker extends CSwingWorker {

    //------
    // data
    //------

    /** Information about the task this worker is executing. */
    final PatchTask task;

    /** Thread object. */
    private final CThread thread;

    //--------------
    // constructors
    //--------------

    /**
     * Constructor.
     * @param p_task The task executed in the thread
     * @param p_thread The thread in which work occurs
     */
    public PatchWorker(final PatchTask p_task, final CThread p_thread) {
        super();
        task = p_task;
        thread = p_thread;
    }

    //--------------------------------
    // implementation of CSwingWorker
    //--------------------------------

    /**
     * Code executed in background.
     */
    @Override
    public Object doInBackground() {

        // run patch
        int update = 0;
        try {
            // Patches step one version at a time. For version 5, the class loaded is
            // com.zenrano.xstudio.patch.CPatch_5_6.
            ThreadJob patch =
                (ThreadJob)Class.forName(
                    "com.zenrano.xstudio.patch.CPatch_"
                        + task.m_nPatchMode
                        + "_"
                        + (task.m_nPatchMode + 1))
                    .newInstance();
            patch.setThread(thread);
            update = patch.apply();
            // Negative results collapse to -1; other values pass through unchanged.
            if (update < 0) {
                update = -1;
            }
        }
        catch (ClassNotFoundException cnfe) {
            // A missing patch class means this step needs no patch, and update stays 0.
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "no patch needed to update from " + task.m_nPatchMode + " to " + (task.m_nPatchMode + 1));
        }
        catch (IllegalAccessException iae) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't access patch from " + task.m_nPatchMode + " to " + (task.m_nPatchMode + 1));
        }
        catch (InstantiationException ine) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't instanciate patch from " + task.m_nPatchMode + " to " + (task.m_nPatchMode + 1));
        }

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (0=success; -1=failure): " + update);

        // cleanup
        task.message = "terminating patching...";
        // The state change and notify run while holding task.state's monitor, which notify
        // requires. The message is written first, so a woken waiter already sees it.
        synchronized (task.m_threadState) {
            task.m_threadState.setState((short) 4);
            task.m_threadState.notify();
        }

        return null;
    }

    /** 
     * On completion, inform launching class.
     */
    @Override
    public void done() {

        // inform launching class
        AppContext.updateFinished = true;
    }
}
