/*
 * Builds a confirmation panel for deleting SQL reports. The constructor collects the ids of the
 * currently selected tree nodes of type 34 and shows them in an HTML warning label above a control
 * bar. Submit calls the delete service and, on success, refreshes the audit log and resets the
 * tree to its root; it then writes a history entry and tears the panel down. Cancel only tears the
 * panel down.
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

public class DeleteSqlReportPanel extends BasePanel2 implements AppConstants {

    private final ControlBar buttons;
    /**
     * Field initializers run after the superclass constructor returns, so node here is the value
     * BasePanel2 set from the host's tree node.
     */
    private final ReportNodeData selectedNode = (ReportNodeData) node.getUserObject();
    private final Vector selectedIds;

    public DeleteSqlReportPanel(ItemDetailsPanel4 host) {
        super(host.getTreeNode());

        buttons = new ControlBar(0L + 1L + 2L, this);

        Vector selectedNodes = AppContext.dialogs.getTreeHolder().getModel().getSelectedNodes();
        selectedIds = new Vector();
        // Selected nodes of any other type are skipped, so a mixed selection yields only the
        // type-34 ids, stored as strings; an id of 17 becomes "17".
        for (int i = 0; i < selectedNodes.size(); i++) {
            ReportNodeData rnd = ((ReportNodeData) ((FilterableTreeNode) selectedNodes.get(i)).getUserObject());
            if (rnd.getType() == 34) {
                selectedIds.add("" + rnd.getId());
            }
        }

        StringBuffer warning = new StringBuffer();
        // Wrapping the text in html tags makes the JLabel honour the br breaks, giving the
        // question, a blank line and then the id list.
        warning.append("<html><body>");
        warning.append(AppContext.translator.getTerm("warning.question._Delete_confirmation", "element.the_sql_reports"));
        warning.append("<br><br/>");
        warning.append(AppContext.translator.getTerm("label._about_to_be_deleted", "element.Sql_reports"));
        warning.append(":<br/>");
        warning.append(TestNode.joinUniqueIds(selectedIds, (short) 34));
        warning.append("</body></html>");

        JLabel label = new JLabel(warning.toString());

        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        panel.add(label, BorderLayout.NORTH);
        panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel del rep ]  ", "disposing all internal components of CPanel_DeleteSqlReport...");
        buttons.getButtonPanel().removeAll();
    }

    public ControlBar getButtons() {
        return buttons;
    }

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel del rep ]  ", "cancel pressed");
        // Components are cleared before the dialog is released, the same order that submit uses.
        disposeComponents();
        DialogActions.disposeDeleteSqlReport();
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel del rep ]  ", "submit pressed");
        // The audit log search and the tree reset to root run only when deleteSqlReports does not
        // return -1.
        if (ServiceLocator.getUserGroupService().deleteSqlReports(selectedIds) != -1) {
            AppContext.dialogs.searchAuditLog();
            TreeReportPanel treeC = (TreeReportPanel) AppContext.dialogs.getTreeHolder().getModel();
            treeC.selectRoot(true);
        }

        // record the deletion in the history
        Calendar cal = Calendar.getInstance();
        // The history entry is written whether or not the delete returned -1, using the current
        // time, the current user and the same id list.
        ServiceLocator.getUserService().insertHistory("34", selectedIds, CCalendarUtils.calendarToString(cal), AppContext.currentUser + "", "110", "");

        disposeComponents();
        DialogActions.disposeDeleteSqlReport();
    }
}
