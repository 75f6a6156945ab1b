/*
 * Renders a table cell by returning the StyledLabel stored as the cell value, after giving it a
 * background from the row index and the selection state; the combo box itself is never shown.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Class to display anchor only: returns the anchor component itself with the row's background. */

class AnchorComboRenderer extends JComboBox implements AppConstants, TableCellRenderer {

    final ResultTablePanel owner;

    public AnchorComboRenderer(ResultTablePanel parent) {
        super();
        this.owner = parent;
    } 

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                          boolean isSelected, boolean hasFocus,
                          int row, int column) {
	    CTraceUtils.trace((short) 4, true, "[table         ]  ", "getTableCellRendererComponent() for a Anchor");
	    // Cells in this column must hold a StyledLabel, or the cast throws ClassCastException. The
	    // label is changed in place, so the stored object keeps its new background.
	    StyledLabel anchor = (StyledLabel) value;

        // set alternate row color
        if (row % 2 == 0) {
            anchor.setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
        } else {
            anchor.setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
        }
        // Checked after the stripe so that selection wins: a selected row 3 gets the selected
        // color, not the light one.
        if (isSelected) {
            anchor.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
        }
        
	    return anchor;
    }       
}
