package unnamed;

import javax.swing.tree.TreeModel;

/**
 * Marker interface for tree models.
 */
public interface ExtendedTreeModel extends TreeModel {
}
