/*
 * Edits one stored parameter in a dialog: the constructor reads the selected id and type, loads
 * that parameter's XML from the database service, and builds a four-item form prefilled with name,
 * type, normal values and invalid values. submit reads the form back by item id and checks the
 * name. When the chosen type equals the original one, it checks for other rows with the same name
 * and updates in place. Otherwise it checks the name against the new type's table, creates the new
 * row, and only then deletes the old one. Each path ends by refreshing the source view and closing
 * the dialog; cancel just disposes and closes.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Edits one param chosen in the source panel's selection. If the type is kept, the param row is
 * updated in its table. If the type changes, a new row is created in the table of the new type and
 * the old row removed.
 */
public class ParamEditPanel extends BasePanel2 implements ActionSet {
    // members
    private final FormPanel formPanel;    // form panel
    private final ButtonBar buttonBar;         // button bar panel

    // members
    private ItemEditContext context = null;
    /**
     * Overwritten from the selection in the constructor; submit compares the form's type against
     * paramTypeToBeModified to choose between update and move.
     */
    private int paramIdToBeModified = -1;// default error value
    private short paramTypeToBeModified = -1;// default error value
    /**
     * Values as loaded, used only to prefill the form; submit works on locals read back from the
     * form, which shadow these fields.
     */
    private final String name;// name to be modified
    private final String normalValues;// normal values to be modified
    private final String invalidValues;// invalid values to be modified


