/*
 * Shows a confirmation panel for deleting the company held in the current tree node's user object,
 * with a translated question above a button bar. On submit it deletes the company through the user
 * table DAO, reloads and refreshes the user and SUT trees when the DAO does not return -1, and
 * records a change entry. Submit and cancel both clear the button panel through onOpen and then
 * call ActionHandler.disposeDeleteCompany.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteCompanyPanel extends BaseNodePanel implements AppConstants {
    private final ControlBar buttons;
    /**
     * Field initializers run after the super constructor, so treeNode must already be set by
     * BaseNodePanel when this cast runs, and its user object must be a TreeNodeData.
     */
    private final TreeNodeData company = (TreeNodeData) treeNode.getUserObject();

    public DeleteCompanyPanel(final CompanyDetailsPanel owner) {
        super(owner.getModel());
        // button mask
        buttons = new ControlBar(0L + 1L + 2L, this);

        final JLabel label = new JLabel(new StringBuilder().append("<html><body>")
                .append(AppContext.translator.getTerm("warning.question._Delete_confirmation", "element.the_company"))
                .append("</body></html>").toString());

        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

        corePanel.add(label, BorderLayout.NORTH);
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3, true, "[panel del comp]  ", "disposing all internal components of CPanel_DeleteCompany...");
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel del comp]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeDeleteCompany();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel del comp]  ", "submit pressed");

        final int companyUserCount = ServiceRegistry.getUserTableDao().deleteCompany(company.getId() + "");

        // Only -1 skips the tree reload; any other value, including 0, reloads and refreshes both
        // trees.
        if (companyUserCount != -1) {
            AppContext.mainFrame.reloadUserTree();
            AppContext.mainFrame.getUserTree().getTree().refreshModel();
            AppContext.mainFrame.reloadSutTree();
            AppContext.mainFrame.getSutTree().getTree().refreshModel();
        }

        final Calendar calendar = Calendar.getInstance();
        // The change entry is written whatever the delete returned, stamped with the current time
        // and the current user id.
        ServiceRegistry.getUserGroupDao().insertChange("13", company.getId() + "",
                CCalendarUtils.calendarToString(calendar), AppContext.currentUserId + "", "110", "");

        onOpen();
        ActionHandler.disposeDeleteCompany();
    }

    public ControlBar getButtons() {
        return buttons;
    }
}
