/*
 * Draws each tree node as a new AnchorCell that carries the node's text, a type-based icon with
 * expansion and special-object flags, and a unique id. The superclass call runs first to set up
 * this renderer, and the non-selection background is then set from TreeUi.pickRowColor. The
 * component returned is the new label, not this renderer.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TestNodeRenderer extends DefaultTreeCellRenderer implements ActionSet {
	
	private final boolean highlightEnabled;
	
    public TestNodeRenderer(boolean highlightEnabled) {
    	this.highlightEnabled = highlightEnabled;
    }
    
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object objLeaf, boolean isSelected, boolean isExpanded, boolean isLeaf, int row, boolean cellHasFocus) {
		super.getTreeCellRendererComponent(tree, objLeaf, isSelected, isExpanded, isLeaf, row, cellHasFocus);

        CTraceUtils.trace((short) 4, true, "[test node rnd ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[test node rnd ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[test node rnd ]  ", "- expanded  : " + isExpanded);
        CTraceUtils.trace((short) 4, true, "[test node rnd ]  ", "- leaf      : " + isLeaf);
        CTraceUtils.trace((short) 4, true, "[test node rnd ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[test node rnd ]  ", "- hasFocus  : " + cellHasFocus);
		
        // Every node must be a TreeNode2 whose user object is a TestCaseNode; anything else throws
        // ClassCastException.
        TreeNode2 node = (TreeNode2) objLeaf;
		Object userObject = node.getUserObject();
		TestCaseNode nodeData = (TestCaseNode) userObject;
		// The result only selects the icon variant passed to setTreeCellIconWithFlags.
		boolean isSpecial = ValidationUtils.isSpecialObject(nodeData);
		short type = nodeData.getType();

		// A fresh label is created on every call; its id combines the node type with the node's
		// own id.
		AnchorCell label = new AnchorCell(nodeData.toString(), (short) 7, ElementNodeData.uniqueIdOf(type, nodeData.getId()), null, false);
		IconCache.setTreeCellIconWithFlags(label, type, isExpanded, true, false, isSpecial);   

		// Set the color of the tree
		setBackgroundNonSelectionColor(TreeUi.pickRowColor(nodeData, isSelected, highlightEnabled));
		
		return label;
	}
}
