/*
 * Renders a table cell as a priority icon on a background matching its row. The row's node is read
 * from column 0 of the tree table rather than from the cell value. The node's type picks between a
 * numeric and a plain priority icon, and the renderer itself is the component returned.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PriorityCellRenderer extends DefaultTableCellRenderer implements AppConstants, IConstantsStyle {
	public TreeTable table;
	private final boolean highlight;

	public PriorityCellRenderer(TreeTable treeTable, ObjectTableModel model, boolean justCreated) {
		this.table = treeTable;
		this.highlight = justCreated;
	}

	@Override
	public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean isSelected, boolean hasFocus, int row, int col) {
		super.getTableCellRendererComponent(jtable, obj, isSelected, hasFocus, row, col);

        super.setFocusable(false);

        CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- hasFocus  : " + hasFocus);
		CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- column    : " + col);

		// Every column using this renderer reads the same row node, so column 0 must hold
		// SearchTreeNodes whose user objects are DefectNodes.
		SearchTreeNode treeNode = (SearchTreeNode) table.getValueAt(row, 0);
		DefectNode nodeData = (DefectNode) treeNode.getUserObject();
		CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- node      : " + nodeData.getName());

		Color nodeColor = null;

		// Type 26 asks for the background with no node data.
		if ((nodeData.getType()) == 26) {
			nodeColor = CampaignTreeUI.getRowBackground(null, isSelected, highlight);
		} else {
			nodeColor = CampaignTreeUI.getRowBackground(nodeData, isSelected, highlight);
		}

		// Types 31 and 32 replace the colour only when the row is unselected, so the selection
		// colour still shows on those rows.
		if (nodeData.getType() == 31) { if (!isSelected) nodeColor = COLOR_TREE_DASHBOARDGROUP_BG; }
		else if (nodeData.getType() == 32) { if (!isSelected) nodeColor = COLOR_TREE_DASHBOARDITEM_BG; }
		else if (nodeData.getType() == 10) {  }

		Integer val = (Integer) obj;
		// The cell value must be an Integer; -1 is shown as empty text while the icon is still set
		// below.
		if (val.intValue() == -1) { setValue(""); }
		if (nodeData.getType() == 27) {
		    IconLoader.setNumericPriorityIcon(this, nodeData.getPriority());
        } else {
            IconLoader.setPriorityIcon(this, nodeData.getPriority());
        }
		setBackground(nodeColor);
		return this;
	}
}
