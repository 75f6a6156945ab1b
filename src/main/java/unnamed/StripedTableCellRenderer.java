package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * The <code>StripedTableCellRenderer</code> class displays cells encapsulated as instances of <code>ClickableLabel</code>.
 *
 */
class StripedTableCellRenderer extends JComboBox implements AppConstants, TableCellRenderer {

    final ItemTablePanel owner;

    /**
     * Instantiates a <code>StripedTableCellRenderer</code>.
     *
     * @param panel the table's parent panel.
     */
    public StripedTableCellRenderer(final ItemTablePanel panel) {
        super();
        this.owner = panel;
    }

    /**
     * @see TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {

        CTraceUtils.trace((short) 4, true, "[table         ]  ", "getTableCellRendererComponent() for a Anchor");

        // Cell values must be ClickableLabel instances. The value itself is returned as the
        // renderer, so its background is changed in place on the value object.
        ClickableLabel link = (ClickableLabel)value;

        // set line background according to parity.
        if ((row % 2) == 0) {
            link.setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
        } else {
            link.setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
        }

        // set selected line background.
        if (isSelected) {
            // This is checked after the parity colour so a selected row always shows the selection
            // colour.
            link.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
        }
        return link;
    }
}
