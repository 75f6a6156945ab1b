/*
 * Renders a ResultTableModel cell from the tree node in column 0 of the same row, not from the
 * passed value. That node's TestNode user object sets the background through ColoredTreeUI, using
 * the selection state and the alternate flag, and sets the status icon from its filter state. The
 * single renderer instance is reconfigured and returned for every cell it paints.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class CheckboxTableRenderer extends DefaultTableCellRenderer implements AppConstants, TableCellRenderer {
	public ResultTableModel model;
	private final boolean alternate;

	public CheckboxTableRenderer(ResultTableModel model, boolean fAlternate) {
		this.model=model;
		this.alternate=fAlternate;
	}

	/**
	 * Return a TableCellRendererComponent of the tree item
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- hasFocus  : " + hasFocus);
		CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- column    : " + column);
		
		// Column 0 must hold a FilterableTreeNode whose user object is a TestNode, or these casts
		// throw.
		FilterableTreeNode leaf = (FilterableTreeNode) model.getValueAt(row, 0);
		TestNode node = (TestNode) leaf.getUserObject();
		CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- node      : " + node.describe());

		setBackground(ColoredTreeUI.getBackgroundColor(node, isSelected, alternate));
    
		ImageLoader.setStatusIcon(this, node.getFilterState());

        return this;
	}
		
	
}
