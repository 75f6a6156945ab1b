/*
 * Renders each table cell that holds an AttributeTypedValue with a component chosen by the type
 * stored in another column of the same row: a label, a label defaulting to 0, or a checkbox. The
 * owning ItemTablePanel supplies the table model and the index of that type column. A new
 * component is created on every call and then given row-striped background colours.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.IType;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * @see AttributeTypedValue
 */
class TypedCellRenderer implements AppConstants, TableCellRenderer {

	private Component cellComponent;
	final ItemTablePanel owner;

	public TypedCellRenderer(ItemTablePanel owner) {
		this.owner = owner;
	}	

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		CTraceUtils.trace((short) 4, true, "[table         ]  ", "getTableCellRendererComponent() for a value - " + row + ":" + column);
		short type;
		// Without a type column, meaning an index below 0, the cell shows a placeholder label
		// instead.
		if (owner.typeColumn >= 0) {
			type = ((IType) owner.tableModel.getValueAt(row, owner.typeColumn)).getType();
		} else {
			return new JLabel("type index missing");
		}
		String content = ((AttributeTypedValue) value).getValue();
		switch (type) {
		case 1:
			cellComponent = new JLabel(content);
			((JLabel) cellComponent).setOpaque(true);
			break;
		case 2:
			// Type 2 shows empty content as 0, so "" is displayed as "0".
			if (content.length() == 0) {
				content = "0";
			}
			cellComponent = new JLabel(content);
			((JLabel) cellComponent).setOpaque(true);
			break;
		case 3:
			cellComponent = new JCheckBox();
			// The box is ticked only for "true" in any letter case or for "1"; any other content
			// leaves it unticked.
			if (content.equalsIgnoreCase("true") || content.equalsIgnoreCase("1")) {
				((JCheckBox) cellComponent).setSelected(true);
			} else {
				((JCheckBox) cellComponent).setSelected(false);
			}
			break;
		// Unknown types are traced at level 2 and shown as a placeholder label.
		default:
			CTraceUtils.trace((short) 2, true, "[table         ]  ", "type not found for the table editing !");
			cellComponent = new JLabel("???");
			break;
		}
		
		cellComponent.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
		// Even rows get the dark background and odd rows the light one; selection overrides both.
		if (row % 2 == 0) {
			cellComponent.setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
		} else {
			cellComponent.setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
		}
		if (isSelected) {
			cellComponent.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
		}
		return cellComponent;
	}
}
