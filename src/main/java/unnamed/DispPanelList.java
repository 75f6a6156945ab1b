/*
 * Builds one tab that shows a tree of the kind chosen by the panel type and preselects the nodes
 * named in an XML filter. The constructor first creates and fills the tree panel held in content.
 * It then turns each "object" element's id into a key, looks that key up in the panel's node table
 * and hands every hit to the panel's selection in one call. Last it applies node visibility, may
 * expand the root, and wraps the tree panel in the bordered list panel.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DispPanelList extends      SelectedNodesTab
                             implements TreeView, AppConstants {

    /** Constructor for tabs */
    public DispPanelList(BaseNodePanel       parent,
                         short            panelType,
                         String           title,
                         SearchTreeNode   node,
                         Hashtable        struct,
                         Hashtable        expansionPath,
                         Node             filter) {

        super(parent, panelType, title, node, struct, expansionPath, filter);

        // Trace
        CTraceUtils.trace((short) 3, true, "[disp          ]  ", "disp panel list constructed");

        // Build JTree components (the data)
        int hasCopySelected = -1;
        // The panel type picks the tree panel class and the short mode passed to its build call.
        // hasCopySelected becomes 4, 5 or 6 for panel types 4, 5 and 7 and stays -1 for every
        // other type; it is the first argument to uniqueIdOf when filter ids are turned into node
        // table keys.
        switch (panelType) {
            case 2 :
                // Initialise tree
                this.content = new SutTreePanel(this);
                ((SutTreePanel)this.content).initTree((short) 8, node, struct, expansionPath);
                break;
            case 3 :
                this.content = new SelectionTreePanel(this);
                ((SelectionTreePanel)this.content).buildTree((short) 3, node, struct, expansionPath);
                break;
            case 4 :
                hasCopySelected = 4;
                this.content = new RequirementTreePanel(this);
                ((RequirementTreePanel)this.content).buildTree((short) 5, node, struct, expansionPath);
                break;
            case 5 :
                hasCopySelected = 5;
                this.content = new SpecTreePanel(this);
                ((SpecTreePanel)this.content).buildTree((short) 5, node, struct, expansionPath);
                break;
            case 6 :
                this.content = new ProjectTreePanel(this);
                ((ProjectTreePanel)this.content).buildTree((short) 2, node, struct, expansionPath);
                break;
            case 7 :
                hasCopySelected = 6;
                this.content = new TestTreeBuilder(this);
                ((TestTreeBuilder)this.content).buildTree((short) 2, (short)-1, (short)-1, node, struct, expansionPath);
                break;
            case 8 :
                this.content = new CampaignTreePanel(this);
                ((CampaignTreePanel)this.content).buildTree((short) 8, node, struct, expansionPath);
                break;
            case 9 :
                this.content = new TreeTablePanel(this);
                ((TreeTablePanel)this.content).build((short) 5, node, struct, expansionPath);
                break;
            case 10 :
                this.content = new DocTreeBuilder(this);
                ((DocTreeBuilder)this.content).buildTree((short) 2, node, struct, expansionPath);
                break;
            default :
                break;
        }

        // Select the nodes listed in the filter
        Vector nodesToSelect = new Vector();
        // Each "object" element needs an id attribute holding a decimal integer: getNamedItem
        // returns null when the attribute is absent, and Integer.parseInt throws
        // NumberFormatException on text such as "12a".
        NodeList selNodes = CXmlDocumentFactory.getNodeObjListFromXPath(filter, "object");
        String uniqueId;
        SearchTreeNode zenNode;
        for (int i=0; i<selNodes.getLength(); i++) {
            // Get element id
            uniqueId = TreeNodeData.uniqueIdOf((short)hasCopySelected,
                                               Integer.parseInt(selNodes.
                                                                item(i).getAttributes().getNamedItem("id").getNodeValue()));
            // Find the tree node with this unique id
            zenNode = (SearchTreeNode)this.content.getNodeTable().get(uniqueId);
            // Ids with no matching node in this tree's node table are skipped without notice, so
            // the selection can hold fewer nodes than the filter lists.
            if (zenNode != null) nodesToSelect.add(zenNode);
        }
        // Selection is applied once, to the complete list; an empty filter passes an empty Vector.
        this.content.setNodesSelectState(nodesToSelect, (short) 2);
        if (this.content.getButtonPanel().getUnderlineToggle() != null) {
            this.content.getButtonPanel().getUnderlineToggle().setSelected(true);
        }
        ActionHandler.applyNodeVisibility(this, true);

        // Expansion
        if (selNodes.getLength() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
            // Expansion depends on how many object elements the filter holds, not on how many
            // matched: with a setting of 50, a filter of 49 objects expands the root and one of 50
            // does not.
            this.content.expandRoot();
        }
        // The core panel
        this.panel = new JPanel(new BorderLayout());
        this.panel.setBorder(AppContext.listBorder);
        this.panel.add(this.content.getPanel(), BorderLayout.CENTER);
    }

}
