package unnamed;

public interface ModelHolder2 {
	/**
	  * @return the SearchTreeNode (TreeNodeData) model
	  */
	SearchTreeNode getModel();
}
