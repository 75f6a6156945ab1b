package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Content panel containing a simple tree to describe the content of a
 * requirement or a specification or test element.
 * <p>
 * The tree is displayed in read-only mode.
 */
public class SpecificationRevisionPanel extends BaseNodePanel {
	// original node which led to this panel display
	private final SpecificationNodeData node;
	private DetailsPanel tree;
	// node ID concerned
	private final int nodeId;

	/**
	 * Main panel constructor.
	 * 
	 * @param rootNode
	 *            the node to display
	 * @param nodeId
	 *            the node to select
	 */
	public SpecificationRevisionPanel(SearchTreeNode rootNode, int nodeId) {
		// call superclass
		super(rootNode);
		// Both nodeId and node must be set before createTree(), which reads them.
		this.nodeId = nodeId;
		// create a new panel with an empty border
		corePanel = new JPanel();
		corePanel.setLayout(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		// remember node as both specification and requirement...
		node = (SpecificationNodeData) rootNode.getUserObject();
		// create the label which displays node details
		treeTable = new HeaderLabel(node);
		// build the tree itself
		tree = createTree();
		// add the subcomponents to the core panel
		corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
		corePanel.add(tree.getPanel(), BorderLayout.CENTER);
	}

	/**
	 * Creates the item details panel
	 */
	private DetailsPanel createTree() {
		// Both ids are passed to the DAO as decimal strings.
		Node n = ServiceRegistry.getUserDao().getSpecDetails(""+node.getId(), ""+nodeId);
		// The field is set here and then set again by the constructor from the return value.
		tree = new DetailsPanel(this, null, n, false);
		return tree;
	}
}
