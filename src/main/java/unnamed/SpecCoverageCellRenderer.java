package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Class in charge of rendering the cells found in the statistics table.
 *
 */
public class SpecCoverageCellRenderer extends DefaultTableCellRenderer implements AppConstants, IConstantsStyle
{
/**
 * Renders every cell of a row whose column 0 holds a node as a progress bar.
 */
public TreeTable statsTable;

    /**
     * The statistics for the item being rendered.
     */
    private final SpecTableModel statsRow;
    
    private final boolean showPercentage;


    /**
     * Constructor that initializes this renderer.
     *
     * @param statsTable  the tree table that is associated to this renderer
     * @param statRow     the statistics model
     */
    public SpecCoverageCellRenderer (TreeTable statsTable, ObjectTableModel statRow, boolean percent)
    {
        super();
        this.statsTable = statsTable;
        statsRow = (SpecTableModel)statRow;
        showPercentage = percent;
    }


    /**
     * Gets a component that will be modified according to the state of the cell.
     *
     * @param table       the table to which the cell renderer will be associated to
     * @param value       the value to display
     * @param isSelected  if the associated cell is selected
     * @param hasFocus    if the associated cell has the focus
     * @param row         the row of the current cell to render
     * @param column      the column of the current cell to render
     * @return the component that is ready to draw the designated cell
     */
    @Override
    public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Still called so that the fallback return of this is set up with the value and selection
        // state.
        super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row, column);


        CTraceUtils.trace ((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace ((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace ((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace ((short) 4, false, "[stats cell rnd]  ", "- row       : " + row);
        CTraceUtils.trace ((short) 4, false, "[stats cell rnd]  ", "- column    : " + column);

        // the node from which the associated column is to be populated
        SearchTreeNode node = (SearchTreeNode)statsTable.getValueAt (row, 0);

        // node not null so we proceed
        if (node != null)
        {
            SpecificationNodeData specItem = (SpecificationNodeData)node.getUserObject();

            CTraceUtils.trace ((short) 4, false, "[stats cell rnd]  ", "- node      : " + specItem.describeNode ());
            CTraceUtils.trace ((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);

            // create graph as a progress bar
            return createProgressBar (specItem);
        }

        // Rows without a node fall back to the default label rendering.
        return this;
    }


    /**
     * Create the graph displayed inside the stats tree table
     */
    private JProgressBar createProgressBar (SpecificationNodeData specItem)
    {

        // The percentage comes from getKind and is shown on a 0 to 100 scale. Larger values fill
        // the bar, but the text still shows the raw number, for example "150%".
        short percent = specItem.getKind();

        JProgressBar progressBar;

            // A new bar is created for every cell rendered; none is reused.
            progressBar = new JProgressBar (0, 100);
            progressBar.setForeground (COLOR_BARCHART_COVERED_GOOD);
            progressBar.setStringPainted (true);

            // Zero or negative values leave the bar empty and hide its text.
            if (percent>0)
            {
                progressBar.setValue (percent);
                progressBar.setString (percent+"%");
            }
            else
            {
                progressBar.setStringPainted (false);
            }

            // Do not display borders
            progressBar.setBorderPainted (false);

        return progressBar;
    }

}
