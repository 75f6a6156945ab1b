/*
 * Shows an editing form for one existing absence and writes the changes back. The constructor
 * looks up the absence selected in the owner's detail table, reads its fields from the XML the
 * user DAO returns, turns them into an XML form description, and lays out the form above a button
 * bar. onSubmit checks the two dates, asks the user DAO whether the new range overlaps other
 * absences, saves through the role DAO and refreshes the tree and calendar views. Cancel and a
 * successful submit both empty the components through onOpen before ActionHandler disposes of the
 * panel.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class EditAbsencePanel extends BaseNodePanel
                                    implements AppConstants, NodeTypes {

    private final Form form;
    private final ControlBar buttons;
    private final DisplayTestDetailPanel owner;

    /**
     * User object of the inherited tree node; its id is sent with every overlap check in onSubmit.
     */
    private final UserNodeData absence;

    /**
     * Id of the row selected in the owner's table when the panel is built; a later change of
     * selection does not affect which absence is updated.
     */
    private final int absenceId;
    private final short absenceType;
    private final String startDate;
    private final String stopDate;
    private final String comment;
    private final short status;

    public EditAbsencePanel(DisplayTestDetailPanel owner) {

        // The owner's node panel must be an ObjectDetailsPanel, otherwise this cast throws
        // ClassCastException.
        super(((ObjectDetailsPanel) owner.getNodePanel()).getModel());

        this.owner  = owner;
        absence = (UserNodeData) treeNode.getUserObject();
        buttons = new ControlBar(0L + 1L + 2L, this);

        absenceId = owner.getDetailPanel().getTable().getSelectedId();
        // All five values below are read once from this lookup and kept as a snapshot in final
        // fields; every XPath targets attributes of the first list/object element.
        Document absenceDoc   = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAbsence(absenceId+""));
        absenceDoc.getFirstChild();
        absenceType = (short) CXmlDocumentFactory.getNodeIntegerValueFromXPath(absenceDoc,"list/object/@typeAbsence");
        startDate   =         CXmlDocumentFactory.getNodeStringValueFromXPath(absenceDoc,"list/object/@startDate");
        stopDate    =         CXmlDocumentFactory.getNodeStringValueFromXPath(absenceDoc,"list/object/@stopDate");
        comment     =         CXmlDocumentFactory.getNodeStringValueFromXPath(absenceDoc,"list/object/@comment");
        status = (short) CXmlDocumentFactory.getNodeIntegerValueFromXPath(absenceDoc,"list/object/@status");
        // with status 30 every field except the status is read-only
        String readOnly = (status == 30) ? "true" : "false";
        // the comment is free text and must not break the form description
        String escapedComment = (comment == null) ? null : CTextUtils.escapeAttributeString(comment);

        StringBuffer formDescr = new StringBuffer();

        formDescr.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        formDescr.append("<form>");
          // The current type is shown by its name, so AbsenceStatus must map the stored id back to
          // one of the names offered as choices below.
          formDescr.append("<formItem type=\"string_choice\"         id=\"1\" name=\""+AppContext.translator.getTerm("label.Type")+"\" value=\""+AbsenceStatus.getStatusNameById(absenceType)+"\" readOnly=\""+readOnly+"\">");
            // One choice for each index from 0 up to getStatusCount() - 1, taken from the same
            // name array that getStatusIdByName later maps back to an id.
            for (int i = 0 ; i < AbsenceStatus.getStatusCount() ; i++) {
              formDescr.append("<choice value=\""+AbsenceStatus.getStatusNames()[i]+"\"/>");
            }
          formDescr.append("</formItem>");
          // Both dates are mandatory in the form, but onSubmit still rejects a null value from
          // getItemValue.
          formDescr.append("<formItem type=\"date\"                  id=\"2\" name=\""+AppContext.translator.getTerm("label.Start_date")+"\" value=\""+startDate+"\" readOnly=\""+readOnly+"\" mandatory=\"true\"/>");
          formDescr.append("<formItem type=\"date\"                  id=\"3\" name=\""+AppContext.translator.getTerm("label.Stop_date") +"\" value=\""+stopDate +"\" readOnly=\""+readOnly+"\" mandatory=\"true\"/>");
          formDescr.append("<formItem type=\"string\"                id=\"4\" name=\""+AppContext.translator.getTerm("label.Comment")   +"\" value=\""+escapedComment   +"\" readOnly=\""+readOnly+"\"/>");
          // The status slider is always editable, even when readOnly locks the other items, and
          // its allowed moves come from the matrix for the current status.
          formDescr.append("<formItem type=\"slider_status_generic\" id=\"5\" name=\""+AppContext.translator.getTerm("label.Status")   +"\" value=\""+status + "\" parameters=\""+AbsenceStatus.getStatusMatrix(status)+"\" readOnly=\"false\"/>");
        formDescr.append("</form>");

        Document newAbsenceDoc   = CXmlDocumentFactory.createXMLDoc(formDescr.toString());

        // The document's first child is the form element, which Form builds its items from; item
        // ids 1 to 5 are the keys onSubmit reads back.
        Node formDesc = newAbsenceDoc.getFirstChild();
        form = new Form(this, null, formDesc);

        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.add(form.getMainPanel(),"Center");
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);

    }

    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3,true,"[panel ed. abs ]  ","disposing all internal components of CPanel_CreateAbsence...");
        // Disposes of the date choosers before the panels are emptied; both the cancel and submit
        // paths rely on this cleanup before disposal.
        form.cleanupDateChoosers();
        form.getMainPanel().removeAll();
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3,true,"[panel ed. abs ]  ","cancel pressed");
        // Cancel saves nothing and only runs the same cleanup as a successful submit.
        onOpen();
        ActionHandler.disposeEditAbsence();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3,true,"[panel ed. abs ]  ","submit pressed");

        String startDate    = form.getItemValue(2);
        String stopDate     = form.getItemValue(3);

        // Each failed check shows an error and returns without closing the panel, so the user can
        // correct the form and submit again.
        if ((startDate == null) ||
                (stopDate  == null)) {
            CUtils.showErrorMessage(corePanel,
                    AppContext.translator.getTerm("error.title.Invalid_date"),
                    AppContext.translator.getTerm("error.content.Empty_date"),
                    AppContext.translator.getTerm("error.resolution.Set_valid_date"), 0);

            return;
        }

        // The dates are compared as strings, so the order holds only for a fixed-width, year-first
        // date format; equal dates pass.
        if (startDate.compareTo(stopDate) > 0) {
            CUtils.showErrorMessage(corePanel,
                    AppContext.translator.getTerm("error.title.Invalid_date"),
                    AppContext.translator.getTerm("error.content.Start_date_after_stop_date"),
                    AppContext.translator.getTerm("error.resolution.Set_valid_date"), 0);

            return;
        }

        // Sends the node's id, this absence's id and the new range as strings; any count above
        // zero blocks the save.
        int datesClash = ServiceRegistry.getUserDao().countOverlappingAbsences(""+absence.getId(),
                                                                    ""+absenceId,
                                                                    startDate,
                                                                    stopDate);
        if (datesClash > 0) {
            CUtils.showErrorMessage(corePanel,
                    AppContext.translator.getTerm("error.title.Invalid_date"),
                    AppContext.translator.getTerm("error.content.Overlapping_dates"),
                    AppContext.translator.getTerm("error.resolution.Set_valid_date"), 0);

            return;
        }

        // The chosen type name is turned back into its id before saving.
        short    type       = AbsenceStatus.getStatusIdByName(form.getItemValue(1));
        String   comment    = form.getItemValue(4);
        String   status     = form.getItemValue(5);

        int result = ServiceRegistry.getRoleDao().updateAbsenceDetails(absenceId+"",
                                                                   type+"",
                                                                   startDate+"",
                                                                   stopDate+"",
                                                                   comment,
                                                                   status);

        // A negative result from the update shows the SQL error and leaves the panel open with the
        // user's input.
        if (result < 0) {
            showSqlError();
            return;
        }

        if (result >= 0) {
            // Reloads the user tree, then resets the owner's calendar view and reloads its absence
            // list so the edit shows up.
            AppContext.mainFrame.reloadUserTree();
            ObjectDetailsPanel model = ((ObjectDetailsPanel) owner.getNodePanel());
            model.resetCalendarView();
            model.reloadAbsences();
        }

        // Runs only after a save that did not fail.
        onOpen();
        ActionHandler.disposeEditAbsence();
    }

    public ControlBar getButtons() {
        return buttons;
    }

    public Form getForm() {
        return form;
    }

    private void showSqlError() {
        CUtils.showErrorMessage(corePanel,
                                AppContext.translator.getTerm("error.title.Sql_error"),
                                AppContext.translator.getTerm("error.content.Sql_error"),
                                AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
    }
}
