/*
 * Timer listener that copies a CThread's progress value and message into a ProgressMonitor on each
 * tick. When the user cancels, it sets the shared state to 4 and notifies waiters. Whenever the
 * state is 4 on a tick, it closes the monitor, detaches and stops the timer, reloads the worker's
 * tree model, and then sets the state to 1 and notifies again.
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

public class ProgressPollListener implements IConstants, IConstantsThread, AppConstants, ActionListener
{
	private final TreeProvider worker;
	private final Timer refreshTimer;
	private final CThread thread;
	private final ProgressMonitor progressMonitor;
	private final CThreadState threadState;

	
	
	/** Constructor. */
	public ProgressPollListener(final TreeProvider worker, final Timer refreshTimer,
			final ProgressMonitor progressMonitor, final CThread thread, CThreadState threadState)
	{
		this.worker = worker;
		this.refreshTimer = refreshTimer;
		this.progressMonitor = progressMonitor;
		this.thread = thread;
		this.threadState = threadState;
	}


	@Override
	public void actionPerformed(ActionEvent evt)
	{
		int progress = thread.getProgressValue();
		progressMonitor.setProgress(progress);
		String message = thread.getMessage();
		// A null message keeps the previous note on screen.
		if (message != null) {
			progressMonitor.setNote(message);
		}
		if (progressMonitor.isCanceled()) {
			// The lock is required because notify throws IllegalMonitorStateException unless the
			// caller owns the monitor.
			synchronized (threadState) {
				threadState.setState((short) 4);
				threadState.notify();
			}
		}
		if (threadState.getState() == 4) {
			progressMonitor.close();
			// Keeps detaching and stopping until the timer no longer reports running.
			while(refreshTimer.isRunning()){
				refreshTimer.removeActionListener(this);
				refreshTimer.stop();
			}
			worker.getModel().reload();
			synchronized (threadState) {
				threadState.setState((short) 1);
				threadState.notify();
			}
		}
	}
}
