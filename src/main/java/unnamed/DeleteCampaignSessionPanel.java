/*
 * Confirmation panel for deleting the campaign sessions currently selected in the main campaign
 * tree. The constructor gathers the ids of selected nodes of type 9, lists them in an HTML warning
 * label above a button bar, and keeps the parent id from the details panel. Submitting deletes
 * those ids through the user table DAO. If that call does not return -1, it reloads the campaign
 * and dashboard trees and reselects the parent. It then records a change entry, clears the buttons
 * and disposes the panel. Deactivating only clears and disposes.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteCampaignSessionPanel
		extends BaseNodePanel
		implements
		AppConstants {

	private final ControlBar listPanel;
	private final CampaignNode campaignNode;
	private final Vector campaignNames;
	private final String campaignName;


	public DeleteCampaignSessionPanel(
			SessionDetailsPanel panel
	) {

		super(panel.getModel());

		campaignName = panel.getParentId();
		campaignNode = (CampaignNode) treeNode.getUserObject();

		// The flags add up to 0 + 1 + 2 = 3, and this panel is the bar's owner.
		listPanel =
				new ControlBar(
						0L + 1L +
								2L,
						this
				);

		Vector children = AppContext.mainFrame.getCampaignTree().getTree().getSelectedNodes();
		campaignNames = new Vector<>();

		// Each selected node must be a SearchTreeNode holding a CampaignNode or the cast throws.
		// Only nodes of type 9 are kept, as id strings. An empty selection leaves campaignNames
		// empty.
		for (int i = 0; i < children.size(); i++) {
			CampaignNode campaignNode = (CampaignNode) (((SearchTreeNode) children.get(i)).getUserObject());
			if (campaignNode.getType() == 9) {
				campaignNames.add("" + campaignNode.getId());
			}
		}

		// HTML lets the label break lines. The ids are formatted with the same type code 9 used to
		// pick them.
		JLabel label = new JLabel(
				"<html><body>" +
						AppContext.translator.getTerm(
								"warning.question._Delete_confirmation",
								"element.the_campaign_sessions"
						) +
						"<br><br/>" +
						AppContext.translator.getTerm(
								"label._about_to_be_deleted", "element.Campaign_sessions"
						) +
						":<br/>" +
						TreeNodeData.formatUniqueIds(campaignNames, (short) 9) +
						"</body></html>"
		);

		corePanel = new JPanel(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		corePanel.add(label, BorderLayout.NORTH);
		corePanel.add(listPanel.getButtonPanel(), BorderLayout.SOUTH);
	}


	@Override
	public void onOpen() {
		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel del sess]  ",
				"disposing all internal components of CPanel_DeleteCampaignSession..."
		);

		// Removes all the buttons
		listPanel.getButtonPanel().removeAll();
	}


	@Override
	public void onDeactivate() {
		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel del sess]  ",
				"cancel pressed"
		);

		// Disposes all components
		onOpen();
		// onOpen is reused to empty the button panel before the panel is disposed.
		ActionHandler.disposeDeleteCampaignSession();
	}


	@Override
	public void onSubmit() {
		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel del sess]  ",
				"submit pressed"
		);

		// Deletes the planned sessions

		if (ServiceRegistry.getUserTableDao().deleteCampaignSessions(campaignNames) != -1) {

			//  Actualizes the tree node

			AppContext.mainFrame.reloadCampaignTree();
			AppContext.mainFrame.reloadDashboardTree();
			// The current view's tree must be a CampaignTreePanel for this cast. After the reload, the
			// parent node is selected again by its rebuilt id.
			CampaignTreePanel schedulePanel = ((CampaignTreePanel) AppContext.mainFrame.getCampaignTree().getTree());

			// The parent id is a string from the details panel; parseInt throws
			// NumberFormatException if it is not numeric. Type 8 builds the key the rebuilt tree
			// is searched by.
			schedulePanel.selectKey(
					TreeNodeData.uniqueIdOf(
							(short) 8, Integer.parseInt(campaignName)
					)
			);
		}

		Calendar calendar = Calendar.getInstance();
		// Runs whether or not the delete returned -1, recording the same id list with the current
		// time and user id.
		ServiceRegistry.getUserGroupDao().insertChanges("9", campaignNames, CCalendarUtils.calendarToString(calendar),"" + AppContext.currentUserId,"110", "");

		// Disposes all components
		onOpen();
		ActionHandler.disposeDeleteCampaignSession();
	}


	public ControlBar getListPanel() {
		return listPanel;
	}
}
