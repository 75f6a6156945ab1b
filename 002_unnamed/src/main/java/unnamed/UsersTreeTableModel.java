/*
 * Table model for a user tree table whose layout is chosen by kind, from 0 to 10. Each static
 * array holds one row per kind. The constructor passes that kind's rows to ConfigurableTableModel
 * and records which column index plays each role. getCellValue answers the role columns itself and
 * passes any other column to the superclass. The width, renderer and editor getters return the
 * rows for the same kind.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class UsersTreeTableModel extends ConfigurableTableModel
        implements AppConstants {

    // configuration properties
    // /////////////////////////////////////////////////////////////////////////
    private static final String[][] columnTitles = new String[][]{
            {AppContext.translator.getTerm("element.Users"), "", ""},
            {AppContext.translator.getTerm("element.Users"), ""},
            {AppContext.translator.getTerm("element.Users"), ""},
            {AppContext.translator.getTerm("element.Users"), ""},
            {AppContext.translator.getTerm("element.Users"), ""},
            {AppContext.translator.getTerm("element.Users"), ""},
            {AppContext.translator.getTerm("element.Users"), ""},
            {AppContext.translator.getTerm("element.Users"), ""},
            {AppContext.translator.getTerm("element.Users"), ""},
            {AppContext.translator.getTerm("element.Users"), "", AppContext.translator.getTerm("label.Availability")},
            {AppContext.translator.getTerm("element.Users"), "", AppContext.translator.getTerm("label.Availability")}
    };
    /**
     * Row k of every array here describes kind k, and its length is that kind's column count: 3
     * for kinds 0, 9 and 10, and 2 for the others. Adding a kind or a column means changing the
     * same row in every array.
     */
    private static final String[][] columnSortKeys = new String[][]{
            {"", "SELECT", "USER_NB"},
            {"", "SELECT"},
            {"", "SELECT"},
            {"", "SELECT"},
            {"", "SELECT"},
            {"", "USER_NB"},
            {"", "SELECT"},
            {"", "SELECT"},
            {"", "SELECT"},
            {"", "SELECT", ""},
            {"", "SELECT", ""}
    };
    private static final String[][] valueGetterNames = new String[][]{
            {"getString", "getBoolean", "getInt"},
            {"getString", "getBoolean"},
            {"getString", "getBoolean"},
            {"getString", "getBoolean"},
            {"getString", "getBoolean"},
            {"getString", "getInt"},
            {"getString", ""},
            {"getString", ""},
            {"getString", ""},
            {"getString", "getBoolean", "getInt"},
            {"getString", "getBoolean", "getInt"}
    };
    private static final String[][] defaultValues = new String[][]{
            {"", "", ""},
            {"", ""},
            {"", ""},
            {"", ""},
            {"", ""},
            {"", ""},
            {"", ""},
            {"", ""},
            {"", ""},
            {"", "", ""},
            {"", "", ""}
    };
    protected static Class[][] columnClasses2 = new Class[][]{
            {ResultNumberColumn.class, CheckBoxValue.class, Integer.class},
            {ResultNumberColumn.class, CheckBoxValue.class},
            {ResultNumberColumn.class, CheckBoxValue.class},
            {ResultNumberColumn.class, CheckBoxValue.class},
            {ResultNumberColumn.class, CheckBoxValue.class},
            {ResultNumberColumn.class, Integer.class},
            {ResultNumberColumn.class, null},
            {ResultNumberColumn.class, null},
            {ResultNumberColumn.class, CheckBoxValue.class},
            {ResultNumberColumn.class, CheckBoxValue.class, ShortValueHolder.class},
            {ResultNumberColumn.class, CheckBoxValue.class, ShortValueHolder.class}
    };
    /**
     * Kind 5's second column is its count column, so it gets the 28 preferred and 50 maximum
     * widths of kind 0's count column rather than the checkbox width of 22.
     */
    private static final int[][] preferredWidths = new int[][]{
            {150, 22, 28},
            {150, 22},
            {150, 22},
            {150, 22},
            {150, 22},
            {150, 28},
            {150, 22},
            {150, 22},
            {150, 22},
            {150, 22, 110},
            {150, 22, 110}
    };
    private static final int[][] minWidths = new int[][]{
            {18, 22, 18},
            {18, 22},
            {18, 22},
            {18, 22},
            {18, 22},
            {18, 18},
            {18, 22},
            {18, 22},
            {18, 22},
            {18, 22, 110},
            {18, 22, 110}
    };
    private static final int[][] maxWidths = new int[][]{
            {1700, 22, 50},
            {1700, 22},
            {1700, 22},
            {1700, 22},
            {1700, 22},
            {1700, 50},
            {1700, 22},
            {1700, 22},
            {1700, 22},
            {1700, 22, 110},
            {1700, 22, 110}
    };
    /**
     * Kinds 1 to 4 share every other row and differ only in the renderer and editor classes of
     * column 1.
     */
    private static final Class[][] rendererClasses = new Class[][]{
            {null, CheckBoxCellRenderer.class, NodeStatsCellRenderer.class},
            {null, CheckBoxCellRenderer.class},
            {null, CheckBoxCellRenderer3.class},
            {null, CheckBoxCellRenderer2.class},
            {null, CheckBoxCellRenderer4.class},
            {null, NodeStatsCellRenderer.class},
            {null, RadioButtonCellRenderer.class},
            {null, RadioButtonCellRenderer.class},
            {null, CheckBoxCellRenderer.class},
            {null, CheckBoxCellRenderer.class, PercentCellRenderer3.class},
            {null, CheckBoxCellRenderer.class, PercentCellRenderer3.class}
    };
    private static final Class[][] editorClasses = new Class[][]{
            {null, CheckBoxCellEditor.class, null},
            {null, CheckBoxCellEditor.class},
            {null, CheckBoxCellEditor2.class},
            {null, CheckBoxCellEditor4.class},
            {null, CheckBoxCellEditor3.class},
            {null, null},
            {null, RadioCellEditor.class},
            {null, null},
            {null, null},
            {null, CheckBoxCellEditor.class, PercentCellEditor.class},
            {null, null, PercentCellEditor.class}
    };

    // internal ivars
    // /////////////////////////////////////////////////////////////////////////
    private final short kind;

    // index of some columns
    // //////////////////////////////////////////////////////
    public final int treeColumn, secondColumn, countColumn;
    /**
     * A role set to -1 never equals a real column index, so getCellValue skips that role's branch
     * for the kind.
     */
    public final int userColumn, extraColumn;

    // -------------------------------------------------UsersTreeTableModel
    public UsersTreeTableModel(short kind) {
        // kind indexes each array directly, so a value outside 0 to 10 throws
        // ArrayIndexOutOfBoundsException here, before the switch runs.
        super(columnTitles[kind],
                columnSortKeys[kind],
                valueGetterNames[kind],
                defaultValues[kind],
                columnClasses2[kind]);

        this.kind = kind;

        // Example: kind 5 gives tree column 0 and count column 1, and kind 9 gives tree 0, second
        // 1 and extra 2. Kind 0 falls through to default and gets tree 0, second 1 and count 2,
        // which matches its Integer class in column 2.
        switch (kind) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 8:
                treeColumn = 0;
                secondColumn = 1;
                countColumn = -1;
                userColumn = -1;
                extraColumn = -1;
                break;

            case 5:
                treeColumn = 0;
                secondColumn = -1;
                countColumn = 1;
                userColumn = -1;
                extraColumn = -1;
                break;

            case 6:
            case 7:
                treeColumn = 0;
                secondColumn = -1;
                countColumn = -1;
                userColumn = 1;
                extraColumn = -1;
                break;

            case 9:
            case 10:
                treeColumn = 0;
                secondColumn = 1;
                countColumn = -1;
                userColumn = -1;
                extraColumn = 2;
                break;

            default:
                treeColumn = 0;
                secondColumn = 1;
                countColumn = 2;
                userColumn = -1;
                extraColumn = -1;
                break;
        }
    }

    @Override
    public Object getCellValue(Object treeNode, int columnIndex) {
        CTraceUtils.trace((short) 4, true,
                "[user tree mdl ]  ", "getting value at column " + columnIndex + "...");

        // A null node, or a node without user data, gives null for every column. The user object
        // must be a UserNodeData.
        if (treeNode == null) {
            return null;
        }

        FilterableTreeNode node = (FilterableTreeNode) treeNode;
        UserNodeData userNodeData = (UserNodeData) node.getUserObject();
        if (userNodeData == null) {
            return null;
        }

        // Roles are tested in this order, so if two roles ever shared an index, the earlier one
        // would win. Column 0 returns the node itself.
        if (columnIndex == treeColumn) {
            return node;
        }

        // The second column gets null here rather than a value.
        if (columnIndex == secondColumn) {
            return null;
        }

        // The count column shows the node's number of users as an Integer.
        if (columnIndex == countColumn) {
            return new Integer(userNodeData.getNbUsers());
        }

        if (columnIndex == userColumn) {
            return new ValueLabel("", userNodeData.getSelectionValue());
        }

        // Only kinds 9 and 10 have an extra column, and it always holds a ShortValueHolder of 100,
        // whatever the node.
        if (columnIndex == extraColumn) {
            return new ShortValueHolder((short) 100);
        }

        // Every column of each kind has a role, so only an index outside the kind's columns
        // reaches the superclass.
        return super.getCellValue(treeNode, columnIndex);
    }

    // tree table model: methods
    // //////////////////////////////////////////////////////////////
    public int getTreeColumn() {
        return treeColumn;
    }

    public int getCountColumn() {
        return countColumn;
    }

    // table model: methods
    // //////////////////////////////////////////////////////////////
    public int[] getPreferredWidths() {
        // This returns the shared static row rather than a copy, so changing the returned array
        // changes the widths for every model of that kind; the same holds for the other getters
        // below.
        return preferredWidths[kind];
    }

    public int[] getMinWidths() {
        return minWidths[kind];
    }

    public int[] getMaxWidths() {
        return maxWidths[kind];
    }

    @Override
    public Class[] getColumnRendererClasses() {
        return rendererClasses[kind];
    }

    @Override
    public Class[] getColumnEditorClasses() {
        return editorClasses[kind];
    }

}
