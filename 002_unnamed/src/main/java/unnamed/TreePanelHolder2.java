/*
 * Wraps a StatsTreePanel built from the given node and leaf tables and exposes it as a
 * multi-selection tree provider for a campaign-session panel. The tree is built once in the
 * constructor and fully expanded only when the filtered leaf count is below the auto-expand
 * preference; with a limit of 50, 49 leaves expand and 50 do not.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class TreePanelHolder2 implements TreeProvider {

    private final StatsTreePanel tree;
    final PanelCreateCampaignSession owner;

    public TreePanelHolder2(PanelCreateCampaignSession host, FilterableTreeNode treeNode, Hashtable filtered_leaves, Hashtable all_leaves) {
        owner = host;
        tree = new StatsTreePanel(this);
        Vector selHeaders = new Vector();
        selHeaders.add(Short.valueOf((short) 12));

        // expand all nodes when the selection is small enough
        tree.buildTree((short) 3, treeNode, filtered_leaves, all_leaves);
        if (filtered_leaves.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded()) {
            tree.expandAll();
        }
    }

    @Override
    public boolean isSingleSelection() {
        // Always allows multiple selection.
        return false;
    }

    public JPanel getPanel() {
        return tree.getPanel();
    }

    @Override
    public void setSelectable(boolean selectable) {
    }

    @Override
    public NodeTree getModel() {
        return tree;
    }
}
