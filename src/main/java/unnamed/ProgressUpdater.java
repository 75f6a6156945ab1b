/*
 * Timer listener that mirrors a CThread's progress and message in a ProgressMonitor and manages
 * shutdown through a shared CThreadState. Each tick copies the progress value and any non-null
 * note. If the user cancelled, the state is set to 4 and waiters are notified. Whenever the state
 * is 4, the monitor is closed, the timer is detached and stopped, and the state is set to 1.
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

public class ProgressUpdater
  implements
    AppConstants,
    IConstants,
    IConstantsThread,
    ActionListener
{

    private final Timer timer;
    private final CThread worker;
    private final ProgressMonitor monitor;
    private final CThreadState state;

    public ProgressUpdater(
            Timer timer,
            ProgressMonitor monitor,
            CThread worker,
            CThreadState state
        )
    {
        this.timer = timer;
        this.monitor = monitor;
        this.worker = worker;
        this.state = state;
    }

	@Override
	public void actionPerformed(ActionEvent event) {
        monitor.setProgress(worker.getProgressValue());

        String s = worker.getMessage();
        if (s != null) {
            monitor.setNote(s);
        }

        if (monitor.isCanceled()) {
            // Let's ask to stop the thread...
            synchronized(state) {
                state.setState((short) 4);
                state.notify();
            }
        }

        // Read again here, so a cancel set just above, or a 4 set elsewhere, leads to shutdown in
        // this same tick.
        if (state.getState() == 4) {
            monitor.close();

            // The listener is removed before stopping, so no later tick reaches it; the loop
            // repeats until the timer reports it is not running.
            while (timer.isRunning()) {
                timer.removeActionListener(this);
                timer.stop();
            }

            synchronized(state) {
                state.setState((short) 1);
                state.notify();
            }
        }
    }
}
