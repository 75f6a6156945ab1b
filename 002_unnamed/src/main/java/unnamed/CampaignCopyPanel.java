/*
 * Provides a multi-selection campaign tree for a CopyCampaignPanel and preselects the parent of
 * the node being copied. Tree building and display are delegated to a CampaignTreePanel that
 * receives this object as its provider. Both getPanel and getModel expose that same helper.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class CampaignCopyPanel implements TreeProvider {

    private final CampaignTreePanel treeHelper;

    /**
     * constructor
     * @param copyCampaignPanel
     * @param root
     * @param hash
     * @param hash2
     */
    public CampaignCopyPanel(CopyCampaignPanel copyCampaignPanel, FilterableTreeNode root, Hashtable hash, Hashtable hash2) {

        super();

        this.owner = copyCampaignPanel;
        
        treeHelper = new CampaignTreePanel(this);

        Vector panelNodeTypes = new Vector();

        panelNodeTypes.add(Short.valueOf((short) 3));

        // Builds in mode 5 with node type 3 as the only listed type, from the given root and the
        // two tables.
        treeHelper.buildTreeWithSelection((short) 5, panelNodeTypes, root, hash, hash2);

        // Looks up the tree entry for the copied node's parent by its unique id; the copied node's
        // parent must carry a TestNode.
        String uniqueId = ((TestNode) ((FilterableTreeNode) copyCampaignPanel.node.getParent()).getUserObject())
                .getUniqueId();

        FilterableTreeNode parentTreeNode = treeHelper.getNodeByKey(uniqueId);

        // Any failure while marking, choosing or expanding the parent is only traced, so
        // construction still completes, just without a preselection.
        try {
            ((CampaignNodeData) parentTreeNode.getUserObject()).setSelected(true);

            treeHelper.setChosenNode(parentTreeNode);

            treeHelper.expandToNode(parentTreeNode);

        } catch (Exception e) {
            CTraceUtils.trace((short) 2, true, "[panel cpy camp]  ", "object not visible with current access rights");
        }
    }
    
    final CopyCampaignPanel owner;

    public JPanel getPanel() {
        return treeHelper.getPanel();
    }

    @Override
    public NodeTree getModel() {
        return treeHelper;
    }

    @Override
    public boolean isSingleSelection() {
        // false lets the user pick several nodes at once.
        return false;
    }

    @Override
    public void setSelectable(boolean boolValue) {
    }
}
