/*
 * Sizes a progress bar to the session tree's total and starts a Swing timer that fires every 700
 * ms, with a ProgressTimerListener built from this object and the timer. The getters expose the
 * session, the bar and the toolbar. The bar and toolbar are fetched from the details panel once,
 * in the constructor.
 */
package unnamed;

import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 *   Drives the session progress bar from a periodic timer
 */
public class ExecutionProgress implements AppConstants
{
   private final SessionDetailsPanel context;
   private final NodeViewController session;
   private final JProgressBar progressBar;
   private int total;
   private final ToolbarPanel tracker;
   private Timer timer;


   public ExecutionProgress(NodeViewController session, SessionDetailsPanel context)   {
      this.session = session;
      this.context = context;

      this.progressBar = context.getProgressBar();    
      this.tracker = context.getToolbar();
   }

   public void start()   {
      // The total is cast to int before it becomes the bar's maximum.
      total = (int)session.getTree().getDetails().getTotal();

      progressBar.setMaximum(total);

      // update the progress bar every 700 ms
      timer = new Timer(700, null);
      ProgressTimerListener listener = new ProgressTimerListener(this, timer);
      timer.addActionListener(listener);

      timer.start();
   }

	public NodeViewController getSession()
	{
		return session;
	}


	public JProgressBar getProgressBar()
	{
		return progressBar;
	}


	public ToolbarPanel getTracker()
	{
		return tracker;
	}
}
