/*
 * Renders a CResultNumber cell as its count, coloured by result type, or as blank text when the
 * count is zero or less, over alternating row backgrounds. The renderer returns itself, so one
 * label is reused for every cell, and its value and background are set again on each call.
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

/**
 * Renderer used for rendering the 'Number' column of the result table.
 *
 */
class ResultNumberRenderer extends DefaultTableCellRenderer implements AppConstants, TableCellRenderer {

    final ResultTablePanel resultTable;

    /**
     * Create an empty ResultNumberRenderer.
     */
    public ResultNumberRenderer(final ResultTablePanel resultTable) {
        super();
        this.resultTable = resultTable;
    }

    /**
     * (non-Javadoc)
     *
     * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean,
     * int, int)
     */
    public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        CTraceUtils.trace((short) 4, true, "[table         ]  ", "getTableCellRendererComponent() for a result number");

        // Retrieve the cell values.
        final CResultNumber cresultNumber = (CResultNumber) value;
        // A null value throws NullPointerException here, and a value of another type fails on the
        // cast above.
        final long resultNumber = cresultNumber.getResultNumber();
        final short resultType = cresultNumber.getResultType();

        // Set cell value.
        if (resultNumber > 0) {
            // Set foreground color.
            Color color;
            // Types 0, 1, 2, 3 and 6 map to style colours; any other type, for example 4 or 5, is
            // drawn black.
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
            this.setForeground(color);
            // The count is shown as decimal text, e.g. 12 becomes "12".
            this.setValue("" + resultNumber);
        } else {
            this.setValue("");
        }

        // Set background color.
        if (row % 2 == 0) {
            // Even rows, starting with row 0, get the dark background; odd rows get the light one.
            this.setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
        } else {
            this.setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
        }

        // Checked last, so a selected row shows the selection colour whatever its parity.
        if (isSelected) {
            this.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
        }

        return this;
    }
}
