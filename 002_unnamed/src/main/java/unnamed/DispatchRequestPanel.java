/*
 * Panel that shows a requirement form, built by FormPanel from a given DOM node, and on submit
 * inserts a new requirement from the form's first two items, a name and an external id. Before
 * inserting, it counts rows of table_req_generic whose external_id equals the entered id and
 * refuses the insert if any exist. A non-negative insert result refreshes the main view, and a
 * negative one shows an SQL error.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class DispatchRequestPanel extends BasePanel implements AppConstants, SelectionLevels {

    private final FormPanel form;


    public DispatchRequestPanel(BasePanel2 owner, String ownerName, Node contentNode) {
        super(owner);
        CTraceUtils.trace((short) 3, true, "[disp req det  ]  ", "disp panel list constructed");

        final ControlBar buttonPanel = new ControlBar(0L + 1L + 2L, this);

        // the form panel
        this.form = new FormPanel(owner, ownerName, contentNode);

        // put all the pieces together
        this.panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(form.getRootPanel(), BorderLayout.CENTER);
        // The button bar, and with it the submit action, is added only when the current user has
        // right 404.
        if (AppContext.hasRight(404)) {
            panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
        }

    }

    @Override
    public void close() {
        CTraceUtils.trace((short) 3, true, "[disp req det  ]  ", "cancel pressed");
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp req det  ]  ", "submit pressed");
        
        String name = form.getItemValue(0);
        String refId = form.getItemValue(1);
        
        // check if the external id is already in use
        int similarItems = 0;
        similarItems = ServiceLocator.getDatabaseService().countRows("table_req_generic", "external_id", refId);
        // Example: if one row already uses the entered id, the count is 1, the error is shown and
        // nothing is inserted.
        if(similarItems > 0) {
            CUtils.showErrorMessage(panel, //parentComponent, 
                    AppContext.translator.getTerm("error.title.Invalid_name"), //title, 
                    AppContext.translator.getTerm("error.content.Item_already_exists"), //content, 
                    AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), //resolution, 
                    0);
            return;
        }
        // insert the requirement
        int dispatchCount = 0;
        dispatchCount = ServiceLocator.getReportService().insertRequirement(name, refId);
        // Zero counts as success here, so only a negative result leads to the SQL error.
        if(dispatchCount >= 0) {
            AppContext.mainView.refresh();
        } else {
            // display an error
            CUtils.showErrorMessage(panel, //parentComponent, 
                    AppContext.translator.getTerm("error.title.Sql_error"), //title,
                    AppContext.translator.getTerm("error.content.Sql_error"), //content,
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"), //resolution,
                    0);

        }

    }

    @Override
    public void init() {
        // Only clears the form's date choosers; the entered values are left as they are.
        if (form != null) {
            form.cleanupDateChoosers();
        }
    }

}
