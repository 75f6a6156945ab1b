/*
 * Renders a priority cell of a node table. For each cell it fetches the row's node from column 0
 * of the NodeTableModel and picks a background by node type and selection. A value of -1 is shown
 * as blank text. It then sets either a numbered or a plain priority icon from the node's priority.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PriorCellRenderer4 extends DefaultTableCellRenderer
	implements IConstantsStyle, AppConstants {

	private final boolean alternateColors;

	// MEMBERS
	public NodeTableModel table;
	
	// CONSTRUCTOR
	public PriorCellRenderer4 (NodeTableModel t, ConfigurableTableModel itsModel,
		boolean itsAlternateColors) {
		super();
		table = t;
		alternateColors = itsAlternateColors;
	}
	
	public Component getTableCellRendererComponent (JTable dataTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		super.getTableCellRendererComponent(dataTable, value, isSelected, hasFocus, row, column);		
		// The renderer component is made unfocusable on every call, after the superclass has set
		// it up.
		super.setFocusable (false);
		
		CTraceUtils.trace ((short) 4, false, "[prior cell rnd]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace ((short) 4, false, "[prior cell rnd]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace ((short) 4, false, "[prior cell rnd]  ", "- hasFocus  : " + hasFocus);
		CTraceUtils.trace ((short) 4, false, "[prior cell rnd]  ", "- row       : " + row);
		CTraceUtils.trace ((short) 4, false, "[prior cell rnd]  ", "- column    : " + column);		
		// The node is read from column 0 of the same row because value holds only the priority
		// number.
		FilterableTreeNode node = (FilterableTreeNode) table.getValueAt (row, 0);
		NodeData data = (NodeData) node.getUserObject();
		CTraceUtils.trace ((short) 4, false, "[prior cell rnd]  ", "- node      : " + data.getName());
		Color backgroundColor = null;
		
		// For type 26 the data is passed as null, so the colour depends only on selection and the
		// alternate-colour flag.
		if (data.getType() == 26) {
			backgroundColor = ColoredTreeUI.pickRowColor (null, isSelected, alternateColors);
		} else {
			backgroundColor = ColoredTreeUI.pickRowColor (data, isSelected, alternateColors);
		}
		
		// Types 31 and 32 get fixed dashboard colours only when not selected, so a selected row
		// still shows its selection colour.
		if (data.getType() == 31) {
			if (isSelected == false)
				backgroundColor = COLOR_TREE_DASHBOARDGROUP_BG;
		} else if (data.getType() == 32) {
			if (isSelected == false)
				backgroundColor = COLOR_TREE_DASHBOARDITEM_BG;
		} else if (data.getType() == 10) {				
		} 				

		// value must be an Integer. A value of -1 blanks the text, but the icon below is still
		// set.
		if (((Integer) value).intValue() == -1)
			setValue ("");

		if (data.getType() == 27) {
	    	ImageLoader.setPriorityNumberIcon (this, data.getPriority());		
		} else {
    		ImageLoader.setPriorityIcon (this, data.getPriority());				
		}
		
		// The background is set last so that it replaces the colour the superclass applied at the
		// top.
		setBackground (backgroundColor);
		
		return this;
	}

}