    // constructors
    public ParamEditPanel(final ItemEditContext context) {
        // The panel's owner is the owner of the context's parent panel.
        super(context.getParent2().getOwner());
        this.context = context;
        // button bar
        buttonBar = new ButtonBar(0L + 1L + 2L, this);

        // Id and type are read once here, so a later change of selection does not affect this
        // dialog.
        this.paramIdToBeModified = context.getPanel().getSelection().getId();
        this.paramTypeToBeModified = context.getPanel().getSelection().getType();

        // This label is the form's initial type choice and also decides whether both value fields
        // start read-only.
        final String sType = AgentUtils.typeCodeToLabel(AppContext.terms, paramTypeToBeModified);

        // return XML page
        final String xmlSource = ServiceLocator.getDatabaseService().getParamXml("" + paramIdToBeModified, paramTypeToBeModified);
        // The XPath reads below take the attributes of the first list/object element of this
        // document.
        final Document doc = CXmlDocumentFactory.createXMLDoc(xmlSource);
        final Node list = doc.getFirstChild();
        name = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "list/object/@name");
        normalValues = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "list/object/@normalValues");
        invalidValues = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "list/object/@invalidValues");

        // form description
        String xmlForm =
                "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>"
                        + "<formItem type=\"string\"             id=\"" + 0 + "\" name=\"" + AppContext.terms.getTerm("label.Name") + "\" value=\"" + CTextUtils.escapeAttributeString(name) + "\" readOnly=\"false\" mandatory=\"true\" maxLength=\"60\"/>"
                        + "<formItem type=\"string_choice\"      id=\"" + 1 + "\" name=\"" + AppContext.terms.getTerm("label.Type") + "\" value=\"" + sType + "\" readOnly=\"false\">"
                        + "<choice value=\"" + AppContext.terms.getTerm("type.string") + "\" enable=\"0;1;2;3\"  disable=\"\"/>"
                        + "<choice value=\"" + AppContext.terms.getTerm("type.integer") + "\" enable=\"0;1;2;3\"  disable=\"\"/>"
                        + "<choice value=\"" + AppContext.terms.getTerm("type.boolean") + "\" enable=\"0;1\"      disable=\"2;3\"/>"
                        + "</formItem>"
                        + "<formItem type=\"unrestricted_string\" id=\"" + 2 + "\" name=\"" + AppContext.terms.getTerm("label.Normal_values") + "\" value=\"" + CTextUtils.escapeAttributeString(normalValues) + "\" readOnly=\"" + (sType.equals(AppContext.terms.getTerm("type.boolean")) ? "true" : "false") + "\" mandatory=\"false\" maxLength=\"" + 4096 + "\"/>"
                        + "<formItem type=\"unrestricted_string\" id=\"" + 3 + "\" name=\"" + AppContext.terms.getTerm("label.Invalid_values") + "\" value=\"" + CTextUtils.escapeAttributeString(invalidValues) + "\" readOnly=\"" + (sType.equals(AppContext.terms.getTerm("type.boolean")) ? "true" : "false") + "\" mandatory=\"false\" maxLength=\"" + 4096 + "\"/>"
                        + "</form>";

        // read XML Document for panel creation
        final Document docForm = CXmlDocumentFactory.createXMLDoc(xmlForm);
        // The form item ids 0 to 3 are the indexes submit passes to getValue, so reordering the
        // items breaks submit. Each choice's enable and disable lists name these ids; choosing
        // boolean disables items 2 and 3.
        final Node form = docForm.getFirstChild();

        // The form is built from the parsed form element; its values are read back in submit.
        formPanel = new FormPanel(this, null, form);

        // main panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(formPanel.getPanel(), BorderLayout.CENTER);
        panel.add(buttonBar.getPanel(), BorderLayout.SOUTH);
    }

    // destructor
    @Override
    public void dispose() {
        // Empties the form and button bar; both cancel and submit call this before closing the
        // dialog.
        CTraceUtils.trace((short) 3, true, "[panel edt parm]  ", "disposing all internal components of CPanel_CreateParam...");
        formPanel.getPanel().removeAll();
        buttonBar.getPanel().removeAll();
    }

    // button actions
    @Override
    public void cancel() {
        // Nothing is written to the database on cancel.
        CTraceUtils.trace((short) 3, true, "[panel edt parm]  ", "cancel pressed");
        // call the disposer
        dispose();
        // close current window
        DialogUtils.closeCurrentDialog();
    }

    // button actions
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel edt parm]  ", "submit pressed");

        // retrieve
        final String sType = formPanel.getValue(1);// it depends on the order of descriptions in xmlForm
        // The parsed code is compared with the original type to choose between the update path and
        // the move path.
        final short typeParam = AgentUtils.parseTypeCode(AppContext.terms, sType);
        final String name = formPanel.getValue(0);
        // Both value lists go through CTextUtils.removeLeadingAndEndingSemiColumns before
        // validation and storage.
        final String normalValues = CTextUtils.removeLeadingAndEndingSemiColumns(formPanel.getValue(2));
        final String invalidValues = CTextUtils.removeLeadingAndEndingSemiColumns(formPanel.getValue(3));

        // validation
        // name could not be empty
        if (name.length() == 0) {
            // Only a zero-length name is refused; a name of spaces passes this check.
            CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Empty_name"), AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
            return;
        }

        // the type has been changed
        if (paramTypeToBeModified != typeParam) {
            // check whether name is already in use
            int nameAlreadyInUse = -1;
            // The name is checked against the table of the new type, where this param has no row
            // yet, so every row counts.
            if (typeParam == 1) {
                nameAlreadyInUse = ServiceLocator.getDatabaseService().countOccurrences("table_param_string", "param_string_name", name);
            } else if (typeParam == 2) {
                nameAlreadyInUse = ServiceLocator.getDatabaseService().countOccurrences("table_param_integer", "param_integer_name", name);
            } else if (typeParam == 3) {
                nameAlreadyInUse = ServiceLocator.getDatabaseService().countOccurrences("table_param_boolean", "param_boolean_name", name);
            }

            // A result of 0 or -1 passes; only a positive count blocks the move.
            if (nameAlreadyInUse > 0) {
                CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Item_already_exists"), AppContext.terms.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
                return;
            }

            // create item into the proper table
            int ansId = 0;
            // A boolean param is created from its name alone. Integer params must pass
            // validateIntegerListPair, and string params need non-empty normal values; a failed
            // check returns before anything is written.
            if (typeParam == 3) {
                ansId = ServiceLocator.getUserService().createBooleanParam("table_param_boolean", name);
            } else if (typeParam == 2) {
                if (!AgentUtils.validateIntegerListPair(normalValues, invalidValues, false)) {
                    return;
                }
                ansId = ServiceLocator.getUserService().createParam("table_param_integer", name, normalValues, invalidValues);
            } else if (typeParam == 1) {
                if (!AgentUtils.validateListNotEmpty(normalValues, false)) {
                    return;
                }
                ansId = ServiceLocator.getUserService().createParam("table_param_string", name, normalValues, invalidValues);
            }

            // Only -1 counts as failure. A new type outside 1 to 3 leaves ansId at 0 and goes on.
            if (ansId == -1) {
                showSqlError();
                return;
            }

            // The old param is removed only after the new one was created. A result of -1 counts
            // as a database failure. A previous type outside 1 to 3 also leaves -1 and shows the
            // SQL error.
            int nbDeleted = -1;
            // The delete methods take a list of ids; here it holds only the edited param's id.
            Vector list = new Vector();
            list.add(Integer.valueOf(paramIdToBeModified));

            if (paramTypeToBeModified == 1) {
                nbDeleted = ServiceLocator.getUserGroupService().deleteParamStrings(list);
            } else if (paramTypeToBeModified == 2) {
                nbDeleted = ServiceLocator.getUserGroupService().deleteParamIntegers(list);
            } else if (paramTypeToBeModified == 3) {
                nbDeleted = ServiceLocator.getUserGroupService().deleteParamBooleans(list);
            }

            if (nbDeleted == -1) {
                showSqlError();
                return;
            }
        } else {
            // check whether name is already in use
            int nameAlreadyInUse = -1;
            // countOtherOccurrences leaves out the row with this param's own id, so keeping the
            // unchanged name passes.
            if (paramTypeToBeModified == 1) {
                nameAlreadyInUse = ServiceLocator.getDatabaseService().countOtherOccurrences("table_param_string", "param_string_name", name, "param_string_id", "" + paramIdToBeModified);
            } else if (paramTypeToBeModified == 2) {
                nameAlreadyInUse = ServiceLocator.getDatabaseService().countOtherOccurrences("table_param_integer", "param_integer_name", name, "param_integer_id", "" + paramIdToBeModified);
            } else if (paramTypeToBeModified == 3) {
                nameAlreadyInUse = ServiceLocator.getDatabaseService().countOtherOccurrences("table_param_boolean", "param_boolean_name", name, "param_boolean_id", "" + paramIdToBeModified);
            }

            if (nameAlreadyInUse > 0) {
                CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Item_already_exists"), AppContext.terms.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
                return;
            }

            // Stays -1 for a type outside 1 to 3, which leads to the SQL error below. A boolean
            // update changes only the name.
            int success = -1;
            if (paramTypeToBeModified == 2) {
                if (!AgentUtils.validateIntegerListPair(normalValues, invalidValues, false)) {
                    return;
                }
                success = ServiceLocator.getReportService().updateIntegerParam("" + paramIdToBeModified, name, normalValues, invalidValues);
            } else if (paramTypeToBeModified == 1) {
                if (!AgentUtils.validateListNotEmpty(normalValues, false)) {
                    return;
                }
                success = ServiceLocator.getReportService().updateStringParam("" + paramIdToBeModified, name, normalValues, invalidValues);
            } else if (paramTypeToBeModified == 3) {
                success = ServiceLocator.getReportService().updateBooleanParam("" + paramIdToBeModified, name);
            }

            if (success < 0) {
                showSqlError();
                return;
            }
        }
        // refresh the source view
        if (context.getParent2() instanceof AttributeListPanel) {
            ((RefreshableSource) context.getParent2()).reloadParams();
        } else if (context instanceof ReloadableSource) {
            ((ReloadableSource) context).refreshView();
        } else if (context.getParent2() instanceof ObjectDetailsPanel) {
            ((ObjectDetailsPanel) context.getParent2()).refreshParams();
        } else {
            // Reached when none of the three source kinds match. The change is already stored, so
            // only a trace is written and the dialog still closes below.
            CTraceUtils.trace((short) 1, true, "[panel edt parm]  ", "Unknown source panel");
        }

        // call the disposer
        dispose();
        // close current window
        DialogUtils.closeCurrentDialog();
    }

    // accessors
    public ButtonBar getButtonBar() {
        return buttonBar;
    }

    public FormPanel getFormPanel() {
        return formPanel;
    }

    /**
     * Shared by every database failure in submit; after it the dialog stays open so the user can
     * retry or cancel.
     */
    private void showSqlError() {
        // warn with message to user
        CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Sql_error"), AppContext.terms.getTerm("error.content.Sql_error"), AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
    }
}
