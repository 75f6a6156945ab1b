/*
 * Provides a single accessor that returns a SearchTreeNode as the model.
 */
package unnamed;

public interface TreeNodeSource
{
	SearchTreeNode getModel();
}
