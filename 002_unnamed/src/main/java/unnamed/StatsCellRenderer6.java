package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

// table cell renderer
public class StatsCellRenderer6 extends DefaultTableCellRenderer implements IConstantsStyle, AppConstants {

    public NodeTableModel table;
    private final CampaignTreeModel columns;
    private final boolean striped;


    //-------------------------------------------------------------------------
    // methods
    //-------------------------------------------------------------------------

    /**
     * Class constructor of the statistics table cell renderer.
     * 
     * @param tbl the table the rendered rows are taken from.
     * @param cols the model holding the column indexes.
     * @param alternating a boolean to indicate if we display even and uneven rows differently.
     */
    public StatsCellRenderer6(
        NodeTableModel tbl,
        ConfigurableTableModel cols,
        boolean alternating
    ) {
        super();
        table = tbl;
        // The cols model must be a CampaignTreeModel, or this cast throws.
        columns = (CampaignTreeModel) cols;
        striped = alternating;
    }


    //-------------------------------------------------------------------------

    /**
     * Constructs a table cell for display (non-edit) only mode.
     * 
     * @param tbl the table we are actually rendering.
     * @param value the value to assign to the cell at [row, column]
     * @param isSelected true if cell is selected
     * @param hasFocus true if cell has focus
     * @param rowAbs the row of the cell to render
     * @param columnAbs the column of the cell to render
     * @return a handle to this cell renderer for display only.
     */
    @Override
    public Component getTableCellRendererComponent(
        JTable tbl,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int rowAbs,
        int columnAbs
    ) {
        // Called first so the default value and colours are set; the branches below then override
        // them.
        super.getTableCellRendererComponent(tbl, value, isSelected, hasFocus, rowAbs, columnAbs);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : " + rowAbs);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : " + columnAbs);

        // get node node data
        FilterableTreeNode rowNode = (FilterableTreeNode) table.getValueAt(rowAbs, 0);
        CampaignNodeData node = (CampaignNodeData) rowNode.getUserObject();
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : " + node.describe());

        // display cell
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + rowAbs + ", column=" + columnAbs);

        // define style and default rendering
        Color background = ColoredTreeUI.pickRowColor(node, isSelected, striped);
        Color foreground = UIManager.getColor("Table.textForeground");
        Object formattedValue = value;
        setFont(FONT_VERY_SMALL_PLAIN);

        // color counter cells, use the folder background for groups and hide zero counts
        if (columnAbs == columns.countColumn || columnAbs == columns.totalColumn) {
            foreground = COLOR_VERY_DARK_BLUE;
            // Type-3 rows use the folder background, but not when selected, so the selection
            // highlight stays visible.
            if (node.getType() == 3 && !isSelected) {
                background = COLOR_TREE_FOLDER_BG;
            }
            if (((Integer) value).intValue() == 0) {
                formattedValue = "";
            }
            setValue(formattedValue);


        // indent name cell
        } else if (columnAbs == columns.nameColumn) {
            foreground = COLOR_VERY_DARK_GREEN;
            // A null name or description shows the localized not-applicable term; other values get
            // three leading spaces as indent.
            if (value == null) {
                setValue(AppContext.terms.getTerm("error.Not_Applicable"));
            } else {
                setValue("   " + formattedValue);
            }

        // indent description cell
        } else if (columnAbs == columns.descriptionColumn) {
            foreground = COLOR_DARK_BLUE;
            if (value == null) {
                setValue(AppContext.terms.getTerm("error.Not_Applicable"));
            } else {
                setValue("   " + formattedValue);
            }

        // quality score cell
        } else if (columnAbs == columns.idColumn) {
            CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + rowAbs + ", column=" + columnAbs);

            // show quality score
            String quality =
            node.qualityScore
            + "/"
            + (
                node.qualityScore
                + node.qualityPassed
                + node.qualityFailed
                + node.qualityPending
            );
            // Any zero score is drawn red, and "0/0" is shown as "-". A non-zero score is drawn
            // green.
            if (quality.startsWith("0/")) {
                if (quality.equals("0/0")) {
                    quality = "-";
                }
                foreground = COLOR_VERY_DARK_RED;
            } else {
                foreground = COLOR_VERY_DARK_GREEN;
            }
            setValue(quality);
        }

        // return renderer
        setForeground(foreground);
        // Columns matching no branch keep the value from the super call, with the row colours
        // applied.
        setBackground(background);
        return this;
    }
}
