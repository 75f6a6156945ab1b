/*
 * Timer callback that copies a CThread's progress value and message into a ProgressMonitor on each
 * tick, and uses the shared CThreadState to end the monitoring. The Timer must be the one this
 * listener is registered on, since shutdown detaches this listener from it and stops it.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ProgressMonitor;
import javax.swing.Timer;

public class ProgressTimerListener implements IConstants, IConstantsThread, ActionListener {

    private final Timer timer;

    private final ProgressMonitor progressMonitor;

    private final CThread thread;

    private final CThreadState threadState;

    public ProgressTimerListener(Timer timer, ProgressMonitor progressMonitor, CThread thread, CThreadState threadState) {

        this.timer = timer;

        this.progressMonitor = progressMonitor;

        this.thread = thread;

        this.threadState = threadState;
    }

    public void actionPerformed(ActionEvent e) {

        progressMonitor.setProgress(thread.getProgressValue());

        String message = thread.getMessage();

        // A null message keeps the note from the previous tick.
        if (message != null) {
            progressMonitor.setNote(message);
        }

        if (progressMonitor.isCanceled()) {

            // The state is changed under the state object's lock and followed by notify, which
            // wakes one thread waiting on that object.
            synchronized (threadState) {
                threadState.setState((short) 4);
                threadState.notify();
            }
        }

        // Reached both after the cancel just above and when another party set state 4. In the
        // cancel case both changes happen in the same tick, ending with state 1.
        if (threadState.getState() == 4) {

            progressMonitor.close();

            // Repeats until the timer reports it is no longer running.
            while (timer.isRunning()) {

                timer.removeActionListener(this);

                timer.stop();
            }

            synchronized (threadState) {
                threadState.setState((short) 1);
                threadState.notify();
            }
        }
    }
}
