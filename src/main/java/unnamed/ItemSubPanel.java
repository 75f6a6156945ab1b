/*
 * Shows one requirement node as a header label above a RequirementDetailPanel whose contents the
 * user DAO looks up by the item's id and the node index given at construction.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class ItemSubPanel extends BaseNodePanel {

    private final RequirementNodeData item;
    private RequirementDetailPanel itemView;
    private final int nodeIndex;

    /** Creates a new instance of ItemSubPanel */
    public ItemSubPanel(SearchTreeNode node, int nodeIndex) {

        super(node);
        this.nodeIndex = nodeIndex;

        corePanel = new JPanel();

        corePanel.setLayout(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4)); // top, left, bottom, right

        // The node's user object must be a RequirementNodeData, or the cast throws.
        item = (RequirementNodeData) node.getUserObject();
        treeTable = new HeaderLabel(item);

        itemView = createItemView();
        corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
        corePanel.add(itemView.getPanel(), BorderLayout.CENTER);
    }

    /*** PRIVATE HELPER METHODS ***/
    private RequirementDetailPanel createItemView() {

        // Both ids are passed as strings, and the returned node becomes the detail panel's
        // contents.
        Node editContents = ServiceRegistry.getUserDao().findRequirementDetail(item.getId() + "", nodeIndex + "");

        itemView = new RequirementDetailPanel(this, null, editContents, false);

        return itemView;
    }
}
