/*
 * Shows a confirmation panel listing the selected requirements and, on submit, deletes them. The
 * constructor reads the selected nodes from the tree of the importXml dialog. It keeps the ids of
 * type 4 nodes as strings in selectedKeys, and every service call in submit receives that same
 * vector. Submit deletes according to AppContext.deleteMode, then flags or removes the rows and
 * confirms. On success it refreshes the UI; it then corrects coverage, logs and closes. Cancel
 * only closes.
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

/**
 * Compose panel to confirm a requirements deletion.
 */
public class DeleteRequirementPanel extends BasePanel2 implements OperatorCodes, AppConstants {

    //-- Members --------------------------------------------------------------

    private final ControlBar buttonBar;
    /**
     * Field initializers run after super(...) returns, so this reads node as left by the
     * BasePanel2 constructor.
     */
    private final RequirementNodeData requirementData = (RequirementNodeData) node.getUserObject();
    private final Vector selectedKeys;


    //-------------------------------------------------------------------------
    /**
     * Class constructor of the delete requirement panel.
     */
    public DeleteRequirementPanel(TreeNodeProvider initialNode) {

        super(initialNode.getTreeNode());
        // The button flags add up to 3.
        buttonBar = new ControlBar(0L + 1L + 2L, this);

        // collect the keys of the selected requirements (type 4)
        Vector selectedNodes = AppContext.dialogs.importXml().getModel().getSelectedNodes();
        selectedKeys = new Vector();
        for (int i = 0; i < selectedNodes.size(); i++) {
            // Every selected node must carry RequirementNodeData or the cast throws; only type 4
            // ids are kept, so id 42 becomes "42".
            RequirementNodeData nodeData = (RequirementNodeData)
                ((FilterableTreeNode) selectedNodes.get(i)).getUserObject();
            if (nodeData.getType() == 4) {
                selectedKeys.add("" + nodeData.getId());
            }
        }

        // ask for confirmation
        JLabel question = new JLabel(
            "<html><body>"
            + AppContext.terms.getTerm("warning.question._Delete_confirmation", "element.the_requirements")
            + "<br><br/>"
            + AppContext.terms.getTerm("label._about_to_be_deleted", "element.Requirements")
            + ":<br/>"
            + TestNode.joinUniqueIds(selectedKeys, (short) 4)
            + "</body></html>"
        );

        // design panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        panel.add(question, BorderLayout.NORTH);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }


    //-------------------------------------------------------------------------

    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel del req ]  ", "disposing all internal components of CPanel_DeleteRequirement...");
        buttonBar.getButtonPanel().removeAll();
    }


    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel del req ]  ", "cancel pressed");
        // Components are cleared before the dialog is disposed, the same order used at the end of
        // submit.
        disposeComponents();
        DialogActions.disposeDeleteRequirement();
    }


    @Override
    public void submit() {

        // Stays -1 if deleteMode is neither 1 nor 2, which skips flagging, confirmation and the UI
        // refresh.
        int success = -1;
        CTraceUtils.trace((short) 3, true, "[panel del req ]  ", "submit pressed");

        // delete in database
        switch (AppContext.deleteMode) {

            case 1: {
                success = ServiceLocator.getUserGroupService().deleteRequirements(selectedKeys);
                break;
            }

            case 2: {
                success = ServiceLocator.getUserGroupService().deleteRequirementsBySpec(selectedKeys);
                break;
            }

        }

        // The confirmation result then replaces success, so the UI below is refreshed only if both
        // the delete and the confirm return something other than -1.
        if (success != -1) {

            // mark for deletion
            if (AppContext.configuration.isSpecificationInLifecycleEnabled()) {
                // With the lifecycle option on, the rows are flagged for deletion rather than
                // removed outright.
                ServiceLocator.getUserGroupService().flagRequirementsForDeletion(selectedKeys);
            } else {
                ServiceLocator.getUserGroupService().removeRequirements(selectedKeys);
            }

            // confirm deletion
            success = ServiceLocator.getUserGroupService().confirmDeletion(selectedKeys);
        }

        // update UI
        if (success != -1) {
            AppContext.dialogs.disposeCreateCategory();
            AppContext.dialogs.refresh();
            ((CoverageTreePanel) AppContext.dialogs.importXml().getModel()).selectRoot(true);
        }

        // correct coverage
        new CoverageCorrector().correctSutCoverage();

        // log action
        Calendar cal = Calendar.getInstance();
        // Coverage correction and this log entry run whether or not the deletion succeeded.
        ServiceLocator.getUserService().logAction("4", selectedKeys, CCalendarUtils.calendarToString(cal), ""+AppContext.userId, "110", "");

        // close dialog
        disposeComponents();
        DialogActions.disposeDeleteRequirement();
    }


    //-------------------------------------------------------------------------

    public ControlBar getButtonBar() {
        return buttonBar;
    }

}
