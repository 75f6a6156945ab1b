/*
 * Read-only tree view that builds a campaign tree with selection from the given root and tables,
 * passing an exclude list that holds type 3. It then marks, selects and expands to the node of the
 * given session id.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class SessionCopyPanel implements TreeView {
    
    private final CampaignTreePanel tree;
    final MergeCampaignSessionsPanel parent;

    public SessionCopyPanel(MergeCampaignSessionsPanel parent, SearchTreeNode root, Hashtable nodeTable, Hashtable includeCheckTable, String sessionId) {
        this.parent = parent;
        tree = new CampaignTreePanel(this);

        // tree construction and registration of the nodes which should be displayed
        Vector exclude = new Vector();
        exclude.add(Short.valueOf((short) 3));
        tree.buildTreeWithSelection((short) 5, exclude, root, nodeTable, includeCheckTable);

        // source session selection
        String unique = TreeNodeData.uniqueIdOf((short) 3, Integer.parseInt(sessionId));
        SearchTreeNode node = (SearchTreeNode) tree.getNodeTable().get(unique);

        // An id with no table entry leaves node null; the resulting exception is only traced at
        // level 2, and nothing is selected.
        try {
            ((TreeNodeData)node.getUserObject()).setChoiceState(true);
            tree.setChosenNode(node);
            tree.expandToNode(node);
        } catch (Exception ex) {
            CTraceUtils.trace((short) 2, true, "[panel cpy sess]  ", "object not visible with current access rights");
        }
    }

    public JPanel getPanel() {
        return (tree.getPanel());
    }

    public BaseTreePanel getTree() {
        return tree;
        
    }

    public boolean isEditable() {
        return false;
        
    }

    /**
     * The argument is ignored, so isEditable stays false.
     */
    public void setEditable(boolean editable) {
    }
}
