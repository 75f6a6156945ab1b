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
 * Timer listener updating a progress monitor from a running thread.
 */
public class ProgressWatcher implements IConstants, IConstantsThread, AppConstants, ActionListener {
	
	private final Timer timer;
	private final ProgressMonitor monitor;
	private final CThread thread;
	private final CThreadState state;
	
	/**
	 * Constructor
	 * @param progressTimer				timer firing the progress updates
	 * @param notePad					progress monitor
	 * @param runThread				thread to update monitor progress value and get current message to display
	 * @param progressState		thread state shared with the running thread
	 */
	public ProgressWatcher(Timer progressTimer, ProgressMonitor notePad, CThread runThread, CThreadState progressState) {
		this.timer = progressTimer;
		this.monitor = notePad;
		this.thread = runThread;
		this.state = progressState;
	}
	
	/* ############ */
	/* # handlers # */
	/* ############ */
	
	/**
	 * Displays the current progress and message of the associated thread
	 * and stops the timer once the thread state is set to 4.
	 * 
	 * @param evt the triggering timer event
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		
		// Runs on every timer tick and copies progress and message from the thread. A null message
		// leaves the previous note shown.
		monitor.setProgress(thread.getProgressValue());
		String current = thread.getMessage();
		if (current != null)
			monitor.setNote(current);
		
		if(monitor.isCanceled()) {
			/* notify the thread that the user cancelled */
			synchronized(state) {
				// State 4 is set and notified under the state's lock, so a thread waiting on it
				// wakes up. The same tick then runs the cleanup below.
				state.setState((short) 4);
				state.notify();
			}
		} 
		
		/* clean up once the thread is stopped */ 
		if(state.getState() == 4) {
			/* close progress monitor */
			monitor.close();
			/* clean timer events */
			while(timer.isRunning()) {
				// The loop repeats until the timer reports it is no longer running.
				timer.removeActionListener(this);
				timer.stop();
			}
			/* release synch */
			synchronized(state) {
				// Moving the state off 4 means a tick still queued will not run the cleanup again.
				state.setState((short) 1);
				state.notify();
			}
		}
	}

}
