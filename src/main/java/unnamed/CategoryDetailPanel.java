/*
 * Shows a category's details form in a bordered panel and, on submit, saves the edited name,
 * description and tag unless another category already uses that name. The constructor builds a
 * Form from the given category node. It adds the submit/cancel bar only for users holding right
 * 102. After a successful save, the main frame's test, SUT and requirement trees are reloaded so
 * they show the new values. dispose only writes a trace line.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class CategoryDetailPanel extends NodeSubPanel implements AppConstants {
    private final Form detailsPanel;

    public CategoryDetailPanel(BaseNodePanel brother, String categoryId, Node categoryNode) {
        super(brother);
        CTraceUtils.trace((short) 3, true, "[disp cat det  ]  ", "disp panel list constructed");

        // The bar is created in every case, but it is placed on the panel only under the right
        // check below, so without that right the form has no buttons.
        ControlBar buttonPanel = new ControlBar(0L + 1L + 2L, this);

        detailsPanel = new Form(brother, categoryId, categoryNode);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(detailsPanel.getMainPanel(), BorderLayout.CENTER);
        if (AppContext.hasRight(102)) {
            panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
        }
    }

    @Override
    public void dispose() {
        CTraceUtils.trace((short) 3, true, "[disp cat det  ]  ", "cancel pressed");
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp cat det  ]  ", "submit pressed");
        // Items 0 to 3 are read as id, name, description and tag, so they must match the item ids
        // in the form that categoryNode describes.
        String reportId = detailsPanel.getItemValue(0);
        String reportName = detailsPanel.getItemValue(1);
        String reportDescription = detailsPanel.getItemValue(2);
        String reportTag = detailsPanel.getItemValue(3);

        // check for identical name, skipping the edited category itself
        int oid = ServiceRegistry.getUserDao().countRows("table_category", "category_name", reportName, "category_id", reportId);
        if (oid > 0) {
            CUtils.showErrorMessage(
                    panel,
                    AppContext.translator.getTerm("error.title.Invalid_name"),
                    AppContext.translator.getTerm("error.content.Item_already_exists"),
                    AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
                    0);
            return;
        }

        // update in database
        oid = ServiceRegistry.getRoleDao().updateCategoryDetails(reportId, reportName, reportDescription, reportTag);
        // Zero counts as success here; only a negative result is reported as an SQL error.
        if (oid >= 0) {
            AppContext.mainFrame.reloadTestTree(false);
            AppContext.mainFrame.reloadSutTree();
            AppContext.mainFrame.reloadRequirementTree();
        } else {
            CUtils.showErrorMessage(
                    panel,
                    AppContext.translator.getTerm("error.title.Sql_error"),
                    AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                    0);
        }
    }

    @Override
    public void init() {
        // detailsPanel is a final field, so it is null only if init runs before the constructor
        // has assigned it.
        if (detailsPanel != null) {
            detailsPanel.cleanupDateChoosers();
        }
    }
}
