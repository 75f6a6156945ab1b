/*
 * Runs one schema patch step in the background by looking up the step's class by name from the
 * current patch mode and the next one, so patchMode 5 loads com.zenrano.xstudio.patch.CPatch_5_6,
 * which must be a ThreadController with a no-argument constructor. The worker hands it the
 * CThread, runs it through getThreadCount and normalises the result. It then signals completion
 * through the shared SchemaPatchThread: it sets the message and state 4 on that object's state and
 * wakes one waiting thread. done() afterwards raises the global AppContext.patchFinished flag.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Worker applying the patch from the current version to the next one.
 */
public class PatchWorker extends CSwingWorker {
    /** state of the running update */
    final SchemaPatchThread updateState;
    
    /** thread handed to the patch */
    private final CThread thread;
    
    

    /**
     * Constructor
     */
    public PatchWorker(SchemaPatchThread state, CThread t) {
        super();
        this.updateState = state;
        this.thread = t;
    }
    
  
    /**
     * @see javax.swing.SwingWorker#doInBackground()
     * @return always null
     */
    @Override
    public Object doInBackground() {
        // Starts at 0, and none of the three catch blocks below changes it, so a step without a
        // patch class is traced with result 0.
        int result = 0;
        
        try {
            // create patch instance
            ThreadController patch = (ThreadController)Class.forName("com.zenrano.xstudio.patch.CPatch_" + this.updateState.patchMode + "_" + (this.updateState.patchMode + 1)).newInstance();
            patch.setThread(this.thread);
            
            // run the patch (0 = success, negative = failure)
            result = patch.getThreadCount();
            // Any negative count collapses to -1, so -3 becomes -1, matching the 0/-1 scheme
            // printed by the trace below.
            if (result < 0) {
                result = -1;
            }
        }
        
        catch(ClassNotFoundException e) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "no patch needed to update from " + this.updateState.patchMode + " to " + (this.updateState.patchMode + 1));
        }
        
        catch(IllegalAccessException e) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't access patch from " + this.updateState.patchMode + " to " + (this.updateState.patchMode + 1));
        }
        
        catch(InstantiationException e) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't instanciate patch from " + this.updateState.patchMode + " to " + (this.updateState.patchMode + 1));
        }
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (0=success; -1=failure): " + result);
        
        
        
        this.updateState.message = "terminating patching...";
        // notify() needs the monitor of the state object, otherwise it throws
        // IllegalMonitorStateException; a thread waiting on that object sees state 4 once it is
        // woken.
        synchronized(this.updateState.state) {
            this.updateState.state.setState((short) 4);
            this.updateState.state.notify();
        }
        return null;
    }
    
    
    /**
     * Flags the patching as finished.
     */
    @Override
    public void done() {
        AppContext.patchFinished = true;
    }
}
