/*
 * Drives the progress bar of a campaign session panel. start() sets the bar's maximum to the
 * number of nodes in the context tree, then fires a Swing timer every 700 ms. The timer's listener
 * is given this controller and the timer, and the getters expose the context, the bar and the
 * toolbar counter to it.
 */
package unnamed;

import javax.swing.JProgressBar;
import javax.swing.Timer;

public class ProgressController implements AppConstants {
	private final CampaignSessionPanel source;
	
	private final TreeDataSource context;
	
	private final JProgressBar progressBar;
	
	private int maximum;
	
	private final ToolBarPanel counter;
	
	private Timer timer;
	public ProgressController(TreeDataSource context, CampaignSessionPanel source) {
		this.context = context;
		this.source = source;
		progressBar = source.getProgressBar();
		counter = source.getActionButtons();
	}
	
	public void start() {
		maximum = (int) context.getTree().getNodes().getCount();
		progressBar.setMaximum(maximum);
		// The timer is created without a listener because the listener needs the timer reference,
		// so it is attached afterward.
		timer = new Timer(700, null);
		CampaignProgressListener l = new CampaignProgressListener(this, timer);
		timer.addActionListener(l);
		timer.start();
	}
	
	public TreeDataSource getContext() {
		return context;
	}
	
	public JProgressBar getProgressBar() {
		return progressBar;
	}
	
	public ToolBarPanel getCounter() {
		return counter;
	}
}
