/*
 * Tree cell renderer that, on every call, builds a fresh label for the SutNodeData held by the
 * node. It sets the label's icon from the node type, the expansion state and a terminal check, and
 * takes a row background from CampaignTreeUI.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws each node as a new ClickableLabel. value must be a SearchTreeNode holding a SutNodeData, or
 * the casts throw ClassCastException.
 */
public class ClickableSutNodeRenderer extends DefaultTreeCellRenderer
							  implements AppConstants {

	private final boolean highlightNodes;

	public ClickableSutNodeRenderer(boolean highlightNodes) {
		this.highlightNodes = highlightNodes;
	}

	public Component getTreeCellRendererComponent(JTree tree, 
							Object value, boolean isSelected,
							boolean expanded, boolean leaf, 
							int row, boolean hasFocus) {
		// The superclass call still updates this renderer's own state, but that component is not
		// what is returned; the new label is.
		super.getTreeCellRendererComponent(tree, value, isSelected, 
										expanded, leaf, row, hasFocus);
		CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- expanded  : " + expanded);
		CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- leaf      : " + leaf);
		CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[sut node rnd  ]  ", "- hasFocus  : " + hasFocus);

		SutNodeData node = (SutNodeData)((SearchTreeNode)value).getUserObject();
		boolean isTerminal = ValidationUtils.isTerminalCode(node);
		short nodeType = node.getType();
		// The text comes from node.toString() and the id from TreeNodeData.uniqueIdOf with the
		// node's type and id.
		ClickableLabel label = new ClickableLabel(node.toString(), 
					(short) 2,
					TreeNodeData.uniqueIdOf(nodeType, node.getId()),
					null,
					false);
		IconLoader.setTreeCellIconFlags(label, nodeType, expanded, true, false, isTerminal);
		// The colour is whatever CampaignTreeUI.getRowBackground returns for this node, the
		// selection state and the highlightNodes flag fixed at construction.
		setBackgroundNonSelectionColor(CampaignTreeUI.getRowBackground(node, isSelected, highlightNodes));

		return label;
	}
}
