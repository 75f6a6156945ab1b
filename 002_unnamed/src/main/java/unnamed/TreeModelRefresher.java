/*
 * Passes every tree model change (changed, inserted or removed nodes, or a new structure) to the
 * adapter's refreshLater, ignoring the event details. Unlike TreeExpansionRefresher, it does not
 * fire the table change itself.
 */
package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

class TreeModelRefresher implements TreeModelListener {
  final TreeTableAdapter table;

  TreeModelRefresher(TreeTableAdapter table) {
    this.table = table;
  }

  @Override
  public void treeNodesChanged(TreeModelEvent tme) {
    table.refreshLater();
  }

  @Override
  public void treeNodesInserted(TreeModelEvent tme) {
    table.refreshLater();
  }

  @Override
  public void treeNodesRemoved(TreeModelEvent tme) {
    table.refreshLater();
  }

  @Override
  public void treeStructureChanged(TreeModelEvent tme) {
    table.refreshLater();
  }

}
