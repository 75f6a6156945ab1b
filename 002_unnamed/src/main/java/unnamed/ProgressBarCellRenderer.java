/*
 * Draws a ProgressTracker cell as a progress bar; a single instance serves every cell, so each
 * call resets range, text, value and colours before returning itself.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ProgressBarCellRenderer extends JProgressBar implements AppConstants, TableCellRenderer {

    final ResultTablePanel resultTable;

    public ProgressBarCellRenderer(final ResultTablePanel resultTable) {
        super();
        this.resultTable = resultTable;
        this.setBorderPainted(true);
        this.setStringPainted(true);
    }


    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
            final int row, final int column) {

        CTraceUtils.trace((short) 4, true, "[table         ]  ", "getTableCellRendererComponent() for a progress");

        final ProgressTracker progress = (ProgressTracker)value;
        // Range, value and text come from the tracker; because string painting is on, the
        // tracker's message is drawn in place of a percentage.
        this.setMinimum((int)progress.getStart());
        this.setMaximum((int)progress.getMax());
        this.setString(progress.getMessage());
        this.setValue((int)progress.getProgress());
        this.setForeground(IConstantsStyle.COLOR_BARCHART_PROGRESS_GOOD);
        // Even rows get the dark background and odd rows the light one; selection overrides both.
        if (row%2==0) this.setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
        else this.setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
        if (isSelected) {
            this.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
        }
        return this;
    }

}
