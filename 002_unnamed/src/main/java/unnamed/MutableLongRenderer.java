/*
 * Shows a CMutableLong table cell as decimal text on a row-striped background, and returns this
 * same label for every cell.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.CMutableLong;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class MutableLongRenderer extends DefaultTableCellRenderer
    implements AppConstants, TableCellRenderer {

	final ResultTablePanel model;
	
	public MutableLongRenderer(final ResultTablePanel model) {
		super();
		this.model = model;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		CTraceUtils.trace((short) 4, true, "[table         ]  ", "getTableCellRendererComponent() for a mutable long");
		// The cast assumes every value in this column is a CMutableLong, so any other type throws
		// ClassCastException.
		long mutableLong = ((CMutableLong)value).getLong();
		this.setValue("" + mutableLong);
		// Row 0 gets the dark stripe and row 1 the light one; the selection colour is applied
		// last, so it overrides both.
		if(row % 2 == 0) {
			setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
		} else {
			setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
		}
        if (isSelected) 
            setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
        return this;
	}
}
