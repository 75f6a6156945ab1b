package unnamed;

public interface NodeModelHolder {
	/**
	  * @return the SearchTreeNode (TreeNodeData) model
	  */
	SearchTreeNode getModel();
}
