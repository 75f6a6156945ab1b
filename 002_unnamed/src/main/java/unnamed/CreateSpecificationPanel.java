/*
 * Builds and handles a dialog form that adds a specification to the folder node taken from the
 * given tree folder panel. The constructor assembles the form definition as an XML string, parses
 * it and hands it to a FormPanel, with an OK/cancel ControlBar below it. submit reads the form
 * items back by the same ids written into the XML and checks the name. It then writes the
 * specification, its details and its custom field values in that order, each step using the id the
 * step before returned. On success in submit, and always in cancel, the inner components are
 * cleared before DialogActions disposes the dialog.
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

/** ********************************************************************************************************************
 * Dialog containing a form to create a new specification.
 */
public class CreateSpecificationPanel extends BasePanel2 implements AppConstants, PresetSizes2 {

    private final FormPanel formPanel;
    private final ControlBar buttonPanel;
    /**
     * Folder the new specification goes into; its id is the folder_id for the duplicate-name check
     * and the parent passed to the insert.
     */
    private final SpecificationNode specificationNode;

    /*****
     * Constructor.
     */
    public CreateSpecificationPanel(final TreeFolderPanel treeFolderPanel) {
        super(treeFolderPanel.getTreeNode());
        // node is inherited and holds the tree node passed to super; its user object must be a
        // SpecificationNode or this cast throws ClassCastException.
        this.specificationNode = (SpecificationNode) node.getUserObject();
        this.buttonPanel = new ControlBar(0L + 1L + 2L, this);

        // The id attributes below are the keys submit passes to getItemValue: 0 formal, 1 name, 2
        // description, 4 priority, 5 status; changing an id here means changing it there too.
        final StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        xml.append("<form>");
        xml.append("<formItem type=\"boolean\"               id=\"0\" name=\"" + AppContext.terms.getTerm("label.Formal") + "\" value=\"\" readOnly=\"false\"/>");
        xml.append("<formItem type=\"string\"                id=\"1\" name=\"" + AppContext.terms.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
        xml.append("<formItem type=\"html\"                  id=\"2\" name=\"" + AppContext.terms.getTerm("label.Description") + "\" value=\"\" readOnly=\"false\" mode=\"edit\"/>");
        // The status slider starts at 10, and its parameters come from
        // SpecificationUtils.encodeStatuses for that same 10.
        xml.append("<formItem type=\"slider_status_generic\" id=\"5\" name=\"" + AppContext.terms.getTerm("label.Status") + "\" value=\"" + 10 + "\" parameters=\"" + SpecificationUtils.encodeStatuses((short) 10) + "\" readOnly=\"false\"/>");
        xml.append("<formItem type=\"slider_string\"         id=\"4\" name=\"" + AppContext.terms.getTerm("label.Priority") + "\" value=\"" + 20 + "\" direction=\"" + 1 + "\" parameters=\"" + SpecificationUtils.encodePriorityColors() + "\" readOnly=\"false\"/>");
        // The extra form items from the database service are added before the closing tag, so they
        // become children of the same form element.
        xml.append(ServiceLocator.getDatabaseService().getFormItemXml((short) 5, true));
        xml.append("</form>");

        // getFirstChild of the parsed document is the form element, which is the node that gets
        // sorted and passed to FormPanel.
        final Node xmlHeader = CXmlDocumentFactory.createXMLDoc(xml.toString()).getFirstChild();
        Utilities.sortFormItems(xmlHeader);
        this.formPanel = new FormPanel(this, null, xmlHeader);
        // panel is the inherited container; the form fills the centre and the button bar sits at
        // the bottom.
        this.panel = new JPanel(new BorderLayout());
        this.panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        this.panel.add(formPanel.getRootPanel(), BorderLayout.CENTER);
        this.panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel crt spec]  ", "disposing all internal components of CPanel_CreateSpecification...");
        // Only the children of the two root panels are removed; the formPanel and buttonPanel
        // fields keep their objects.
        formPanel.getRootPanel().removeAll();
        buttonPanel.getButtonPanel().removeAll();
    }

    /** ****************************************************************************************************************
     * Action performed when someone hits the cancel/close button.
     * Dialog is closed, structure is fully removed.
     */
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel crt spec]  ", "cancel pressed");
        // Components are cleared before DialogActions disposes the dialog, the same order submit
        // uses on success.
        disposeComponents();
        DialogActions.disposeCreateSpecification();
    }

    /** ****************************************************************************************************************
     * Action performed when someone hits the OK-button.
     * Creates the new specification.
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel crt spec]  ", "submit pressed");
        final String name = formPanel.getItemValue(1);
        // An empty name stops submit with an error message and leaves the dialog open for
        // correction.
        if (name.length() == 0) {
            CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Empty_name"), AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
            return;
        }
        // Names only need to be unique inside one folder: rows are counted where
        // specification_name equals the name and folder_id equals this folder's id. Example: a
        // name used only in another folder counts 0 and passes.
        final int matchingSpecifications = ServiceLocator.getDatabaseService().countRowsWhere("table_spec", "specification_name", name, "folder_id", "" + specificationNode.getId());
        if (matchingSpecifications > 0) {
            CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Item_already_exists"), AppContext.terms.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
            return;
        }
        final String formal = formPanel.getItemValue(0);
        final String description = formPanel.getItemValue(2);
        final String priority = formPanel.getItemValue(4);
        final String status = formPanel.getItemValue(5);
        // The new specification row's id is the key for the details row; an id of zero or below is
        // treated as a failed insert.
        final int specId = ServiceLocator.getUserService().insertSpecification("" + specificationNode.getId(), name);
        if (specId <= 0) {
            CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Sql_error"), AppContext.terms.getTerm("error.content.Sql_error"), AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
            return;
        }
        // The details row is linked through specId and stores the form values as strings; its
        // returned id is the key the custom field values are saved against.
        final int detailsId = ServiceLocator.getUserService().insertSpecificationDetails("" + specId, formal, description, priority, status, "1", "0");
        if (detailsId <= 0) {
            CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Sql_error"), AppContext.terms.getTerm("error.content.Sql_error"), AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
            return;
        }
        // A result of zero or below from saving custom field values is treated as a database
        // failure too; after any of these three failures the dialog stays open.
        if (Utilities.saveCustomFieldValues(formPanel, "" + detailsId) <= 0) {
            CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Sql_error"), AppContext.terms.getTerm("error.content.Sql_error"), AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
            return;
        }
        // Clearing comes before refreshing, so the refresh starts from empty caches.
        AppContext.mainWindow.clearCaches();
        AppContext.mainWindow.refreshCaches();

        // store information to revision log
        final Calendar cal = Calendar.getInstance();
        // The log entry carries the new specification id, the current time formatted by
        // CCalendarUtils and the id of the current user.
        ServiceLocator.getUserService().logAction("5", specId + "", CCalendarUtils.calendarToString(cal), AppContext.currentUserId + "", "1", "");

        // reselecting the specification
        final SpecTreePanel specTree = (SpecTreePanel) AppContext.mainWindow.getTreeProvider().getModel();
        // The tree model is cast to SpecTreePanel, and its selection moves to the new
        // specification through the unique id built from specId.
        specTree.updateSelectState(ElementNodeData.uniqueIdOf((short) 5, specId));

        disposeComponents();
        DialogActions.disposeCreateSpecification();
    }

    /*****
     * Returns the OK/Cancel-buttonPanel.
     */
    public ControlBar getButtonPanel() {
        return buttonPanel;
    }

    public FormPanel getFormPanel() {
        return formPanel;
    }

}
