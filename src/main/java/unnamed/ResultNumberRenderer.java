/*
 * Renders a CResultNumber cell as its count, coloured by result type, on a striped background.
 * Counts of zero or less show as empty text. Row parity picks the stripe and selection overrides
 * it; the renderer returns itself, so text and background are set again on every call.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.CResultNumber;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class ResultNumberRenderer extends DefaultTableCellRenderer implements AppConstants, TableCellRenderer {

	final ItemTablePanel owner;

	public ResultNumberRenderer(final ItemTablePanel owner) {
		super();

		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, // is this cell
																														// selected?
			final boolean hasFocus, // does the cell have focus?
			final int row, final int column) {

		CTraceUtils.trace((short) 4, true, "[table         ]  ",
				"getTableCellRendererComponent() for a result number");

		// The cast assumes each value in this column is a CResultNumber; anything else throws
		// ClassCastException.
		final CResultNumber number = (CResultNumber) value;
		final long resultNumber = number.getResultNumber();
		final short resultType = number.getResultType();

		if (resultNumber > 0) {
			Color color;

			// Types 0, 1, 2, 3 and 6 have style colours; any other type, such as 4, draws in
			// black.
			switch (resultType) {
			case 0:
				color = IConstantsStyle.COLOR_RESULT_NOT_EXECUTED;
				break;
			case 1:
				color = IConstantsStyle.COLOR_RESULT_SUCCESS;
				break;
			case 2:
				color = IConstantsStyle.COLOR_RESULT_FAILURE;
				break;
			case 3:
				color = IConstantsStyle.COLOR_RESULT_RELATIVE;
				break;
			case 6:
				color = IConstantsStyle.COLOR_RESULT_UNKNOWN;
				break;
			default:
				color = Color.BLACK;
				break;
			}

			setForeground(color);
			setValue(new StringBuilder().append("").append(resultNumber).toString());
		} else {
			setValue("");
		}

		// Row 0 is dark, row 1 light, row 2 dark again.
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
