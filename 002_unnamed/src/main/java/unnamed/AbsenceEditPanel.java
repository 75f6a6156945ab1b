/*
 * Shows an edit dialog for one existing absence. The constructor loads the selected absence as XML
 * from the database service and reads its five attributes by XPath. It then builds an XML form
 * skeleton, which FormPanel renders above a ControlBar. submit reads form items 1 to 5 back by id
 * and rejects a missing date, a start after the stop, or an overlap with the agent's other
 * absences. It then saves through the report service and refreshes the parent details panel.
 * cancel and a successful submit both clear the components and close the dialog through
 * DialogUtils.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AbsenceEditPanel extends BasePanel2 implements
        NodeStateConstants, ActionSet {

    private final FormPanel form;
    private final ControlBar buttons;
    private final unnamed.TestDetailPanel2 owner;
    private final UserNodeData agent;
    /**
     * Identifies the absence in the load query, the overlap check and the save call, so all three
     * act on the same record.
     */
    private final int absenceId;

    private final short typeAbsence;
    private final String startDate;
    private final String stopDate;
    private final String comment;
    private final short status;

    public AbsenceEditPanel(final unnamed.TestDetailPanel2 owner) {
        super(((unnamed.ItemDetailsPanel7) owner.getParent2())
                .getTreeNode());
        this.owner = owner;
        agent = (UserNodeData) super.node.getUserObject();
        buttons = new ControlBar(0L + 1L + 2L, this);

        // The id comes from the item currently selected in the owner's test details, so something
        // must be selected when this panel is built.
        absenceId = owner.getTestDetails().getSelectedItem().getId();
        String xml = ServiceLocator.getDatabaseService().getAbsence("" + absenceId);
        final Document doc = CXmlDocumentFactory.createXMLDoc(xml);
        doc.getFirstChild();

        //fill fields from the query result
        typeAbsence = (short) CXmlDocumentFactory.getNodeIntegerValueFromXPath(doc, "list/object/@typeAbsence");
        startDate = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "list/object/@startDate");
        stopDate = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "list/object/@stopDate");
        comment = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "list/object/@comment");
        status = (short) CXmlDocumentFactory.getNodeIntegerValueFromXPath(doc, "list/object/@status");

        // Status 30 locks the type, the dates and the comment, and leaves only the status slider
        // editable. Any other status, for example 10, gives "false" and every field can be edited.
        String readOnly = status == 30 ? "true" : "false";

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        sb.append("<form>");
        // The ids 1 to 5 are the keys submit passes to getItemValue, so a change to an item's id
        // must also be made there. The type is shown by name, every StatusCodes name is offered as
        // a choice, and submit maps the chosen name back to an id.
        sb.append("<formItem type=\"string_choice\"         id=\"1\" name=\"" + AppContext.translator.getTerm("label.Type") + "\" value=\"" +
                  StatusCodes.getNameById(typeAbsence) + "\" " + "readOnly=\"" + readOnly + "\">");
        for (int i = 0; i < StatusCodes.getCount(); i++) {
            sb.append("<choice value=\"" + StatusCodes.getAllNames()[i] + "\"/>");
        }
        sb.append("</formItem>");
        sb.append("<formItem type=\"date\"                  id=\"2\" name=\"" + AppContext.translator.getTerm("label.Start_date") + "\" value=\"" +
                  startDate + "\" " + "readOnly=\"" + readOnly + "\" mandatory=\"true\"/>");
        sb.append("<formItem type=\"date\"                  id=\"3\" name=\"" + AppContext.translator.getTerm("label.Stop_date") + "\" value=\"" +
                  stopDate + "\" " + "readOnly=\"" + readOnly + "\" mandatory=\"true\"/>");
        // The comment is free text, so it goes through escapeXml before it is placed inside the
        // quoted attribute; otherwise a quote or an angle bracket would break the skeleton parse.
        sb.append("<formItem type=\"string\"                id=\"4\" name=\"" + AppContext.translator.getTerm("label.Comment") + "\" value=\"" +
                  escapeXml(comment) + "\" " + "readOnly=\"" + readOnly + "\"/>");

        // The slider is editable whatever the status, and its parameters string comes from the
        // transitions that StatusCodes describes for the current status.
        sb.append("<formItem type=\"slider_status_generic\" id=\"5\" name=\"" + AppContext.translator.getTerm("label.Status") + "\" value=\"" +
                  status + "\" parameters=\""+StatusCodes.describeTransitions(status)+"\" " + "readOnly=\"false\"/>");
        sb.append("</form>");
        final Document docSkel = CXmlDocumentFactory.createXMLDoc(sb.toString());
        // In a DOM the XML declaration is not a child node, so the first child is the form element
        // that FormPanel expects.
        final Node nodeSkel = docSkel.getFirstChild();
        form = new FormPanel(this, null, nodeSkel);
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(form.getRootPanel(), BorderLayout.CENTER);
        panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel ed. abs ]  ",
                "disposing all internal components of CPanel_CreateAbsence...");
        // The date choosers are cleaned up before their containers are emptied.
        form.cleanupDateChoosers();
        form.getRootPanel().removeAll();
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel ed. abs ]  ",
                "cancel pressed");
        disposeComponents();
        DialogUtils.disposeAddConfDialog();
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel ed. abs ]  ",
                "submit pressed");
        String startDT = form.getItemValue(2);
        String stopDT = form.getItemValue(3);
        // A date that is left empty comes back as null and stops the submit before any database
        // call is made.
        if (startDT == null || stopDT == null) {
            CUtils.showErrorMessage(panel, AppContext.translator
                    .getTerm("error.title.Invalid_date"), AppContext.translator
                    .getTerm("error.content.Empty_date"),
                    AppContext.translator
                            .getTerm("error.resolution.Set_valid_date"), 0);
            return;
        } else if (startDT.compareTo(stopDT) > 0) {
            CUtils.showErrorMessage(panel, AppContext.translator
                    .getTerm("error.title.Invalid_date"), AppContext.translator
                    .getTerm("error.content.Start_date_after_stop_date"),
                    AppContext.translator
                            .getTerm("error.resolution.Set_valid_date"), 0);
            return;
        }
        else if (ServiceLocator.getDatabaseService().countOverlappingAbsences("" + agent.getId(), "" + absenceId, startDT, stopDT) > 0) {
            CUtils.showErrorMessage(panel, AppContext.translator
                        .getTerm("error.title.Invalid_date"), AppContext.translator
                        .getTerm("error.content.Overlapping_dates"),
                        AppContext.translator
                                .getTerm("error.resolution.Set_valid_date"), 0);
                return;
        }
        // The type name chosen in the form is mapped back to its numeric id, while the status is
        // passed on as the slider's raw string.
        short type = StatusCodes.getIdByName(form.getItemValue(1));
        String comment = form.getItemValue(4);
        String status = form.getItemValue(5);
        int result = ServiceLocator.getReportService().saveAbsence("" + absenceId, "" + type, startDT, stopDT, comment, status);
        // A negative result is reported as an SQL error, and the return leaves the dialog open so
        // the user can try again.
        if (result < 0){
            showSqlError();
            return;
        }
        else if (result >= 0){
            // The global view is refreshed first. The parent details panel, reached by the same
            // cast as in the constructor, then reloads its calendar and absence list.
            AppContext.viewManager.refresh();
            unnamed.ItemDetailsPanel7 details = (unnamed.ItemDetailsPanel7) owner.getParent2();
            details.refreshCalendar();
            details.reloadAbsences();
        }
        disposeComponents();
        DialogUtils.disposeAddConfDialog();
    }

    public ControlBar getButtons() {
        return buttons;
    }

    public FormPanel getForm() {
        return form;
    }

    private void showSqlError() {
        CUtils.showErrorMessage(panel, AppContext.translator
                .getTerm("error.title.Sql_error"), AppContext.translator
                .getTerm("error.content.Sql_error"), AppContext.translator
                .getTerm("error.resolution.Check_sql_access"), 0);
    }

    // escapes free text for use inside an XML attribute value
    private static String escapeXml(String text) {
        // Null passes through. & is replaced first so the entities added by later replacements are
        // not escaped twice. For example, a<"b"&c becomes a&lt;&quot;b&quot;&amp;c.
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

}
