/*
 * Swing Timer listener that copies a worker thread's progress value and message into a
 * ProgressMonitor on each tick. It shares threadState with the worker: a cancel in the monitor
 * sets state 4 and notifies under the state's lock. Once state 4 is seen, it closes the monitor,
 * detaches and stops the timer, refreshes the owner's tree model, then sets state 1 and notifies
 * again.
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
 * Timer pour la gestion de la progression des threads
 */
public class ThreadProgressUpdater implements AppConstants, IConstants, IConstantsThread, ActionListener {
  private final TreeView owner;
  private final Timer timer;
  private final CThread thread;
  private final ProgressMonitor progressMonitor;
  private final CThreadState threadState;

  public ThreadProgressUpdater(final TreeView tree, final Timer timer, final ProgressMonitor progressMonitor,
                               final CThread thread, final CThreadState threadState) {
    this.owner = tree;
    this.timer = timer;
    this.progressMonitor = progressMonitor;
    this.thread = thread;
    this.threadState = threadState;
  }//constructor

  @Override
  public void actionPerformed(ActionEvent ae) {
    progressMonitor.setProgress(thread.getProgressValue());
    String work = thread.getMessage();
    // A null message keeps the note already shown.
    if (work != null) {
      progressMonitor.setNote(work);
    }
    if (progressMonitor.isCanceled()) {
      synchronized (threadState) {
        threadState.setState((short) 4);
        threadState.notify();
      }//synchronized
    }//if

    // Checked outside the lock, so a state of 4 set by the worker ends the run the same way as a
    // cancel.
    if (threadState.getState() == 4) {
      progressMonitor.close();
      while (timer.isRunning()) {
        timer.removeActionListener(this);
        timer.stop();
      }
      owner.getTree().refreshModel();
      synchronized (threadState) {
        threadState.setState((short) 1);
        threadState.notify();
      }
    }//if
  }//actionPerformed
}//class
