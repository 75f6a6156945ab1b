/*
 * Renders a tree-table cell as a centred weight number, colour-coded by size, on the row's
 * background. It reads the row's node from column 0 of the TreeTable whatever column is being
 * painted. It takes the background from CampaignTreeUI using the selection state and the
 * mustShowColors flag. The same renderer instance is configured and returned for every cell.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class SpecNodeCellRenderer extends DefaultTableCellRenderer implements AppConstants, TableCellRenderer {

	private final TreeTable model;
	private final boolean mustShowColors;

	public SpecNodeCellRenderer(TreeTable model, boolean mustShowColors) {
		this.model = model;
		this.mustShowColors = mustShowColors;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "- hasFocus  : " + hasFocus);
		CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "- column    : " + column);

		// Column 0 holds the tree node, and its user object must be TestNodeData or the cast
		// fails.
		SearchTreeNode node2 = (SearchTreeNode) model.getValueAt(row, 0);
		TestNodeData userData = (TestNodeData) node2.getUserObject();

		Color bgColor = CampaignTreeUI.getRowBackground(userData, isSelected, mustShowColors);

		// Text is cleared first because this one instance is reused for every cell, so a cell
		// whose node is not of type 6, or whose weight is below 1, stays blank.
		setText("");
		setAlignmentX(CENTER_ALIGNMENT);
		// the weight is only displayed for nodes of type 6
		if (userData.getType() == 6) {
			CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "- node      : " + userData.describeNode());
			int weight = userData.getWeight();
			// Thresholds: 10 and up is dark red, 5 to 9 dark orange, 1 to 4 dark green; for
			// example weight 7 shows "7" in orange, and 0 or a negative weight shows no text.
			if (weight >= 10) {
				setText("" + weight);
				setForeground(IConstantsStyle.COLOR_DARK_RED);
			} else if (weight >= 5) {
				setText("" + weight);
				setForeground(IConstantsStyle.COLOR_DARK_ORANGE);
			} else if (weight >= 1) {
				setText("" + weight);
				setForeground(IConstantsStyle.COLOR_DARK_GREEN);
			}
		}
		setBackground(bgColor);
		return this;
	}
}
