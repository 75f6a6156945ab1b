/*
 * Confirms and performs the deletion of the specification nodes selected in the main specification
 * tree. The constructor collects the ids of selected nodes with type 5 into specNames and lists
 * them in an HTML confirmation label above the button bar. onSubmit deletes the specification
 * requirements for those ids, then the specifications, reloads the trees, reruns the coverage
 * checks and records history. onDeactivate deletes nothing. Both paths call onOpen, which empties
 * the button panel, before ActionHandler disposes the dialog.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xstudio.patch.CPatch_AutoCorrectCoverage;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteSpecificationPanel extends BaseNodePanel implements AppConstants
{

    private final ControlBar buttons;

    /**
     * The user object of the current tree node.
     */
    private final SpecificationNodeData specItem;

    /**
     * Ids of the matching selected nodes, as strings. The list is built once in the constructor,
     * so a later change in the tree selection does not change what onSubmit deletes.
     */
    private final Vector specNames;


    /**
     * Constructor for the 'delete specifications' dialog.
     *
     */
    public DeleteSpecificationPanel (SpecificationTabsPanel spec)
    {
        super (spec.getModel());
        specItem = (SpecificationNodeData)treeNode.getUserObject();

        buttons = new ControlBar (0L + 1L + 2L, this);

        Vector selectedNodes = AppContext.mainFrame.getSpecificationTree().getTree().getSelectedNodes();

        specNames = new Vector();

        // only the selected specification nodes are deleted
        for (int i = 0; i < selectedNodes.size(); i++)
        {
            SpecificationNodeData spec2 = (SpecificationNodeData)((SearchTreeNode)selectedNodes.get (i)).getUserObject();
            // Only nodes whose type is 5 are kept, so other selected node kinds are skipped. If
            // nothing matches, specNames is empty and the label lists no ids.
            if (spec2.getType()== 5) specNames.add(spec2.getId()+"");
        }

        final JLabel label = new JLabel("<html><body>" + AppContext.translator.getTerm("warning.question._Delete_confirmation", "element.the_specifications") + "<br><br/>" + AppContext.translator.getTerm(
                                          "label._about_to_be_deleted", "element.Specifications") + ":<br/>" + TreeNodeData.formatUniqueIds(specNames, (short) 5) + "</body></html>");

        // main panel
        corePanel = new JPanel (new BorderLayout());
        corePanel.setBorder (BorderFactory.createEmptyBorder (6, 6, 6, 6));
        corePanel.add (label, BorderLayout.NORTH);
        corePanel.add (buttons.getButtonPanel(), BorderLayout.SOUTH);
    }


    @Override
    public void onOpen()
    {
        CTraceUtils.trace ((short) 3, true, "[panel del spec]  ", "disposing all internal components of CPanel_DeleteSpecification...");
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate ()
    {
        CTraceUtils.trace ((short) 3, true, "[panel del spec]  ", "cancel pressed");
        // Cancel changes no data. It only clears the buttons and closes the dialog.
        onOpen();
        ActionHandler.disposeDeleteSpecification();
    }

    @Override
        public void onSubmit ()
    {
        CTraceUtils.trace ((short) 3, true, "[panel del spec]  ", "submit pressed");

        // -1 is treated as failure. The specifications are deleted only when deleting their
        // requirements did not return -1, so a failure at that step leaves the specifications
        // untouched and skips the reloads and the history entry.
        int success_specs = ServiceRegistry.getUserTableDao().deleteSpecificationRequirements(specNames);

        if (success_specs!=-1)
        {
            success_specs = ServiceRegistry.getUserTableDao().deleteSpecifications(specNames);
        }

        if (success_specs!=-1)
        {
            AppContext.mainFrame.reloadSpecificationTree();
            AppContext.mainFrame.reloadDashboardTree();

            ((SpecTreePanel)AppContext.mainFrame.getSpecificationTree().getTree()).refreshModel();
        }

        // The coverage checks run whatever the deletion result was, and before the history entry
        // is written.
        CPatch_AutoCorrectCoverage patch1 = new CPatch_AutoCorrectCoverage();

        patch1.checkAllRequirementsCoverage();
        patch1.checkAllSutsCoverage();

        // version information for history management
        final Calendar calendar = Calendar.getInstance();
        // One history entry is written per id in specNames, when neither step returned -1.
        if (success_specs!=-1)
        {
            ServiceRegistry.getUserGroupDao().insertChanges("5", specNames,
                                          CCalendarUtils.calendarToString (calendar),
                                          AppContext.currentUserId + "",
                                          "110",
                                          "");
        }

        // Both outcomes end here: the button panel is emptied and the dialog is disposed.
        onOpen();
        ActionHandler.disposeDeleteSpecification();
    }


    public ControlBar getButtons() {return buttons;}

}
