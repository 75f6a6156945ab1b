/*
 * Supplies cells for a three-column tree table of node, priority and progress, backed by
 * DefectNode data on each tree node. Every per-column setting is kept as a two-dimensional array,
 * and the constructor's variant picks one row of each. getCellValue turns a tree node into the
 * value for each column. Each array has exactly one row, so only variant 0 works; any other value
 * throws ArrayIndexOutOfBoundsException in the constructor.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class DashboardTreeModel extends ObjectTableModel implements AppConstants {

    // tree table column headers
    private static final String[][] COLUMN_TITLES = new String[][] { { AppContext.translator.getTerm("element.Tasks"), "", AppContext.translator.getTerm("label.Progress") } };

    // tree table column field names
    private static final String[][] PROPERTY_NAMES = new String[][] { { "", "PRIORITY", "" } };

    // tree table column accesor names
    private static final String[][] GETTER_NAMES = new String[][] { { "getString", "getInt", "getInt" } };

    // tree default column values
    private static final String[][] DEFAULT_TEXTS = new String[][] { { "", "", "" } };

    // tree table column data types
    protected static Class[][] COLUMN_CLASSES = new Class[][] { { TreeModelView.class, Integer.class, ShortHolder.class } };

    // initial tree table column widths
    private static final int[][] COLUMN_WIDTHS = new int[][] { { 150, 20, 180 } };

    // minimum allowed tree table column widths
    private static final int[][] MIN_WIDTHS = new int[][] { { 18, 20, 10 } };

    // maximum allowed tree table column widths
    private static final int[][] MAX_WIDTHS = new int[][] { { 1700, 20, 1000 } };

    /**
     * Returned by getInputTypes, one entry per column.
     */
    private static final Class[][] RENDERER_CLASSES = new Class[][] { { null, PriorityCellRenderer.class, ProgressCellRenderer.class } };

    /**
     * Returned by getOutputTypes; every entry is null.
     */
    private static final Class[][] EDITOR_CLASSES = new Class[][] { { null, null, null } };

    // column view identifier
    private final short variant;

    // column index of the node column
    public final int nodeColumn;

    // column index of the priority column
    public final int countColumn;

    // column index of the progress column
    public final int progressColumn;

    // ///////////////////////////////////////////
    // constructor
    // ///////////////////////////////////////////
    public DashboardTreeModel(short variant) {
        // The variant indexes a single-row array here, so it must be 0 or construction fails.
        super(COLUMN_TITLES[variant], PROPERTY_NAMES[variant], GETTER_NAMES[variant], DEFAULT_TEXTS[variant], COLUMN_CLASSES[variant]);

        this.variant = variant;
        // The final column fields must be assigned on every path, and the lone default branch does
        // that for any variant, giving columns 0, 1 and 2.
        switch (variant) {
        default:
            nodeColumn = 0;
            countColumn = 1;
            progressColumn = 2;
            break;
        }
    }

    @Override
    public Object getCellValue(Object item, int column) {
        CTraceUtils.trace((short) 4, true, "[dshb tree mdl ]  ", "getting value at column " + column + "...");
        if (item == null) {
            return null;
        }
        SearchTreeNode node = (SearchTreeNode) item;
        // A node with no user object falls through to the null return at the end.
        DefectNode data = (DefectNode) node.getUserObject();

        if (data != null) {
            if (column == nodeColumn) {
                // The node column returns the tree node itself, not its data.
                return node;
            } else if (column == countColumn) {
                return new Integer(data.getPriority());
            } else if (column == progressColumn) {
                // Completed and total count go in together, for example 3 of 8 done gives
                // AmountValue(3, 8).
                return new AmountValue(data.getCompleted(), data.getTotal());
            }

            else {
                // Columns 0 to 2 are all matched above, so only an index outside them reaches the
                // superclass.
                return super.getCellValue(item, column);

            }
        }
        return null;
    }

    public int getNodeColumn() {
        return this.nodeColumn;
    }

    public int[] getColumnWidths() {
        return COLUMN_WIDTHS[this.variant];
    }

    public int[] getMinColumnWidths() {
        return MIN_WIDTHS[this.variant];
    }

    public int[] getMaxColumnWidths() {
        return MAX_WIDTHS[this.variant];
    }

    @Override
    public Class[] getInputTypes() {
        // Gives the renderer row for the current variant.
        return RENDERER_CLASSES[this.variant];
    }

    @Override
    public Class[] getOutputTypes() {
        // Gives the editor row for the current variant.
        return EDITOR_CLASSES[this.variant];
    }

}
