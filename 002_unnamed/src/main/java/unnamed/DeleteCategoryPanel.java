/*
 * Confirmation dialog panel for deleting the category held by the item detail panel's tree node.
 * The constructor places a translated question label above a ControlBar's button panel. submit
 * asks the user-group service to delete the category and refreshes the main frame's requirement
 * views if that succeeds. It then recalculates coverage, writes a journal entry and closes the
 * dialog, the same way cancel closes it.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteCategoryPanel extends DialogPanel implements AppConstants {

	private final ControlBar buttonBar;
	private final TestNode category;

	public DeleteCategoryPanel(ItemDetailPanel itempanel) {
		super(itempanel.getNode());
		// The node's user object must be a TestNode. Its id is used both for the delete call and
		// for the journal entry.
		category = (TestNode) node.getUserObject();
		buttonBar = new ControlBar(0L + 1L + 2L, this);
		JLabel jlabel = new JLabel("<html><body>"
				+ AppContext.translator.getTerm("warning.question._Delete_confirmation", "element.the_category")
				+ "</body></html>");
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		panel.add(jlabel, BorderLayout.NORTH);
		panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void disposeComponents() {
		CTraceUtils.trace((short) 3, true, "[panel del cat ]  ",
				"disposing all internal components of CPanel_DeleteCategory...");
		buttonBar.getButtonPanel().removeAll();
	}

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, true, "[panel del cat ]  ", "cancel pressed");
		disposeComponents();
		DialogActions.disposeDeleteCategory();
	}
	
	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[panel del cat ]  ", "submit pressed");
		// delete category
		if (ServiceLocator.getUserGroupService().deleteCategory("" + category.getId()) != -1) {
			AppContext.mainFrame.clearDetails();
			AppContext.mainFrame.refreshRequirementView();
			((RequirementNodeList) AppContext.mainFrame.getRequirementTree().getModel()).refresh(true);
		}
		// Coverage correction runs after every submit, whatever the delete call returned.
		CoverageCorrector corrCov = new CoverageCorrector();
		corrCov.correctSpecificationCoverage();
		corrCov.correctRequirementCoverage();
		corrCov.correctSutCoverage();

		Calendar localtime=Calendar.getInstance();
		ServiceLocator.getUserService().addJournalEntry("2",""+category.getId(),CCalendarUtils.calendarToString(localtime),AppContext.currentUserId+"","110","");
	
		// Both exit paths clear the button panel before DialogActions disposes the dialog.
		disposeComponents();
		DialogActions.disposeDeleteCategory();
	}

	public ControlBar getButtonBar() {
		return buttonBar;
	}
}
