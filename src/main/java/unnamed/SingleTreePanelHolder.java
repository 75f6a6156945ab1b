/*
 * Wraps a NodeTreePanel for a CreateDefectInFolderPanel and builds it from a prepared root and
 * node tables. The tree is fully expanded only when tbl holds fewer entries than the configured
 * auto-expand limit, and it reports itself read-only as a TreeView.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

class SingleTreePanelHolder implements TreeView {
  private final NodeTreePanel tree;
  final CreateDefectInFolderPanel owner;

  public SingleTreePanelHolder(CreateDefectInFolderPanel owner_dcp, SearchTreeNode tempRoot, Hashtable tbl,
      Hashtable togg) {
    owner = owner_dcp;
    tree = new NodeTreePanel(this);

    tree.buildTree((short) 3, tempRoot, tbl, togg);

    if (tbl.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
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
  public void setEditable(boolean b) {
  }
}
