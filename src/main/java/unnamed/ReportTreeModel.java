/*
 * Supplies column data and layout for a tree table of SQL report nodes in one of three kinds, 0, 1
 * or 2. The kind picks the same-index row of every static table: titles, database names, accessor
 * names, defaults, column classes, widths, and editor and renderer classes. The constructor fixes
 * which column holds the node, the report count, the choice state or nothing, and sets the unused
 * ones to -1. getCellValue answers by matching the requested column against those fields and hands
 * any other column to ObjectTableModel.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class ReportTreeModel extends ObjectTableModel implements AppConstants {
    // indexed by selection type
    private static final String[][] columnTitles = {
            {AppContext.translator.getTerm("element.Sql_reports"), ""},
            {AppContext.translator.getTerm("element.Sql_reports"), ""},
            {AppContext.translator.getTerm("element.Sql_reports"), ""}
    };

    private static final String[][] dbNames = {
            {"", "SQLREPORT_NB"},
            {"", "SELECT"},
            {"", "SELECT"}
    };

    private static final String[][] accessorNames = {
            {"getString", "getInt"},
            {"getString", "getBoolean"},
            {"getString", "getBoolean"}
    };

    private static final String[][] defaultValues = {
            {"", ""},
            {"", ""},
            {"", ""}
    };

    protected static Class[][] columnClasses12 = {
            {TreeModelView.class, Integer.class},
            {TreeModelView.class, null},
            {TreeModelView.class, CheckBoxButtonModel.class}
    };

    private static final int[][] columnWidths = {
            {150, 28},
            {150, 22},
            {150, 22}
    };

    private static final int[][] minWidths = {
            {18, 18},
            {18, 22},
            {18, 22}
    };

    private static final int[][] maxWidths = {
            {1700, 50},
            {1700, 22},
            {1700, 22}
    };

    private static final Class[][] editorClasses = {
            {null, ReportStatsCellRenderer.class},
            {null, RadioMoveRenderer.class},
            {null, CheckBoxCellRenderer.class}
    };

    private static final Class[][] rendererClasses = {
            {null, null},
            {null, RadioCellEditor.class},
            {null, FolderCheckBoxCellEditor.class}
    };

    private final short kind;

    public final int nodeColumn;
    public final int countColumn;
    public final int descriptionColumn;
    public final int emptyColumn;

    public ReportTreeModel(short kind) {
        // The rows are read before the switch runs, so a kind outside 0 to 2 fails here with
        // ArrayIndexOutOfBoundsException; kind 0 reaches the default branch.
        super(columnTitles[kind], dbNames[kind], accessorNames[kind], defaultValues[kind], columnClasses12[kind]);
        this.kind = kind;

        // initialize column indexes
        switch (kind) {
            // Kind 1 shows the choice state in column 1, kind 2 leaves column 1 empty, and the
            // default kind shows the report count there.
            case 1:
                nodeColumn = 0;
                countColumn = -1;
                descriptionColumn = 1;
                emptyColumn = -1;
                break;
            case 2:
                nodeColumn = 0;
                countColumn = -1;
                descriptionColumn = -1;
                emptyColumn = 1;
                break;
            default:
                nodeColumn = 0;
                countColumn = 1;
                descriptionColumn = -1;
                emptyColumn = -1;
                break;
        }
    }

    /**
     * Returns null for a null node or one without a user object. Since unused column fields hold
     * -1, a real index matches only the fields set for this kind. For example, kind 0 column 1 on
     * a node with 4 reports yields Integer 4, while kind 2 column 1 yields null.
     */
    @Override
    public Object getCellValue(Object nodeObject, int columnIndex) {
        CTraceUtils.trace((short) 4, true, "[rep tree mdl  ]  ", "getting value at column " + columnIndex + "...");
        // get the user object
        if (nodeObject == null) {
            return null;
        }
        SearchTreeNode treeNode = (SearchTreeNode) nodeObject;
        SqlReportNode currentNode = (SqlReportNode) treeNode.getUserObject();

        if (currentNode != null) {
            if (columnIndex == nodeColumn) {
                return treeNode;
            } else if (columnIndex == countColumn) {
                return new Integer(currentNode.getNbSqlReports());
            } else if (columnIndex == descriptionColumn) {
                // The description column holds a new ToggleRadioButton with an empty label,
                // selected according to the node's choice state.
                return new ToggleRadioButton("", currentNode.isChoiceState());
            } else if (columnIndex == emptyColumn) {
                return null;
            } else {
                return super.getCellValue(nodeObject, columnIndex);
            }
        } else {
            return null;
        }
    }

    // public methods for accessing indexed tables
    public int getNodeColumn() {
        return nodeColumn;
    }

    public int getCountColumn() {
        return countColumn;
    }

    /**
     * The width getters return the static row itself, so a change made to the returned array
     * affects every model of the same kind.
     */
    public int[] getColumnWidths() {
        return columnWidths[kind];
    }

    public int[] getMinWidths() {
        return minWidths[kind];
    }

    public int[] getMaxWidths() {
        return maxWidths[kind];
    }

    /**
     * Input types come from editorClasses and output types from rendererClasses, both indexed by
     * kind.
     */
    @Override
    public Class[] getInputTypes() {
        return editorClasses[kind];
    }

    @Override
    public Class[] getOutputTypes() {
        return rendererClasses[kind];
    }
}
