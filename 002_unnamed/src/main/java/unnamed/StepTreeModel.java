/*
 * Table model configuration for a tree table with a single localized Steps column. Each static
 * table holds one row per variant. The variant given to the constructor picks the row passed to
 * the ConfigurableTableModel constructor and the row returned by the width, renderer and editor
 * getters. getCellValue returns the tree node itself for the node column and defers to the
 * superclass for other columns.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class StepTreeModel extends ConfigurableTableModel implements AppConstants {

    /**
     * The terms are looked up once, when the class is initialised.
     */
    private static final String[][] columnNames2 = {
        {AppContext.terms.getTerm("label.Steps")},
        {AppContext.terms.getTerm("label.Steps")},
    };
    private static final String[][] defaultValues = {
        {null},
        {null},
    };
    // names of the methods called to get cell value
    private static final String[][] accessorNames = {
        {"getString"},
        {"getString"},
    };
    // the strings to be returned if error occurs while reading dynamic cell value
    private static final String[][] defaultStrings = {
        {""},
        {""},
    };
    // column classes
    protected static Class[][] columnClasses5 = {
        {
            ResultNumberColumn.class,
        },
        {
            ResultNumberColumn.class,
        },
    };
    private static final int[][] preferredWidths = { 
        {150}, 
        {150}, 
    };
    private static final int[][] minWidths = { 
        {18}, 
        {18}, 
    };
    private static final int[][] maxWidths = { 
        {1700}, 
        {1700}, 
    };
    // column renderer classes
    private static final Class[][] columnRenderers = {
        {null}, 
        {null},
    };
    // column editor classes
    private static final Class[][] columnEditors = {
        {null}, 
        {null},
    };
    private final short variant;
    public final int nodeColumn;

    /**
     * variant must be 0 or 1; any other value indexes past the two rows and throws
     * ArrayIndexOutOfBoundsException in the superclass call.
     */
    public StepTreeModel(short variant) {
        super(columnNames2[variant],
            defaultValues[variant],
            accessorNames[variant],
            defaultStrings[variant],
            columnClasses5[variant]);
        this.variant = variant;
        // The switch has only a default branch, so nodeColumn is 0 for every variant.
        switch (variant) {
            default:
                nodeColumn = 0;
        }
    }

    @Override
    public Object getCellValue(Object node, int column) {
        CTraceUtils.trace((short)4, true, "[step tree mdl ]  ", "getting value at column " + column + "...");
        if (node == null) {
            return null;
        }
        FilterableTreeNode treeNode = (FilterableTreeNode)node;
        StepTreeNodeData userDataObject = 
            (StepTreeNodeData)treeNode.getUserObject();
        if (userDataObject != null) {
            if (column == this.nodeColumn) {
                return node;
            }
            else {
                return super.getCellValue(node, column);
            }
        }
        return null;
    }

    public int getNodeColumn() {
        return this.nodeColumn;
    }

    /**
     * The width getters return the static arrays themselves, so a change to a returned array
     * affects every instance of the same variant.
     */
    public int[] getPreferredWidths() {
        return preferredWidths[this.variant];
    }

    public int[] getMinWidths() {
        return minWidths[this.variant];
    }

    public int[] getMaxWidths() {
        return maxWidths[this.variant];
    }

    @Override
    public Class[] getColumnRendererClasses() {
        return columnRenderers[this.variant];
    }

    @Override
    public Class[] getColumnEditorClasses() {
        return columnEditors[this.variant];
    }
}
