/*
 * Draws a node table's priority cells: each shows the priority icon of its row's node, with a
 * background chosen from node type and selection.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TreeNodeCellRenderer extends DefaultTableCellRenderer implements IConstantsStyle, ActionSet {

	public NodeTableModel table;
	private final boolean highlightFolders;

	public TreeNodeCellRenderer(NodeTableModel table, ConfigurableTableModel configmanager, boolean highlightFolders) {
		this.table = table;
		this.highlightFolders = highlightFolders;
	}

	@Override
	public Component getTableCellRendererComponent(JTable oJTable, Object oValue, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(oJTable, oValue, isSelected, hasFocus, row, column);
		CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- hasFocus  : " + hasFocus);
		CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- column    : " + column);

		Color bg = null;
		// The node always comes from column 0, whatever column is drawn, and it must be a
		// FilterableTreeNode holding DefectNodeData or the casts throw.
		final FilterableTreeNode node = (FilterableTreeNode) table.getValueAt(row, 0); // the node object is used to display priority
		final DefectNodeData data = (DefectNodeData) node.getUserObject();
		CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- node      : " + data.describe());
		
		bg = ColoredTreeUI.pickRowColor(data, isSelected, this.highlightFolders);
		// Unselected type 3 and type 2 nodes override the picked colour with the folder and
		// category backgrounds; selected rows keep pickRowColor's result.
		if (data.getNodeType() == 3) {
			if (!isSelected)
				bg = COLOR_TREE_FOLDER_BG;
		} else if (data.getNodeType() == 2) {
			if (!isSelected)
				bg = COLOR_TREE_CATEGORY_BG;
		}
		// oValue must be an Integer; -1 shows no text, while other values keep the text set by the
		// default renderer, and the icon is set either way.
		if (((Integer) oValue).intValue() == -1)
			setValue("");
		ImageLoader.setPriorityIcon(this, data.getPriority());
		setBackground(bg);
		return this;
	}
}
