/*
 * Contract for components that expose a tree panel and an editable flag.
 */
package unnamed;

public interface TreeView
{
	boolean isEditable();

	BaseTreePanel getTree();

	void setEditable(final boolean flag);
}
