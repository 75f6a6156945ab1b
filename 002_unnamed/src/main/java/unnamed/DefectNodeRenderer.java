/*
 * Draws each row of a defect tree. It first lets the default tree renderer set text and selection
 * state, then reads the node's DefectNodeData. The icon is chosen from the data's type, status and
 * expanded state, and the non-selected background from ColoredTreeUI.pickRowColor, which also gets
 * the alternate-colour flag given at construction. The same renderer instance is returned for
 * every row.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DefectNodeRenderer extends DefaultTreeCellRenderer
	implements AppConstants {

	private final boolean alternateColors;
	
	// CONSTRUCTOR
	public DefectNodeRenderer (boolean itsAlternateColors) {
		super();
		alternateColors = itsAlternateColors;
	}

	public Component getTreeCellRendererComponent (JTree tree, Object value,
		boolean selected, boolean expanded, boolean leaf,
		int row, boolean hasFocus) {
		
		// The superclass call comes first because it sets its own default icon and colours; the
		// calls below then override them.
		super.getTreeCellRendererComponent (tree, value, selected, expanded,
			leaf, row, hasFocus);		
						
		CTraceUtils.trace ((short) 4, true, "[dfct node rnd ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace ((short) 4, true, "[dfct node rnd ]  ", "- isSelected: " + selected);
		CTraceUtils.trace ((short) 4, true, "[dfct node rnd ]  ", "- expanded  : " + expanded);
		CTraceUtils.trace ((short) 4, true, "[dfct node rnd ]  ", "- leaf      : " + leaf);
		CTraceUtils.trace ((short) 4, true, "[dfct node rnd ]  ", "- row       : " + row);
		CTraceUtils.trace ((short) 4, true, "[dfct node rnd ]  ", "- hasFocus  : " + hasFocus);
	
		// Every node passed in must be a FilterableTreeNode whose user object is DefectNodeData,
		// or a ClassCastException is thrown.
		FilterableTreeNode node = (FilterableTreeNode) value;
		DefectNodeData data = (DefectNodeData) node.getUserObject();

		ImageLoader.setTreeCellIconFull (this, data.getType(), data.getStatus(), expanded, true, false, false, false); 
		Color backgroundColor = null;
		backgroundColor = ColoredTreeUI.pickRowColor (data, selected, alternateColors);
		// Only the non-selection background is changed, so selected rows keep the renderer's
		// selection colour when painted.
		setBackgroundNonSelectionColor (backgroundColor);
		return this;
	}
	
}
