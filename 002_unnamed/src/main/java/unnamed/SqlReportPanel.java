/*
 * A dialog panel that creates an SQL report under the report node it was opened on. A two-item
 * form built from XML collects a name and a query. Submit checks, in order, that the name is
 * non-empty, that it is unused, and that the query contains none of the listed write keywords. It
 * then creates the report, attaches the query, refreshes the reports, logs history and selects the
 * new report. Each failure shows an error and keeps the dialog open; both success and cancel clear
 * the components and close the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class SqlReportPanel extends BasePanel2 implements AppConstants {

    private final FormPanel form;
    private final ControlBar buttons;
    /**
     * Instance initializers run right after super(...) returns, so node must be set by then, and
     * its user object must be a ReportNodeData.
     */
    private final ReportNodeData target = (ReportNodeData) node.getUserObject();

    public SqlReportPanel(final TreeFolderPanel folderPanel) {
        super(folderPanel.getTreeNode());
        buttons = new ControlBar(0L + 1L + 2L, this);
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        buffer.append("<form>");
        // Item ids 0 and 1 are the indexes that submit reads back through getItemValue; the name
        // is mandatory and limited to 128 characters.
        buffer.append("<formItem type=\"string\"    id=\"0\" name=\"" + AppGlobals.translator.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
        buffer.append("<formItem type=\"sql_query\" id=\"1\" name=\"" + AppGlobals.translator.getTerm("label.Sql_query") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\"/>");
        buffer.append("</form>");
        // The XML declaration is not a node, so the first child is the form element that is handed
        // to FormPanel.
        final Node node2 = CXmlDocumentFactory.createXMLDoc(buffer.toString()).getFirstChild();
        form = new FormPanel(this, null, node2);
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(form.getRootPanel(), BorderLayout.CENTER);
        panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel crt rep ]  ", "disposing all internal components of CPanel_CreateSqlReport...");
        form.getRootPanel().removeAll();
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel crt rep ]  ", "cancel pressed");
        disposeComponents();
        DialogActions.disposeCreateSqlReport();
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel crt rep ]  ", "submit pressed");
        final String name = form.getItemValue(0);
        // Each failed check shows an error and returns, which leaves the form filled in for
        // correction.
        if (name.length() == 0) {
            CUtils.showErrorMessage(panel, AppGlobals.translator.getTerm("error.title.Invalid_name"), AppGlobals.translator.getTerm("error.content.Empty_name"), AppGlobals.translator.getTerm("error.resolution.Set_valid_name"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Any existing row whose sqlreport_name matches gives a count above zero, and the name is
        // then refused.
        final long nameCount = ServiceRegistry.getDatabaseService().countRows("table_sqlreport", "sqlreport_name", name);
        if (nameCount > 0) {
            CUtils.showErrorMessage(panel, AppGlobals.translator.getTerm("error.title.Invalid_name"), AppGlobals.translator.getTerm("error.content.Item_already_exists"), AppGlobals.translator.getTerm("error.resolution.Set_name_not_already_in_use"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        final String query = form.getItemValue(1);
        // only read-only queries are accepted
        final String upperQuery = query.toUpperCase().replaceAll("\\s", " ");
        if (upperQuery.indexOf("DELETE ") < 0 && upperQuery.indexOf("DROP ") < 0 && upperQuery.indexOf("INSERT ") < 0 && upperQuery.indexOf("UPDATE ") < 0 && upperQuery.indexOf("TRUNCATE ") < 0 && upperQuery.indexOf("ALTER ") < 0) {
            // A result of zero or below from either service call counts as a failure and shows the
            // generic SQL error.
            final int reportId = ServiceRegistry.getUserService().createSqlReport("" + target.getId(), name);
            if (reportId <= 0) {
                this.showSqlError();
                return;
            }
            final long rc = ServiceRegistry.getUserService().addSqlReportQuery("" + reportId, query, "1");
            if (rc <= 0L) {
                this.showSqlError();
                return;
            }
            AppGlobals.mainFrame.refreshReports();
            final Calendar calendar = Calendar.getInstance();
            // The new report is selected by the unique id built from type code 34 and the new
            // report id, after the report list has been refreshed.
            ServiceRegistry.getUserService().addHistoryEvent("34", "" + reportId, CCalendarUtils.calendarToString(calendar), "" + AppGlobals.currentUserId, "1", "");
            ((TreeReportPanel) AppGlobals.mainFrame.getReportTreeProvider().getModel()).selectNode(TestNode.uniqueIdOf((short) 34, reportId));
            disposeComponents();
            DialogActions.disposeCreateSqlReport();
        } else {
            CUtils.showErrorMessage(panel, AppGlobals.translator.getTerm("error.title.Invalid_query"), AppGlobals.translator.getTerm("error.content.Query_must_be_read_only"), AppGlobals.translator.getTerm("error.resolution.Set_a_read_only_query"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void showSqlError() {
        CUtils.showErrorMessage(panel, AppGlobals.translator.getTerm("error.title.Sql_error"), AppGlobals.translator.getTerm("error.content.Sql_error"), AppGlobals.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
    }

    public ControlBar getButtons() {
        return buttons;
    }

    public FormPanel getForm() {
        return form;
    }
}
