/*
 * Forwards all four tree model events to the model's refreshLater and ignores each event's
 * details, so insertions, removals, node changes and structure changes all trigger the same
 * refresh call.
 */
package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

class TreeModelRefresher implements TreeModelListener {

    final TreeTableModel model;

    TreeModelRefresher(TreeTableModel model) {
        this.model = model;
    }

    @Override
    public void treeNodesChanged(TreeModelEvent event) {
        model.refreshLater();
    }

    @Override
    public void treeNodesInserted(TreeModelEvent event) {
        model.refreshLater();
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent event) {
        model.refreshLater();
    }

    @Override
    public void treeStructureChanged(TreeModelEvent event) {
        model.refreshLater();
    }
}
