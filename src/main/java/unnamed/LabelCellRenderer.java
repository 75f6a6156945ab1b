package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 *   This class is a cell renderer for a image & text inside the table cell.
 */
class LabelCellRenderer extends JLabel implements AppConstants, TableCellRenderer {

    // The data members for the renderer
    final ItemTablePanel owner;      // The panel that owns the renderer

    // Constructor
    public LabelCellRenderer (ItemTablePanel owner) {
        super();
        this.owner = owner;
    }



    // Implement the interface method
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                    boolean isSelected, boolean hasFocus,
                                                    int row, int column) {
        CTraceUtils.trace((short) 4, true, "[table         ]  ", "getTableCellRendererComponent() for a label");
        // The value is the label itself
        JLabel label = (JLabel)value;
        // Has to be opaque to set the background

        label.setOpaque(true);

        // Even rows, including row 0, use the dark stripe and odd rows use the light one.
        if (row % 2 == 0) {
            label.setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
        } else {
            label.setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
        }

        // Set the selection:
        // foreground is black by default
        if (isSelected) {
            label.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
        }

        return label;

    } // getTableCellRendererComponent()


}
