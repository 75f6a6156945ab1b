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
 * Renders percentage cells, rounded to two decimals, with alternating row colors.
 */
class PercentageTableCellRenderer
        extends DefaultTableCellRenderer implements AppConstants, TableCellRenderer {

    /**
     * Constructor.
     *
     * @param owner table panel this renderer belongs to
     */
    public PercentageTableCellRenderer(final ResultTablePanel owner) {
        super();

        this.owner = owner;

    }

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table,
                                                   final Object value,
                                                   final boolean isSelected,
                                                   final boolean hasFocus,
                                                   int row,
                                                   int column) {

        CTraceUtils.trace( (short) 4,
                          true,
                          "[table         ]  ",
                          "getTableCellRendererComponent() for percentage number"); //$NON-NLS-1$

        // The value must be a CPercentageNumber; null or any other type raises an exception. It is
        // rounded to two decimals before display.
        setValue(CConversionUtils.roundPercentageToString(((CPercentageNumber)value).getPercentageNumber(),2));

        // Set alternatively color for even and odd lines.
        // Also distinct color for selected items.
        if (row % 2 == 0) {
            // Even view rows get the dark colour and odd rows the light one, so stripes follow the
            // displayed order.
            this.setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
        }
        else {
            this.setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
        }

        if (isSelected) {
            // Selection is applied last so that it overrides the stripe colour.
            this.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
        }

        return this;
    }

    final ResultTablePanel owner;
}
