/*
 * Wraps a SelectionTreePanel for a RunTestPanel and builds it from a prepared root and node
 * tables. The build call depends on whether the LOAD_AND_STRESS license is enabled. The tree is
 * then collapsed, left as built, or expanded, based on the local agent node result and the number
 * of entries in tbl. It reports itself read-only as a TreeView.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class NodeTreePanelHolder implements TreeView {
  private final SelectionTreePanel tree;
  final RunTestPanel owner;

  public NodeTreePanelHolder(RunTestPanel owner_ntp, SearchTreeNode tempRoot, Hashtable tbl,
      Hashtable togg) {
    owner = owner_ntp;
    tree = new SelectionTreePanel(this);

    int nodesNb = 0;

    if (AppContext.enabledLicenses.get("LOAD_AND_STRESS") != null) {
      // Load / Stress Run
      tree.buildTree((short) 5, tempRoot, tbl, togg);
      // When deactivateLocalAgentNode returns true, the underline toggle is switched on, node
      // visibility is reapplied and the tree is collapsed. Otherwise the tree expands only if tbl
      // holds fewer entries than the auto-expand limit.
      if (AppUtilities.deactivateLocalAgentNode(tree)) {
        tree.getButtonPanel().getUnderlineToggle().setSelected(true);
        // call update node visibility manually
        ActionHandler.applyNodeVisibility(this, true);
        // collapse the tree
        tree.collapseAll();
      } else if (tbl.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
        tree.expandAll();
      }
    } else {
      Vector v = new Vector();
      v.add(Short.valueOf((short) 24));
      tree.buildTree((short) 7, v, tempRoot, tbl, togg);
      // A true result leaves the tree as built, without expanding it.
      if (AppUtilities.activateLocalAgentNode(tree)) {
        // collapse by default
      } else if (tbl.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
        tree.expandAll();
      }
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
  public void setEditable(boolean b) {
  }
}
