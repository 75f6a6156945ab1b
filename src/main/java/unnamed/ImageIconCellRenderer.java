/*
 * Paints an ImageIcon table cell on striped row backgrounds, with the selection color winning over
 * the stripe.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ImageIconCellRenderer extends DefaultTableCellRenderer implements AppConstants {
    final ItemTablePanel listPanel;

    public ImageIconCellRenderer(ItemTablePanel listPanel) {
        super();
        this.listPanel = listPanel;
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object object,
            boolean isSelected, boolean hasFocus, int row, int column) {
        CTraceUtils.trace((short)4, true, "[table         ]  ", "getTableCellRendererComponent() for imageicon");
        // Any cell value other than an ImageIcon or null makes this cast throw.
        setIcon((ImageIcon) object);
        // Even rows get the dark stripe and odd rows the light one, so row 3 is light.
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
