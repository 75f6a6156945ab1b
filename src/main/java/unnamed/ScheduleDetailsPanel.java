/*
 * A schedule details form with an optional two-button bar. The constructor builds the bar and a
 * Form from the presentation node, and adds the bar only for holders of right 751. submit reads
 * the first three form values as id, name and description and refuses a name the DAO reports as
 * already taken. Otherwise it updates the schedule and either reloads the campaign tree or shows
 * an SQL error. dispose only traces, and init clears the form's date choosers.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class ScheduleDetailsPanel
    extends NodeSubPanel
    implements AppConstants
{

    private final ControlBar toolbar;
    private final Form form;

    public
    ScheduleDetailsPanel(BaseNodePanel parent,
                     String title,
                     Node pres)
    {
        super(parent);

        CTraceUtils.trace((short) 3, true, "[disp sch det  ]  ", "disp panel list constructed");

        // The sum is 3, with bits 1 and 2 set.
        long filters = 0;
        filters += 1L;
        filters += 2L;
        // The bar is always built but is placed in the panel only when right 751 is held.
        toolbar = new ControlBar(filters, this);

        form = new Form(parent, title, pres);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.innerBorder);
        panel.add(form.getMainPanel(), BorderLayout.CENTER);
        if (AppContext.hasRight(751)) panel.add(toolbar.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public
    void
    dispose()
    {
        CTraceUtils.trace((short) 3, true, "[disp sch det  ]  ", "cancel pressed");
    }

    @Override
    public
    void
    submit()
    {
        CTraceUtils.trace((short) 3, true, "[disp sch det  ]  ", "submit pressed");

        // Items 0, 1 and 2 are read by position, so they follow the field order in the
        // presentation node.
        String entity_id = form.getItemValue(0);
        String name = form.getItemValue(1);
        String description = form.getItemValue(2);
        // countRows receives both the name and the id; any positive count stops the submit with an
        // invalid-name message before anything is written.
        int exists = ServiceRegistry.getUserDao().countRows("table_sch", "schedule_name", name, "schedule_id", entity_id);

        if (exists > 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_name"),
                    AppContext.translator.getTerm("error.content.Item_already_exists"),
                    AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);
            return;
        }

        long updated = ServiceRegistry.getRoleDao().updateScheduleDetails(entity_id, name, description);
        // Any result of zero or more counts as success, including 0; only a negative result shows
        // the SQL error.
        if (updated >= 0) AppContext.mainFrame.reloadCampaignTree();
        else CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
    }

    @Override
    public
    void
    init()
    {
        // Only clears the date choosers; the form's values are not reloaded here.
        if (form != null) form.cleanupDateChoosers();
    }
}
