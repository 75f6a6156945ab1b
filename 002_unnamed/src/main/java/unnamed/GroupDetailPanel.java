/*
 * Shows an editable form for one user group and saves a new name for it. The constructor builds
 * the form from the given section and config node. The button bar is added only when the user
 * holds permission 221, so without that permission this panel offers no submit button. On submit,
 * the name is checked against other groups, then the report service updates the record and the
 * main view is refreshed.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class GroupDetailPanel extends BasePanel implements AppConstants {
    private final ControlBar buttonPanel;
    private final FormPanel listPanel;
    private final String groupName;

    public GroupDetailPanel(BasePanel2 parent, String section, Node config) {
        super(parent);
        CTraceUtils.trace((short) 3, true, "[disp grp det  ]  ", "disp panel list constructed");
        // The parent must be a SutTabbedPanel whose current node carries a TestNode, or this cast
        // throws ClassCastException.
        TestNode oldNode = (TestNode) ((SutTabbedPanel) parent).getCurrentNode().getUserObject();
        this.buttonPanel = new ControlBar(0L + 1L + 2L, this);
        this.listPanel = new FormPanel(parent, section, config);
        groupName = listPanel.getItemValue(1);
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.defaultBorder);
        panel.add(listPanel.getRootPanel(), BorderLayout.CENTER);
        if (AppContext.hasPermission(221)) {
            panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
        }
    }

    @Override
    public void close() {
        // Only traces the call; nothing is saved or reset here.
        CTraceUtils.trace((short) 3, true, "[disp grp det  ]  ", "cancel pressed");
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp grp det  ]  ", "submit pressed");
        // Item 0 holds the group id and item 1 its name, the same field read into groupName by the
        // constructor.
        String id = listPanel.getItemValue(0);
        String newName = listPanel.getItemValue(1);
        IDatabaseService ds = ServiceLocator.getDatabaseService();
        // another group with the same name but a different id
        int cnt = ds.countDuplicates("table_usergroup", "usergroup_name", newName, "usergroup_id", id);
        // Any match stops the save before anything is written.
        if (cnt > 0) {
            CUtils.showErrorMessage(panel,
                    AppContext.language.getTerm("error.title.Invalid_name"),
                    AppContext.language.getTerm("error.content.Item_already_exists"),
                    AppContext.language.getTerm("error.resolution.Set_valid_name"),
                    0);
            return;
        }
        IReportService rs = ServiceLocator.getReportService();
        int ret = rs.updateUserGroup(id, newName);
        // A negative result is taken as a failed update, while zero or more counts as success and
        // leads to the refresh.
        if (ret < 0) {
            CUtils.showErrorMessage(panel,
                    AppContext.language.getTerm("error.title.Sql_error"),
                    AppContext.language.getTerm("error.content.Sql_error"),
                    AppContext.language.getTerm("error.resolution.Check_sql_access"),
                    0);
            return;
        }
        AppContext.mainView.refresh();
    }

    @Override
    public void init() {
        // Skips the cleanup while the form field is still unset.
        if (listPanel != null) {
            listPanel.cleanupDateChoosers();
        }
    }
}
