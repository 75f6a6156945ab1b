/*
 * Builds a SelectionTreePanel for a CreateCampaignSessionPanel over the given grouping tree and id
 * and name maps, limited to the one node type in the vector passed to buildTree. The tree is fully
 * expanded only when no local agent node was activated and the id map is smaller than the
 * configured maximum. Editing is always off: isEditable returns false and setEditable ignores its
 * argument.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class UserGroupTreePanel implements TreeView {
    private final SelectionTreePanel tree;
    final CreateCampaignSessionPanel owner;

    public UserGroupTreePanel(CreateCampaignSessionPanel owner, SearchTreeNode nodeWithGroupingTree, Hashtable groupIdMap, Hashtable groupNameMap) {
        this.owner = owner;
        tree = new SelectionTreePanel(this);

        Vector userGroupType = new Vector();
        userGroupType.add(Short.valueOf((short) 24));
        tree.buildTree((short) 7, userGroupType, nodeWithGroupingTree, groupIdMap, groupNameMap);

        // The result decides expansion below; when it is true the tree is left collapsed.
        boolean localAgentActivated = AppUtilities.activateLocalAgentNode(tree);

        // Expand tree if not too large
        int selectedInitialNumberOfNodes = groupIdMap.size();
        int selectedMaxNumberOfNodes = AppContext.settings.getMaxNumberSelectedNodesAutoExpanded();
        // The comparison is strict: with a maximum of 50, a map of 49 groups expands and one of 50
        // does not.
        if (!localAgentActivated && selectedInitialNumberOfNodes < selectedMaxNumberOfNodes) {
            tree.expandAll();
        }
    }

    public JPanel getPanel() {
        return tree.getPanel();
    }

    @Override
    public BaseTreePanel getTree() {
        return tree;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void setEditable(boolean isEditable) {
    }
}
