/*
 * Tree view that also holds one current search tree node, which can be read and replaced.
 */
package unnamed;

public interface NodeHolder extends TreeView {
	@Override
	public BaseTreePanel getTree();
    public SearchTreeNode getNode();
    public void setNode(SearchTreeNode node);
}
