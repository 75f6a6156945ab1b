/*
 * Adapts a TreeFactPanel to TreeProvider for a PanelCreateCampaignSession, building a different
 * tree depending on which keys are present in AppContext.modules. LOAD_AND_STRESS takes priority
 * over AGENTS_POOL. With neither key, the tree is built with a group-id list that holds only 24.
 * getModel returns the panel as the NodeTree, selection is multiple, and setSelectable does
 * nothing.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class StressLoadPanelWrapper
        implements TreeProvider {

    // internal ivars
    // /////////////////////////////////////////////////////////////////////
    private final TreeFactPanel panel;
    final PanelCreateCampaignSession owner;

    // -------------------------------------------------StressLoadPanelWrapper
    public StressLoadPanelWrapper(PanelCreateCampaignSession owner,
            FilterableTreeNode root,
            Hashtable labelIndex,
            Hashtable nodeIndex) {
        this.owner = owner;

        // build the panel
        panel = new TreeFactPanel(this);

        // build the tree
        if (AppContext.modules.get("LOAD_AND_STRESS") != null) {
            // This branch uses kind 5 and the next one kind 2; apart from that, the two branches
            // are the same.
            panel.buildTree((short) 5,
                    root,
                    labelIndex,
                    nodeIndex);

            // When disableLocalAgent returns true, the toggle button is set, selection is locked
            // through DialogActions and the tree is locked, with no auto-expand. Otherwise the
            // tree expands if labelIndex is under the limit.
            if (Utilities.disableLocalAgent(panel)) {
                panel.getButtonPanel().getToggleButton().setSelected(true);
                DialogActions.lockSelection(this, true);
                panel.lockTree();
            } else if (labelIndex.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
                panel.expandAll();
            }

        } else if (AppContext.modules.get("AGENTS_POOL") != null) {
            panel.buildTree((short) 2,
                    root,
                    labelIndex,
                    nodeIndex);

            if (Utilities.disableLocalAgent(panel)) {
                panel.getButtonPanel().getToggleButton().setSelected(true);
                DialogActions.lockSelection(this, true);
                panel.lockTree();
            } else if (labelIndex.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
                panel.expandAll();
            }

        } else {
            Vector groupIds = new Vector();
            groupIds.add(Short.valueOf((short) 24));

            panel.buildTree((short) 7,
                    groupIds,
                    root,
                    labelIndex,
                    nodeIndex);

            // enableLocalAgent is called every time. The size check and expandAll run only when it
            // returns false.
            if (!Utilities.enableLocalAgent(panel)
                    && labelIndex.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
                panel.expandAll();
            }
        }
    }

    // -------------------------------------------------------TreeProvider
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
