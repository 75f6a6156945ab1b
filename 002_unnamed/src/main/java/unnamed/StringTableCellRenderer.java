package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders string cells with alternating row colors.
 */
class StringTableCellRenderer
        extends DefaultTableCellRenderer implements AppConstants {

    /**
     * Constructor.
     *
     * @param owner table panel this renderer belongs to
     */
    public StringTableCellRenderer(final ResultTablePanel owner) {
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
                          "getTableCellRendererComponent() for string"); //$NON-NLS-1$

        // DefaultTableCellRenderer shows an empty text for null and toString() otherwise.
        setValue(value);

        // Set alternatively color for even and odd lines.
        // Also distinct color for selected items.
        if (row % 2 == 0) {
            // Rows 0, 2, 4 get the dark colour and rows 1, 3, 5 the light one. The row is the view
            // index, so stripes follow the displayed order after sorting.
            this.setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
        }
        else {
            this.setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
        }

        // Selection is applied last so that it overrides the stripe colour.
        if (isSelected) {
            this.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
        }

        return this;
    }

    final ResultTablePanel owner;
}
