/*
 * Adapts a StatsTreePanel to TreeProvider for a TestRunPanel. The constructor builds the tree from
 * root with kind 3 and the given indexes. getModel returns the panel itself as the NodeTree.
 * Selection is reported as multiple, and setSelectable does nothing.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

class PoolPanelWrapper
        implements TreeProvider {

    // internal ivars
    // /////////////////////////////////////////////////////////////////////
    private final StatsTreePanel panel;
    final TestRunPanel owner;

    // ---------------------------------------------------------PoolPanelWrapper
    public PoolPanelWrapper(TestRunPanel owner,
            FilterableTreeNode root,
            Hashtable labelIndex,
            Hashtable nodeIndex) {
        this.owner = owner;

        // build the panel
        panel = new StatsTreePanel(this);

        // build the tree
        panel.buildTree((short) 3, root, labelIndex, nodeIndex);
        // The tree is expanded only when labelIndex holds fewer entries than the configured
        // auto-expand limit; at or above the limit it stays as built.
        if (labelIndex.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
            panel.expandAll();
        }

    }

    // TreeProvider
    // ///////////////////////////////////////////////////////////////TreeProvider
    public JPanel getPanel() {
        return panel.getRootPanel();
    }

    @Override
    public NodeTree getModel() {
        return panel;
    }

    @Override
    public boolean isSingleSelection() {
        return false;
    }

    @Override
    public void setSelectable(boolean selectable) {
    }

}
