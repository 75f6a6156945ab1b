/*
 * Shows a confirmation for deleting the project held by the selected tree node. On submit it asks
 * the user-group service to delete that project, refreshes the main frame and project tree when
 * the call succeeds, and records a user activity. Submit and cancel both end by clearing the
 * button panel and calling DialogActions.disposeDeleteProject.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteProjectPanel extends BasePanel2 implements AppConstants {

	// the project to be deleted
	private final SpecNodeData project = (SpecNodeData)node.getUserObject();

	// Panels and layouts
	private final ControlBar buttonBar;

	public DeleteProjectPanel(ItemDetailsPanel5 parentPanel) {

		// The project field initializer runs only after this super call returns, so it casts the
		// user object of the node the superclass holds at that point.
		super(parentPanel.getSelectedNode());

		// setup options panel
		buttonBar = new ControlBar(0L + 1L + 2L, this);

		// main dialog pane
		JLabel warningTextLabel = new JLabel("<html><body>"
			+ AppContext.dictionary.getTerm("warning.question._Delete_confirmation", "element.the_project")
			+ "</body></html>");
		mainPanel = new JPanel(new BorderLayout());

		mainPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		mainPanel.add(warningTextLabel, BorderLayout.NORTH);
		mainPanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Only the button panel's children are removed; the main panel and its label are left as they
	 * are.
	 */
	public void disposeComponents() {
		CTraceUtils.trace((short) 3, true, "[panel del spec]  ", "disposing all internal components of CPanel_DeleteProject...");
		// Remove and dispose panels
		buttonBar.getButtonPanel().removeAll();
	}

	public void cancel() {
		CTraceUtils.trace((short) 3, true, "[panel del spec]  ", "cancel pressed");
		disposeComponents();
		DialogActions.disposeDeleteProject();
	}

	public void submit() {

		CTraceUtils.trace((short) 3, true, "[panel del spec]  ", "submit pressed");

		// delete the project
		int r = ServiceLocator.getUserGroupService().deleteProject("" + project.getId());
		// A result of -1 counts as failure: the frame and tree are not refreshed, but the activity
		// record below is still written.
		if (r != -1) {
			AppContext.mainFrame.reset();
			AppContext.mainFrame.refresh();

			// Refresh project tree
			((ProjectTreePanel) AppContext.mainFrame.getProjectView().getTreePanel()).refreshTree(true);
		}

		// Save user activity
		Calendar now3 = Calendar.getInstance();
		// The activity is logged whatever the delete returned, stamped with the current time as
		// formatted by calendarToString and with the logged-in user id.
		ServiceLocator.getUserService().addActivity("26", "" + project.getId(), CCalendarUtils.calendarToString(now3), "" + AppContext.userId, "110", "");

		disposeComponents();
		DialogActions.disposeDeleteProject();
	}

	public ControlBar getButtonBar() {
		return buttonBar;
	}


}
