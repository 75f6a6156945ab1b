/*
 * On every node expansion or collapse, the adapter fires a full table data change at once, on the
 * listener's thread.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class TreeExpansionRefresher implements TreeExpansionListener {
  final TreeTableAdapter table;

  TreeExpansionRefresher(TreeTableAdapter table) {
    this.table = table;
  }

  @Override
  public void treeExpanded(TreeExpansionEvent tee) {
    table.fireTableDataChanged();
  }

  @Override
  public void treeCollapsed(TreeExpansionEvent tee) {
    table.fireTableDataChanged();
  }
}
