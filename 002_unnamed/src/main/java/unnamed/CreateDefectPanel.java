/*
 * Dialog panel that creates a defect under the selected node from one mandatory external
 * identifier. The constructor builds a one-item form from an inline XML string and places it above
 * the button bar. submit checks that the identifier is not empty and not already stored, then asks
 * the user service to add the defect under the node's id, and reselects that node in the defect
 * tree. cancel and submit both end by emptying the components and calling
 * DialogActions.disposeCreateDefect.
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

public class CreateDefectPanel extends BasePanel2
        implements AppConstants {

    /**
     * Data of the selected node. Its id is the parent passed to addDefect, and its unique id
     * locates the tree node that is reselected afterwards.
     */
    private final DefectNodeData userObject;

    private final FormPanel form;
    private final ControlBar buttonBar;

    /*============================================================
     |  METHOD:  [constructor]
     *===========================================================*/
    public CreateDefectPanel(TreeFolderPanel source) {
        super(source.getSelectedNode());

        userObject = (DefectNodeData) this.node.getUserObject();

        buttonBar = new ControlBar(0L + 1L + 2L, this);

        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        sb.append("<form>");
        // The single form item has id 0. submit reads it back with getItemValue(0), so the two ids
        // must stay the same. The item is an integer, starts empty, is editable and is mandatory.
        sb.append("<formItem type=\"integer\" id=\"").append(0).append("\" name=\"")
                .append(AppContext.translator.getTerm("label.External_identifier"))
                .append("\" value=\"").append("").append("\"")
                .append(" readOnly=\"").append(false).append("\"")
                .append(" mandatory=\"").append(true).append("\"")
                .append("/>");
        sb.append("</form>");

        Document doc = CXmlDocumentFactory.createXMLDoc(sb.toString());
        // This local node is the parsed form root. It hides the inherited tree-node field for the
        // rest of the constructor, which is why the field is read through this.node above.
        Node node = doc.getFirstChild();

        form = new FormPanel(this, null, node);

        // build the root panel
        // --------------------------------------------------------------------
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(form.getRootPanel(), BorderLayout.CENTER);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    /*============================================================
     |  METHOD:  [public]  disposeComponents()
     *===========================================================*/
    @Override
    public void disposeComponents() {

        CTraceUtils.trace((short) 3, true,
                "[panel crt dfct]  ", "disposing all internal components of CPanel_CreateDefect...");

        form.getRootPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
    }

    /*============================================================
     |  METHOD:  [public]  cancel()
     *===========================================================*/
    @Override
    public void cancel() {

        CTraceUtils.trace((short) 3, true,
                "[panel crt dfct]  ", "cancel pressed");

        disposeComponents();
        DialogActions.disposeCreateDefect();
    }

    /*============================================================
     |  METHOD:  [public]  submit()
     *===========================================================*/
    @Override
    public void submit() {

        CTraceUtils.trace((short) 3, true,
                "[panel crt dfct]  ", "submit pressed");

        // An empty identifier stops here with an error, and the dialog stays open for another try.
        String name = form.getItemValue(0);
        // if no external identifier
        if (name.length() == 0) {
            // warn the user and exit
            CUtils.showErrorMessage(panel,
                    AppContext.translator.getTerm("error.title.Invalid_name"),
                    AppContext.translator.getTerm("error.content.Empty_name"),
                    AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);
            return;
        }

        // countItems counts rows in table_def_generic whose external_id equals the name; any
        // positive count means the identifier is taken. The same variable is then reused for the
        // id returned by addDefect.
        int defectId = ServiceLocator.getDatabaseService().countItems("table_def_generic", "external_id", name);
        if (defectId > 0) {
            // warn the user and exit
            CUtils.showErrorMessage(panel,
                    AppContext.translator.getTerm("error.title.Invalid_external_id"),
                    AppContext.translator.getTerm("error.content.Item_already_exists"),
                    AppContext.translator.getTerm("error.resolution.Set_external_id_not_already_in_use"), 0);
            return;
        }

        // A positive result means the defect was added; the parent id is passed as a decimal
        // string.
        defectId = ServiceLocator.getUserService().addDefect(name, userObject.getId() + "");

        // if the defect was added, reselect the node
        if (defectId > 0) {
            // unselect nodes
            AppContext.mainFrame.unselectNodes();
            // collapse nodes
            AppContext.mainFrame.collapseNodes();
            // After the tree is unselected and collapsed, the original node is fetched from the
            // defect node index by its unique id and selected again.
            String defectNodeUniqueId = userObject.getUniqueId();
            FilterableTreeNode defectNode = (FilterableTreeNode) (AppContext.getDefectNodeIndex()).get(defectNodeUniqueId);
            (AppContext.mainFrame.getDefectTree().getModel()).selectNode(defectNode);
        }

        // Reached after any addDefect result, positive or not.
        disposeComponents();
        DialogActions.disposeCreateDefect();
    }

    /*============================================================
     |  METHOD:  [public]  getButtonBar()
     *===========================================================*/
    public ControlBar getButtonBar() {
        return buttonBar;
    }

    /*============================================================
     |  METHOD:  [public]  getForm()
     *===========================================================*/
    public FormPanel getForm() {
        return form;
    }
}
