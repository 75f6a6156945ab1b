/*
 * Turns clicks on a table header into sort changes on a SortedTableModel, moving the clicked
 * column one step through its sort states per click.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

class HeaderMouseListener
    extends MouseAdapter
{
    final SortedTableModel tableModel;

    HeaderMouseListener(final SortedTableModel tableModel)
    {
        super();
        this.tableModel = tableModel;
    }

    public void mouseClicked(final MouseEvent e)
    {
        TableColumnModel colModel = ((JTableHeader) e.getSource()).getColumnModel();
        int columnModelIndex = colModel.getColumnIndexAtX(e.getX());
        if (columnModelIndex == -1)
            return;
        int modelIndex = colModel.getColumn(columnModelIndex).getModelIndex();

        if (modelIndex == -1)
            return;
        int status = tableModel.getSortOrder(modelIndex);
        // The old state is read before clearing, so a plain click drops all other sort keys but
        // still advances this column.
        if (!e.isControlDown())
        {
            tableModel.clearSort();
        }
        // Cycle the sort status through the three possible states.
        status = status + (e.isShiftDown() ? -1 : 1);
        // add 4 so the modulo operand is never negative
        status = (status + 4) % 3 - 1;
        // States are -1, 0 and 1. A plain click goes 0→1→-1→0, e.g. 1+1=2, (2+4)%3-1=-1; Shift
        // goes backwards, e.g. -1-1=-2, (-2+4)%3-1=1.
        tableModel.setSortOrder(modelIndex, status);
    }
}
