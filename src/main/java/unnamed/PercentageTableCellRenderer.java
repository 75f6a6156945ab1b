/*
 * Renders percentage cells as text rounded to two decimals on alternating row stripes, with the
 * selection color overriding the stripe. The value must be a CPercentageNumber: any other type
 * fails the cast, and a null value throws NullPointerException.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.CPercentageNumber;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Class PercentageTableCellRenderer
 *
 *
 */
class PercentageTableCellRenderer extends DefaultTableCellRenderer implements AppConstants, TableCellRenderer {
    final ItemTablePanel owner;

    public PercentageTableCellRenderer(ItemTablePanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        CTraceUtils.trace((short) 4,
        		true,
                "[table         ]  ",
                "getTableCellRendererComponent() for percentage number");

        setValue(CConversionUtils.roundPercentageToString(((CPercentageNumber)value).getPercentageNumber(),2));

        // Even rows get the dark stripe and odd rows the light one: row 0 is dark and row 1 is
        // light.
        if (row % 2 == 0) {
            setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
        } else {
            setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
        }

        // The selection color is set last, so it replaces either stripe.
        if (isSelected) {
            setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
        }

        return this;
    }


}
