/*
 * A table model for a tree table of tasks with three columns: the tree node itself, a priority
 * number and a progress value built from completed and total counts. Static two-dimensional arrays
 * hold, per row type, the column names, keys, getter names, defaults, types, widths, renderers and
 * editors. The constructor passes the rows chosen by rowType to ConfigurableTableModel, and the
 * width, renderer and editor getters pick the same row. Each array has a single row, so rowType
 * must be 0.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class TaskTreeTableModel extends ConfigurableTableModel implements AppConstants {

    private final short rowType;
    
	/** Column indexes. */
	public final int TREE_COLUMN;
	public final int COUNT_COLUMN;
    public final int DETAIL_COLUMN;
    
    /** Column names */
	private static final String[][] TASK_COLUMN_NAMES = {
			{
			Globals.dictionary.getTerm("element.Tasks"),
            "",
            Globals.dictionary.getTerm("label.Progress")}
	};	
	
    /** Column keys. */
	private static final String[][] COLUMN_KEYS = {
			{"", "PRIORITY", ""}
	};
	
    /** Column getter method names */
	private static final String[][] COLUMN_GETTERS = {
			{"getString", "getInt", "getInt"}
	};

	private static final String[][] COLUMN_DEFAULTS = {
			{"", "", ""}
	};

    protected static Class[][] COLUMN_TYPES = {{
    		ExtendedTreeModel.class,
            Integer.class,
            TypeCode.class}
	};

	/**
	 * The priority column has a preferred, minimum and maximum width of 20, which keeps it at a
	 * fixed width.
	 */
	private static final int[][] PREFERRED_WIDTHS = {{150, 20, 180}};
	private static final int[][] MIN_WIDTHS = {{18, 20, 10}};
	private static final int[][] MAX_WIDTHS = {{1700, 20, 1000}};
	
	private static final Class[][] COLUMN_RENDERERS = {{
			null,
            PriorCellRenderer4.class,
			ProgressCellRenderer.class}
	};
    
    private static final Class[][] COLUMN_EDITORS = {{null, null, null}};
    

    public TaskTreeTableModel(final short rowType) {
    	        super(
                TASK_COLUMN_NAMES[rowType],
                COLUMN_KEYS[rowType],
                COLUMN_GETTERS[rowType],
                COLUMN_DEFAULTS[rowType],
                COLUMN_TYPES[rowType]);
        this.rowType = rowType;

        // The switch has only a default branch, so every row type gets columns 0, 1 and 2, and the
        // final fields are assigned on every path.
        switch (rowType) {
        	default:
        		TREE_COLUMN = 0;
        		COUNT_COLUMN = 1;
        		DETAIL_COLUMN = 2;
        }
    }


    /**
     * Gets the cell value for the row specified by the object and the column
     * specified by the column number.
     */
    @Override
    public Object getCellValue(Object object, final int column) {
    	CTraceUtils.trace((short)4, true, "[dshb tree mdl ]  ", "getting value at column " + column + "...");
        // A null row object gives null for every column.
        if (object == null) {
            return null;
        } else {
            final FilterableTreeNode treeNode = (FilterableTreeNode) object;
            final NodeData nodeData = (NodeData) treeNode.getUserObject();
            // A node without user data gives null for every column.
            if (nodeData != null) {
            	if (column == TREE_COLUMN) {
            		return treeNode;
                } else if (column == COUNT_COLUMN) {
                    // The column named COUNT holds the node's priority, which matches its PRIORITY
                    // key and its priority renderer.
                    return new Integer(nodeData.getPriority());
                } else if (column == DETAIL_COLUMN) {
                    // Progress is built from completed and total counts, for example 3 of 10, and
                    // is drawn by ProgressCellRenderer.
                    return new NumericValue(nodeData.getCompleted(), nodeData.getTotal());
                } else {
                    // Any column beyond the three known ones falls back to the superclass lookup.
                    return super.getCellValue(object, column);
                }
            } else {
                return null;
            }
        }
    }


    /**
     * @return The column number to be used for the tree column.
     */
    public int getTreeColumn() {
        return TREE_COLUMN;
    }


    public int[] getPreferredWidths() {
        return PREFERRED_WIDTHS[rowType];
    }


    public int[] getMinWidths() {
        return MIN_WIDTHS[rowType];
    }


    public int[] getMaxWidths() {
        return MAX_WIDTHS[rowType];
    }

    @Override
    public Class[] getColumnRendererClasses() {
        return COLUMN_RENDERERS[rowType];
    }

    @Override
    public Class[] getColumnEditorClasses() {
        return COLUMN_EDITORS[rowType];
    }

}
