/*
 * Builds a sprint-creation form for the selected project and, on submit, validates and stores the
 * sprint. The constructor writes the form as XML (name, description, status, start and stop date),
 * parses it into a Form and lays it out above the ControlBar. onSubmit reads the items back by id,
 * rejects an empty or already-used name, inserts the sprint, reloads the project and dashboard
 * trees and selects the new node. onOpen empties the panels, and both cancel and a successful
 * submit call it before ActionHandler.disposeCreateSprint.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * cpanel to create sprint container
 * 
 */
public class CreateSprintPanel extends BaseNodePanel implements AppConstants, LevelValues {

	/**
	 * formulaire.
	 */
    private final Form form;
    
    /**
     * button panel.
     */
    private final ControlBar buttonPanel;

    /**
     * root node data object for sprint container.
     */
    private final SpecNodeData project;

    
    /**
     * Creates a new instance of CPanel_CreateSprint
     * @param parentPanel Holder for the new panel to be created
     */
    public CreateSprintPanel(TabbedProjectPanel parentPanel) {
        super(parentPanel.getModel());
        // The cast requires the inherited treeNode to carry a SpecNodeData; its id scopes both the
        // duplicate-name check and the insert in onSubmit.
        this.project = (SpecNodeData) treeNode.getUserObject();
        
        // association de action handlers aux boutons
        this.buttonPanel = new ControlBar(0L + 1L + 2L, this);

        // One Calendar serves both date defaults: it is formatted once as today for the start
        // date, then moved forward before the stop date is formatted.
        final Calendar cal = Calendar.getInstance();
        final StringBuffer strBuf = new StringBuffer();
        strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        strBuf.append("<form>");
        
        // Item ids 1, 2, 3, 5 and 6 are the keys onSubmit reads back with getItemValue.
        // Renumbering an item here means changing the matching read there.
        strBuf.append("<formItem type=\"string\"                 id=\"1\" name=\""+AppContext.translator.getTerm("label.Name")+"\" value=\"\"" +
                                  "   readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
        strBuf.append("<formItem type=\"html\"                   id=\"2\" name=\""+AppContext.translator.getTerm("label.Description")+"\" value=\"\"" +
                                  "   readOnly=\"false\" mode=\"edit\"/>");
        // Status starts at 10, and the slider's parameters string comes from SprintStatus for that
        // same code, so changing one means changing both.
        strBuf.append("<formItem type=\"slider_status_generic\"  id=\"3\" name=\""+AppContext.translator.getTerm("label.Status")+"\" value=\"" + 10 +"\" " +
                                  "parameters=\"" + SprintStatus.getStatusSummary((short) 10) + "\" readOnly=\"false\"/>");
        strBuf.append("<formItem type=\"date\"                   id=\"5\" name=\""+AppContext.translator.getTerm("label.Start_date")+"\" value=\"" +
                                  CCalendarUtils.calendarToString(cal) + "\"" +
                                  "   readOnly=\"false\" mandatory=\"true\"/>");
        // Adding 21 days gives a three-week default sprint; Calendar rolls over month and year, so
        // day 20 of a 30-day month becomes day 11 of the next.
        cal.add(Calendar.DATE, 21);
        strBuf.append("<formItem type=\"date\"                   id=\"6\" name=\""+AppContext.translator.getTerm("label.Stop_date")+"\" value=\"" +
                                  CCalendarUtils.calendarToString(cal) + "\"" +
                                  "   readOnly=\"false\" mandatory=\"true\"/>");
        strBuf.append("</form>");

        // The string has nothing before the form element but the XML declaration, which is not a
        // DOM child, so getFirstChild of the parsed document yields the form element handed to
        // Form.
        final Node rootDoc = CXmlDocumentFactory.createXMLDoc(strBuf.toString());
        final Node rootItem = rootDoc.getFirstChild();
        this.form = new Form(this, null, rootItem);

        this.corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.add(form.getMainPanel(), BorderLayout.CENTER);
        corePanel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void onOpen() {
        // Tears the panel down rather than setting it up: date choosers are released and both the
        // form and button panels are emptied, which onDeactivate and a successful onSubmit rely on
        // before disposal.
        CTraceUtils.trace((short) 3, true, "[panel crt sprn]  ", "disposing all internal components of CPanel_CreateSprint...");
        form.cleanupDateChoosers();
        form.getMainPanel().removeAll();
        buttonPanel.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
    	CTraceUtils.trace((short) 3, true, "[panel crt sprn]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeCreateSprint();
    }

    @Override
    public void onSubmit() {
    	CTraceUtils.trace((short) 3, true, "[panel crt sprn]  ", "submit pressed");
        final String sprintName = form.getItemValue(1);
        final String description = form.getItemValue(2);
        final String status = form.getItemValue(3);
        final String startDate = form.getItemValue(5);
        final String endDate = form.getItemValue(6);
        // Only a zero-length name is rejected; a name made of spaces passes this check.
        if (sprintName.length() == 0) {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name"), AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);
            return;
        }

        // Counts existing sprints with this exact name in the same project; any match stops the
        // submit with an error and leaves the form open.
        final int count = ServiceRegistry.getUserDao().countRows("table_sprint", "sprint_name", sprintName, "project_id", "" + project.getId());

        if (count > 0) {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
            return;
        }

        // A non-positive id counts as a failed insert. In that case an error is shown and the
        // panel stays open, with no refresh, history entry or selection.
        final int sprintId = ServiceRegistry.getUserGroupDao().insertSprint("" + project.getId(), sprintName, description, status, startDate, endDate);
        if (sprintId <= 0) {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
            return;
        }
        if (sprintId > 0) {
            AppContext.mainFrame.reloadProjectTree();
            AppContext.mainFrame.reloadDashboardTree();
            final Calendar cal = Calendar.getInstance();            
            // A change entry is stored with the new sprint id, the current time and the current
            // user; the project tree, already rebuilt by the reload above, then selects the sprint
            // by the unique id built from type 28 and that id.
            ServiceRegistry.getUserGroupDao().insertChange("28", "" + sprintId, CCalendarUtils.calendarToString(cal), "" + AppContext.currentUserId, "1", "");
            ((ProjectTreePanel) AppContext.mainFrame.getProjectTree().getTree()).selectKey(TreeNodeData.uniqueIdOf((short) 28, sprintId));
        }

        // The panel is torn down once the insert has produced an id.
        onOpen();
        ActionHandler.disposeCreateSprint();
    }

    public ControlBar getButtonPanel() {
        return buttonPanel;
    }

    public Form getForm() {
        return form;
    }

    
}
