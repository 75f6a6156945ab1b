package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.IConstantsThread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JProgressBar;
import javax.swing.Timer;

import org.w3c.dom.NodeList;

/**
 * Implements an {@link java.awt.event.ActionListener} used for controlling
 * behaviour of the campaign progress bar and tool bar buttons, driven by a
 * Swing {@link javax.swing.Timer}.
 */
public class CampaignProgressListener
	implements IConstants, IConstantsThread, AppConstants, ActionListener
{
	private final ProgressController campaignController;
	private final Timer timer;
	private final JProgressBar progressBar;
	
	/**
	 * Guards the once-per-run node marking in the running branch. Reset when the campaign
	 * terminates.
	 */
	private boolean firstRun = true;
	/**
	 * Makes the node be marked paused once per pause. Re-armed on every tick that reports status
	 * "2".
	 */
	private boolean pauseNotified = true;

	/**
	 * Indicates whether all test cases in the campaign are based on manual
	 * execution (as opposed to automatic). Calculated in constructor.
	 */
	private boolean allManualJars;

	private final TreeDataSource campaignRun;
	private final int campaignId;
	private final CampaignTreePanel campaignInfo;
	private final FilterableTreeNode campaignNode;
	private final short campaignType;

	private final int testCaseCount;
	/**
	 * Set once the single-agent progress maximum has been computed. Until then the computation is
	 * retried on each running tick.
	 */
	private boolean dataLoaded = false;
	
	/**
	 * Constructs the instance of <code>CampaignProgressListener</code> that
	 * will control the progress bar.
	 * @param controller the parent controller that initiated this control object.
	 * @param timer the Swing timer that drives this listener.
	 */
	public CampaignProgressListener (ProgressController controller, Timer timer)
	{
		this.campaignController = controller;
		this.timer = timer;

		progressBar = controller.getProgressBar();
		campaignRun = controller.getContext();
		campaignId = campaignRun.getCount();

		// get tree panel to display progress
		campaignInfo = (CampaignTreePanel) AppContext.mainWindow.getTreePanel().getModel();
		
		String key = TestNode.uniqueIdOf(
			(short) 9, 
			campaignId); 
		campaignNode = (FilterableTreeNode) AppContext.getNodeIndex().get(key);

		campaignType = campaignRun.getDefaultAvailability();
		testCaseCount = campaignRun.getChildren().size();
		
		// Starts true and turns false on any category path other than the three manual jar names.
		// It is read only when enabling Save As after termination.
		allManualJars = true;
		
		Vector jars = campaignRun.getSelectedNodes();
		// The selection must be non-empty. Its first element's type decides how every element is
		// read.
		if (jars.get(0) instanceof CategorySessionData2)
		{
			for (MutableSpecNode node: (Vector<MutableSpecNode>) jars)
			{
				String path = ((CategorySessionData2) node).getCategoryPath();
				if (! path.equals("manual.jar") &&
					! path.equals("simple_manual.jar") &&
					! path.equals("tabular_manual.jar"))
				{
					allManualJars = false;
				}
			}
		}
		else
		{
			// In this form only the first element's paths are examined.
			for (String path: (Vector<String>) ((CategorySessionData) jars.get(0)).getCategoryPaths())
			{
				if (! path.equals("manual.jar") &&
						! path.equals("simple_manual.jar") &&
						! path.equals("tabular_manual.jar"))
				{
					allManualJars = false;
				}
			}
		}
	}

	/**
	 * Updates the tool bar buttons and the progress bar according to the
	 * current status of the campaign. Executed by the embedded {@link javax.swing.Timer}.
	 */
	@Override
	public void actionPerformed (ActionEvent event)
	{
		ToolBarPanel controller = campaignController.getCounter();

		// set current states of buttons based on current status of campaign
		String status = ServiceLocator.getDatabaseService().getCampaignStatus("" + campaignId);
		// Status is polled from the database on every timer tick.
		if (status.equals("5"))
		{
			controller.getSaveAsButton().setEnabled(true);
			controller.getPrintPreviewButton().setEnabled(false);
			controller.getExportButton().setEnabled(true);
			controller.getGotoButton().setEnabled(false);
			controller.getWrapToggle().setSelected(false);
		}
		else if (status.equals("1"))
		{
			controller.getSaveAsButton().setEnabled(true);
			controller.getPrintPreviewButton().setEnabled(false);
			controller.getExportButton().setEnabled(false);
			controller.getGotoButton().setEnabled(false);
			controller.getWrapToggle().setSelected(false);
		}
		else if (status.equals("2"))
		{
			// with a single agent, set the progress maximum from its records
			if ( (! dataLoaded) && (campaignType == 2) )
			{
				NodeList agents = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(
					ServiceLocator.getDatabaseService().getCampaignAgentsXml("" + campaignId)), "/list/agent");
				if (agents.getLength() == 1)
				{
					int agentId = Integer.parseInt (
						agents.item(0).getAttributes().getNamedItem("id").getNodeValue());

					// sum of the totals of the records belonging to that agent
					int total = 0;
					for (int i=0; i<campaignRun.getNodes().size(); i++)
					{
						ListSource list = (ListSource) campaignRun.getNodes().get(i);
						for (int j=0; j<list.getIds().size(); j++)
						{
							RecordSource record = (RecordSource) list.getIds().get(j);
							// A record counts when its size() equals the agent id. For agent 4
							// with matching records totalling 3 and 5, the maximum becomes 8.
							if (record.size() == agentId) total += record.getTotal();
						}
					}
					ProgressTracker tracker = campaignRun.getTree().getTracker();
					tracker.setMax(total);
					dataLoaded = true;
					// Read back from the tracker so the bar and tracker agree.
					progressBar.setMaximum((int) tracker.getMax());
				}
			}

			controller.getSaveAsButton().setEnabled(false);
			if (campaignRun.isReady())
			{
				controller.getPrintPreviewButton().setEnabled(false);
				controller.getExportButton().setEnabled(false);
			}
			else
			{
				controller.getPrintPreviewButton().setEnabled(true);
				controller.getExportButton().setEnabled(true);
			}

			// display the node as executing...
			if (firstRun)
			{
				String startDate = ServiceLocator.getDatabaseService().getCampaignStartDate("" + campaignId);
				campaignInfo.setNodeStatus (campaignNode, (short) 2);
				campaignInfo.setNodeStartDate (campaignNode, startDate);
				ThreadUtils.invokeSelectNode (campaignInfo, campaignNode);
				firstRun = false;
			}
			
			// update the progress bar
			long progress = campaignRun.getTree().getTracker().getProgress();
			progressBar.setValue((int) progress);
			if (campaignRun.isReady())
			{
				progressBar.setString (AppContext.translator.getTerm (
					"thread.message.Finalizing_testcase", ""+progress, ""+progressBar.getMaximum()));
			}
			else
			{
				progressBar.setString (AppContext.translator.getTerm (
					"thread.message.Running_testcase", ""+progress, ""+progressBar.getMaximum()));
			}
			// Re-arms the pause marking, so each new pause updates the node again.
			pauseNotified = true;
		}
		else if (status.equals("3"))
		{
			controller.getSaveAsButton().setEnabled(true);
			controller.getPrintPreviewButton().setEnabled(false);
			controller.getExportButton().setEnabled(false);

			if (pauseNotified)
			{
				// display the node as paused
				campaignInfo.setNodeStatus (campaignNode, (short) 3);
				pauseNotified = false;
			}
			
			// inform user that the test case is pausing
			long progress = campaignRun.getTree().getTracker().getProgress();
			progressBar.setString (AppContext.translator.getTerm (
				"thread.message.Pausing_testcase", ""+progress, ""+progressBar.getMaximum()));
		}
		else if (status.equals("4"))
		{
			// clean up the finished campaign
			ServiceLocator.getDatabaseService().cleanupCampaign("" + campaignId);

			controller.getSaveAsButton().setEnabled(allManualJars);
			controller.getPrintPreviewButton().setEnabled(false);
			controller.getExportButton().setEnabled(false);

			AppContext.mainWindow.lockCampaignControls();
			AppContext.mainWindow.setRunEnabled(false);
			if (controller.getGotoButton() != null)
			{
				controller.getGotoButton().setEnabled(true);
			}
			
			// stop the timer
			while (timer.isRunning())
			{
				// Removing the listener first keeps ticks that are still queued from reaching this
				// method.
				timer.removeActionListener(this);
				timer.stop();
			}

			// reflect progress to user
			ProgressTracker tracker = campaignRun.getTree().getTracker();
			progressBar.setValue((int) tracker.getProgress());
			// The final text uses the tracker's maximum, not the bar's.
			progressBar.setString (AppContext.translator.getTerm (
				"thread.message.Terminated_test_campaign", ""+tracker.getProgress(), ""+tracker.getMax()));

			AppContext.mainWindow.unlockCampaignControls();
			campaignInfo.resetNodeStatus(campaignNode);
			firstRun = true;
		}
	}
}
