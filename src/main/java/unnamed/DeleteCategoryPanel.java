/*
 * Shows a yes/no confirmation for deleting the category held by the current tree node. On submit
 * it deletes the category by id, refreshes the test and dashboard trees, re-runs the three
 * coverage checks and records a change entry. Submit and cancel both end by clearing the button
 * panel through onOpen and then calling ActionHandler.disposeDeleteCategory.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xstudio.patch.CPatch_AutoCorrectCoverage;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteCategoryPanel
    extends BaseNodePanel
    implements AppConstants {

    private final ControlBar buttons;
    /**
     * Field initializers run after the superclass constructor returns, so this relies on
     * BaseNodePanel having set treeNode; a user object that is not a TreeNodeData throws
     * ClassCastException here.
     */
    private final TreeNodeData category = (TreeNodeData) treeNode.getUserObject();

    public DeleteCategoryPanel(CategoryViewPanel node) {
	super(node.getModel());
	buttons = new ControlBar(0L + 1L + 2L, this);

	JLabel label = new JLabel("<html><body>" + AppContext.translator.getTerm(
	    "warning.question._Delete_confirmation", "element.the_category") + "</body></html>");
	corePanel = new JPanel(new BorderLayout());
	corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
	corePanel.add(label, BorderLayout.NORTH);
	corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);

    }

    @Override
    public void onOpen() {
	CTraceUtils.trace((short) 3, true, "[panel del cat ]  ",
			  "disposing all internal components of CPanel_DeleteCategory...");

	// Removes every component from the button panel; submit and cancel both call this before the
	// panel is disposed.
	buttons.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
	CTraceUtils.trace((short) 3, true, "[panel del cat ]  ", "cancel pressed");
	onOpen();
	ActionHandler.disposeDeleteCategory();
    }

    @Override
    public void onSubmit() {
	CTraceUtils.trace((short) 3, true, "[panel del cat ]  ", "submit pressed");

	// The numeric id becomes a decimal string, for example 42 becomes "42", and is reused for the
	// change entry below.
	String id = "" + category.getId();

	int row = ServiceRegistry.getUserTableDao().deleteCategory(id);
	// A result of -1 skips only the tree reloads; the coverage checks and the change entry below
	// still run.
	if (row != -1) {
	    AppContext.mainFrame.reloadTestTree();
	    AppContext.mainFrame.reloadDashboardTree();
	    ( (TestTreeBuilder) AppContext.mainFrame.getTestTree().getTree()).refreshModel();
	}

	CPatch_AutoCorrectCoverage cpatchAutoCorrectCoverage = new CPatch_AutoCorrectCoverage();
	cpatchAutoCorrectCoverage.checkAllSpecificationsCoverage();
	cpatchAutoCorrectCoverage.checkAllRequirementsCoverage();
	cpatchAutoCorrectCoverage.checkAllSutsCoverage();

        Calendar cal = Calendar.getInstance();
	ServiceRegistry.getUserGroupDao().insertChange("2", id,
				     CCalendarUtils.calendarToString(cal), "" + AppContext.currentUserId, "110", "");

	onOpen();
	ActionHandler.disposeDeleteCategory();

    }

    public ControlBar getButtons() {
	return buttons;
    }

}
