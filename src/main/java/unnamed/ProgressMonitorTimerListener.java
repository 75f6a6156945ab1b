/*
 * Timer callback that, on each tick, copies a CThread's progress value and message into a
 * ProgressMonitor. When the user cancels, it sets the shared state to 4. Once state 4 is seen, it
 * closes the monitor, detaches and stops the timer, then sets state 1, notifying a waiter after
 * each state change.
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

/**
 * Updates the ProgressMonitor as long as the thread is running...
 */
public class ProgressMonitorTimerListener
        implements IConstants, IConstantsThread, ActionListener {

    private final Timer timer;
    private final CThread thread;
    private final ProgressMonitor monitor;
    private final CThreadState threadState;

    public ProgressMonitorTimerListener(Timer timer,
                                  ProgressMonitor monitor,
                                  CThread thread, CThreadState threadState) {
        this.timer = timer;
        this.monitor = monitor;
        this.thread = thread;
        this.threadState = threadState;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.monitor.setProgress(this.thread.getProgressValue());

        String message = this.thread.getMessage();

        // A null message leaves the previous note on the monitor.
        if (message != null) this.monitor.setNote(message);

        if (this.monitor.isCanceled()) {
            synchronized (this.threadState) {
                this.threadState.setState((short) 4);
                this.threadState.notify();
            }
        }

        // Because this check follows the cancel handling, a cancel closes the monitor on the same
        // tick rather than the next one.
        if (this.threadState.getState() == 4) {
            this.monitor.close();

            // The loop repeats until the timer reports it has stopped. Removing this listener
            // first keeps any later tick from reaching it.
            while (this.timer.isRunning()) {
                this.timer.removeActionListener(this);
                this.timer.stop();
            }

            synchronized (this.threadState) {
                this.threadState.setState((short) 1);
                this.threadState.notify();
            }
        }
    }
}
