/*
 * Table cell renderer that shows a value on alternating row backgrounds, with the selection colour
 * overriding the stripe.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class IntegerCellRenderer extends DefaultTableCellRenderer implements AppConstants {

    final ResultTablePanel owner;

    public IntegerCellRenderer(ResultTablePanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(
        JTable table,
        Object value, 
        boolean isSelected, 
        boolean hasFocus, 
        int row, 
        int col) {

        CTraceUtils.trace((short)4, true, "[table         ]  ", "getTableCellRendererComponent() for integer");

        // setValue is called instead of the superclass renderer method, so foreground, font and
        // focus border are not reset here.
        setValue(value);

        // Even rows, starting with row 0, get the dark stripe and odd rows get the light one.
        if ((row % 2) == 0) {
            this.setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
        } else {
            this.setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
        }

        if (isSelected) {
            this.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
        }

        return this;

    }
}
