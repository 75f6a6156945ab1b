/*
 * Shows a non-editable campaign tree inside CopyCampaignPanel. The tree is rebuilt from the given
 * root with the caller's saved selection and expansion tables. The parent of the owner's current
 * node is then marked as chosen and revealed as the initial target.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class CampaignCopyPanel implements TreeView {


    private final CampaignTreePanel treePanel;

    final CopyCampaignPanel owner;

    public CampaignCopyPanel(CopyCampaignPanel owner, SearchTreeNode rootNode, Hashtable selectionTable, Hashtable expansionTable) {
        this.owner = owner;

        this.treePanel = new CampaignTreePanel(this);

        Vector types = new Vector();
        // The tree is built with a single type value, 3, in its type list.
        types.add(Short.valueOf((short) 3));

        this.treePanel.buildTreeWithSelection((short) 5, types, rootNode, selectionTable, expansionTable);

        String parentKey = ((TreeNodeData) ((SearchTreeNode) owner.treeNode.getParent())
                .getUserObject()).getUniqueId();

        SearchTreeNode parentNode = this.treePanel.getNodeByKey(parentKey);
        // If the parent cannot be found or marked in the rebuilt tree, the exception is only
        // traced as a visibility issue. The panel still works, but with no preset choice.
        try {
            ((CampaignNode) parentNode.getUserObject()).setChoiceState(true);


            this.treePanel.setChosenNode(parentNode);
            this.treePanel.expandToNode(parentNode);


        } catch (Exception e) {
            CTraceUtils.trace((short) 2, true, "[panel cpy camp]  ", "object not visible with current access rights");
        }
    }

    public JPanel getPanel() {
        return this.treePanel.getPanel();
    }

    @Override
    public BaseTreePanel getTree() {
        return this.treePanel;
    }

    @Override
    public boolean isEditable() {
        // The panel is always read-only; setEditable ignores its argument.
        return false;
    }

    @Override
    public void setEditable(boolean editable) {
    }
}
