/*
 * Listens for tree expansion and collapse, and fires a full table-data-changed event on the model
 * each time, since either one changes the rows on view.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class TreeExpansionRefresher implements TreeExpansionListener {

    final TreeTableModel model;

    TreeExpansionRefresher(TreeTableModel model) {
        this.model = model;
    }

    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        model.fireTableDataChanged();
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
        model.fireTableDataChanged();
    }
}
