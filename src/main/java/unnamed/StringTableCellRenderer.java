/*
 * Renders table cells as plain text on the same alternating dark and light stripes as
 * PercentageTableCellRenderer, with the selection color for selected rows. setValue shows an empty
 * cell for null and otherwise uses the value's toString.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Class StringTableCellRenderer
 *
 *
 */
class StringTableCellRenderer extends DefaultTableCellRenderer implements AppConstants {
    final ItemTablePanel owner;

    public StringTableCellRenderer(ItemTablePanel owner) {
        super();
        this.owner = owner;
    }


    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        CTraceUtils.trace((short) 4,
                true,
                "[table         ]  ",
                "getTableCellRendererComponent() for string");

        setValue(value);

        // Row 0 gets the dark stripe and row 1 the light one. The selection color set afterwards
        // overrides both.
        if (row % 2 == 0) {
            setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
        } else {
            setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
        }

        if (isSelected) {
            setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
        }

        return this;
    }


}
