/*
 * Confirms and performs the deletion of the defects selected in the defect tree. The constructor
 * takes the ids of the selected type 10 nodes into ids and lists them in the label. onSubmit
 * deletes that list through the integrated or generic DAO method chosen by
 * AppContext.bugTrackingType, and refreshes the defect and dashboard trees when a count came back.
 * It then records the change for all ids. Submit and cancel both clear the button panel via onOpen
 * and then call ActionHandler.disposeDeleteDefect.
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

public class DeleteDefectPanel extends BaseNodePanel implements AppConstants, DisplayLevelsConstants {
    private final ControlBar buttons;
    private final DefectNodeData treeObject = (DefectNodeData) treeNode.getUserObject();

    /**
     * Ids of the defects to delete, as decimal strings, fixed at construction; a later change of
     * tree selection does not alter this list.
     */
    private final Vector ids;

    public DeleteDefectPanel(NodeModelHolder node) {
        super(node.getModel());
        buttons = new ControlBar(0L + 1L + 2L, this);

        Vector vector = AppContext.mainFrame.getDefectTree().getTree().getSelectedNodes();
        ids = new Vector();
        for (int i = 0; i < vector.size(); i++) {
            DefectNodeData object = (DefectNodeData) ( (SearchTreeNode) vector.get(i)).getUserObject();
            // Other node types are skipped, so selecting three nodes of which two have type 10
            // gives two ids; with none, ids stays empty and submit still runs.
            if (object.getType() == 10) {
                ids.add("" + object.getId());
            }
        }
        // The label lists the same ids that submit will delete, formatted by
        // TreeNodeData.formatUniqueIds for type 10.
        JLabel label = new JLabel("<html><body>" + AppContext.translator.getTerm("warning.question._Delete_confirmation",
                "element.the_defects") + "<br><br/>" + AppContext.translator.getTerm("label._about_to_be_deleted",
                "element.Defects") + ":<br/>" + TreeNodeData.formatUniqueIds(ids, (short) 10) + "</body></html>");
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        corePanel.add(label, BorderLayout.NORTH);
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);

    }

    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3, true, "[panel del dfct]  ",
                          "disposing all internal components of CPanel_DeleteDefect...");
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel del dfct]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeDeleteDefect();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel del dfct]  ", "submit pressed");

        // Stays -1 when bugTrackingType is neither 1 nor 2, so the tree refresh below is skipped.
        int count = -1;
        switch (AppContext.bugTrackingType) {
            case 1:
                count = ServiceRegistry.getUserTableDao().deleteIntegratedDefects(ids);
                break;
            case 2:
                count = ServiceRegistry.getUserTableDao().deleteGenericDefects(ids);
                break;
        }
        if (count != -1) {
            AppContext.mainFrame.reloadDefectTree();
            AppContext.mainFrame.reloadDashboardTree();
            ( (TreeTablePanel) AppContext.mainFrame.getDefectTree().getTree()).refreshModel();
        }

        Calendar cal = Calendar.getInstance();
        // One call logs every id in the vector, and it runs whatever count the delete returned.
        ServiceRegistry.getUserGroupDao().insertChanges("10", ids, CCalendarUtils.calendarToString(cal), "" +
                                     AppContext.currentUserId, "110", "");

        onOpen();
        ActionHandler.disposeDeleteDefect();
    }

    public ControlBar getButtons() {
        return buttons;
    }

}
