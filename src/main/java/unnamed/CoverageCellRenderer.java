/*
 * Renders a coverage column in a tree table. Rows whose node type is 11, 4 or 5 show the formatted
 * coverage list on green, or a translated not-covered label on red, and selected rows use the
 * look-and-feel selection background instead. Rows of any other type get a blank label in the row
 * background.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class CoverageCellRenderer
	extends JLabel
	implements AppConstants, TableCellRenderer {

	/**
	 * Source of each row's node via column 0, used instead of the JTable passed to the render
	 * call.
	 */
	private final TreeTable table;
	/**
	 * Passed to getRowBackground only for rows that show no coverage.
	 */
	private final boolean highlight;

	/**
	 * Constructor. 
	 */
	public CoverageCellRenderer(final TreeTable owner, boolean highlightCells) {
		table = owner;
		highlight = highlightCells;
	}

	@Override
	public Component getTableCellRendererComponent (JTable table, 
												Object value, 
												boolean isSelected,
												boolean hasFocus, 
												int row, 
												int column) {
		CTraceUtils.trace((short) 4, true, "[ids rnd       ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true, "[ids rnd       ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[ids rnd       ]  ", "- hasFocus  : " + hasFocus);
		CTraceUtils.trace((short) 4, true, "[ids rnd       ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[ids rnd       ]  ", "- column    : " + column);

		// only SUT, requirement and specification nodes display a coverage
		SearchTreeNode node = 	(SearchTreeNode)this.table.getValueAt(row, 0);

		short type = ((TreeNodeData)(node.getUserObject())).getType();
		// For other types a new empty label is returned each call, so this renderer's own label is
		// used only for coverage rows.
		if ((type != 11)
			&& (type != 4)
			&& (type != 5)) {
			// in this case, the CellRenderer shall behave like the standard renderer of the table
			TreeNodeData nodeObject = (TreeNodeData)node.getUserObject();
			JLabel jl = new JLabel("");
			jl.setBackground(CampaignTreeUI.getRowBackground(nodeObject, isSelected, highlight));
			jl.setOpaque(true);
			return jl;
		}

		TreeNodeData nodeObject = (TreeNodeData)node.getUserObject();
		// +++ traces
		CTraceUtils.trace((short) 4, true, "[ids rnd       ]  ", "- node      : " + nodeObject.describeNode());
		
		// For types 11, 4 and 5 the cell value must be a PrefixedListFormatter, and a null result
		// from formatItems means no coverage.
		PrefixedListFormatter alv = (PrefixedListFormatter)value;

		String list = alv.formatItems();
		setOpaque(true);
		if (list != null) {
			// entity is covered
			setBackground(isSelected ? UIManager.getColor("Table.selectionBackground") : Color.green);
			// The leading space pads the text from the cell edge; this same JLabel is reused for
			// every coverage row, so text, background and opacity are set on each call.
			setText(" " + alv.formatItems());
			return this;
		}
		
		// paint coverage cell of the table in red for entities which are not covered
		setBackground(isSelected ? UIManager.getColor("Table.selectionBackground") : Color.red);
		setText(" " + AppContext.translator.getTerm("label.Not_Covered"));
		return this;
	}
}
