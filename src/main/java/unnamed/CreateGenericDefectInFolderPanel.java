/*
 * Shows a dialog panel with one mandatory integer field for an external identifier, and creates a
 * generic defect in the folder the panel was opened from. onSubmit rejects an empty value with an
 * error message and keeps the dialog open. It does the same for a value already present in the
 * external_id column of table_def_generic. Otherwise it inserts the defect under the folder's id,
 * reloads the defect and dashboard trees and reselects the folder. After validation passes, and
 * also in onDeactivate, onOpen empties the form and button panels before the dialog is disposed.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class CreateGenericDefectInFolderPanel extends BaseNodePanel implements AppConstants {
    private final Form formPanel;
    private final ControlBar buttons;
    /**
     * Field initializers run after the BaseNodePanel constructor, so treeNode is already set here.
     */
    private final DefectNodeData treeNodeData = (DefectNodeData) this.treeNode.getUserObject();

    public CreateGenericDefectInFolderPanel(final ItemPanel folder) {
        super(folder.getModel());
        this.buttons = new ControlBar(0L + 1L + 2L, this);
        // One mandatory integer item with id 0. onSubmit reads it back with getItemValue(0).
        final String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + "<form><formItem type=\"integer\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.External_identifier") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\"/>" + "</form>";
        // The XML declaration is not a DOM node, so the document's first child is the form element
        // itself, and Form reads its items from it.
        final Node firstChild = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        this.formPanel = new Form(this, null, firstChild);
        (this.corePanel = new JPanel(new BorderLayout())).setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        this.corePanel.add(this.formPanel.getMainPanel(), "Center");
        this.corePanel.add(this.buttons.getButtonPanel(), "South");
    }

    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3, true, "[panel crt dfct]  ", "disposing all internal components of CPanel_CreateDefect...");
        this.formPanel.getMainPanel().removeAll();
        this.buttons.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel crt dfct]  ", "cancel pressed");
        this.onOpen();
        ActionHandler.disposeCreateDefectDialog();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel crt dfct]  ", "submit pressed");
        final String externalId = this.formPanel.getItemValue(0);
        // Returning here leaves the dialog open so the user can correct the value; no tree is
        // touched.
        if (externalId.length() == 0) {
            CUtils.showErrorMessage(this.corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name"), AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);
            return;
        }
        if (ServiceRegistry.getUserDao().countRows("table_def_generic", "external_id", externalId) > 0L) {
            CUtils.showErrorMessage(this.corePanel, AppContext.translator.getTerm("error.title.Invalid_external_id"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_external_id_not_already_in_use"), 0);
            return;
        }
        // The folder's numeric id is passed as a string. A result of zero or less skips the reload
        // and the reselection, but the form is still emptied and the dialog disposed below.
        if (ServiceRegistry.getUserGroupDao().insertGenericDefect(externalId, "" + this.treeNodeData.getId()) > 0L) {
            AppContext.mainFrame.reloadDefectTree();
            AppContext.mainFrame.reloadDashboardTree();
            // The lookup runs after both reloads, so it sees AppContext's defect node map as it
            // stands once the trees have been rebuilt.
            final String s1 = this.treeNodeData.getUniqueId();
            final SearchTreeNode node = (SearchTreeNode) AppContext.getDefectNodes().get(s1);
            AppContext.mainFrame.getDefectTree().getTree().selectNode(node);
        }
        this.onOpen();
        ActionHandler.disposeCreateDefectDialog();
    }

    public ControlBar getButtons() {
        return this.buttons;
    }

    public Form getFormPanel() {
        return this.formPanel;
    }
}
