package unnamed;

import javax.swing.tree.TreeModel;

// Marker interface
public interface TreeModelView extends TreeModel
{
}
