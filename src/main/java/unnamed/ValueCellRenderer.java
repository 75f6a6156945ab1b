package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This class is a cell renderer for the value cell of a param.
 * Depending on the type of the param, you can have:
 * <ul>
 *   <li>If the type is text (String or Integer), a JLabel that displays the value.
 *   <li>If the type is boolean, a JCheckBox.
 * </ul>
 *
 */

class ValueCellRenderer implements AppConstants, TableCellRenderer {
    /** The current cell component. */
    private Component cellComponent;

    /**
     * The renderer reads typeColumn and tableModel from this panel on every call.
     */
    final ItemTablePanel owner;

    public ValueCellRenderer(ItemTablePanel owner) {
        this.owner = owner;
    }

    /**
     * Adjusts the table renderer based on the data type (type) and value (text).
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        CTraceUtils.trace((short) 4, true, "[table         ]  ", "getTableCellRendererComponent() for a value - " + row + ":"
                + column);
        // Retrieve the ParamType and check if boolean
        if (owner.typeColumn < 0) {
            return new JLabel("type index missing");
        }
        // The type comes from the same row's type column. The cell value must be a
        // ParamValue, otherwise a ClassCastException is thrown.
        short typeValue = ((ParamType) owner.tableModel.getValueAt(row, owner.typeColumn)).getType();
        String text = ((ParamValue) value).getValue();
        boolean isRequired = ((ParamValue) value).isEditable();
        switch (typeValue) {
        // Types 1 and 2 render the same way. setOpaque is needed because a JLabel is transparent
        // by default and would not paint the stripe colours set below.
        case 1: {
            cellComponent = new JLabel(text);
            ((JLabel) cellComponent).setOpaque(true);
            break;
        }
        case 2: {
            cellComponent = new JLabel(text);
            ((JLabel) cellComponent).setOpaque(true);
            break;
        }
        case 3: { // boolean
            // A boolean that is not required shows as an empty label, not as a checkbox.
            if (isRequired) {
                cellComponent = new JCheckBox();
                // Only "true" or "1", compared case-insensitively, tick the box; any other text
                // leaves it unticked, and null text throws NullPointerException.
                if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("1")) {
                    ((JCheckBox) cellComponent).setSelected(true);
                } else {
                    ((JCheckBox) cellComponent).setSelected(false);
                }
            } else {
                cellComponent = new JLabel();
                ((JLabel) cellComponent).setOpaque(true);
            }
            break;
        }
        default: {
            CTraceUtils.trace((short) 2, true, "[table         ]  ", "type not found for the table editing !");
            // This label stays non-opaque, so the background set below is not painted for it.
            cellComponent = new JLabel("???");
        }
        }
        cellComponent.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
        // Rows are striped with even rows dark; for example, row 0 is dark and row 1 is light.
        if (row % 2 == 0) {
            cellComponent.setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
        } else {
            cellComponent.setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
        }
        // Selection is applied last, so it overrides the stripe colour.
        if (isSelected) {
            cellComponent.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
        }
        return cellComponent;
    }

}
