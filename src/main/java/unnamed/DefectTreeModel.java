/*
 * Table-tree model for defect nodes in one of six column layouts, chosen by the constructor's type
 * argument. Each static table is indexed first by that type and then by column. The constructor
 * maps the layout's columns to named indexes, using -1 for columns the layout lacks. getCellValue
 * matches a column against those indexes to pull values from the node's DefectNodeData, and the
 * width and renderer/editor getters return the rows for the same type.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class DefectTreeModel extends ObjectTableModel implements AppConstants {

    private final short kind;
    /**
     * Every static table here has six rows, so type must be 0 to 5. Any other value fails on the
     * array lookup in the super call, before kind is set.
     */
    private final static String titles[][] = {{AppContext.translator.getTerm("element.Defects"), "", ""}, {AppContext.translator.getTerm("element.Defects"), ""}, {AppContext.translator.getTerm("element.Defects"), ""}, {AppContext.translator.getTerm("element.Defects"), "", "", ""}, {AppContext.translator.getTerm("element.Defects"), ""}, {AppContext.translator.getTerm("element.Defects")}};
    private final static String[][] fieldNamesA = {{"", "SELECT", "DEFECT_NB"}, {"", "SELECT"}, {"", "SELECT"}, {"", "SEVERITY", "PRIORITY", "DEFECT_NB"}, {"", "SELECT"}, {""}};
    private final static String[][] getterNamesA = {{"getString", "getBoolean", "getInt"}, {"getString", "getBoolean"}, {"getString", "getBoolean"}, {"getString", "getInt", "getInt", "getInt"}, {"getString", ""}, {"getString"}};
    private final static String[][] defaultValuesA = {{"", "", ""}, {"", ""}, {"", ""}, {"", "", "", ""}, {"", ""}, {""}};
    protected static Class[][] columnTypesA = {{TreeModelView.class, CheckBoxButtonModel.class, Integer.class}, {TreeModelView.class, CheckBoxButtonModel.class}, {TreeModelView.class, CheckBoxButtonModel.class}, {TreeModelView.class, Integer.class, Integer.class, Integer.class}, {TreeModelView.class, null}, {TreeModelView.class}};
    private final static int preferredColumnWidthA[][] = {{150, 22, 28}, {150, 22}, {150, 22}, {150, 20, 20, 28}, {150, 22}, {150}};
    private final static int minRubricColumnWidthA[][] = {{18, 22, 18}, {18, 22}, {18, 22}, {18, 20, 20, 18}, {18, 22}, {18}};
    private final static int maxRubricColumnWidthA[][] = {{1700, 22, 50}, {1700, 22}, {1700, 22}, {1700, 20, 20, 50}, {1700, 22}, {1700}};
    /**
     * inputColumnAA lists renderer classes and outputColumnAA lists editor classes per column;
     * null means the model names none for that column.
     */
    private final static Class inputColumnAA[][] = {{null, AnyNodeCheckBoxCellRenderer.class, DefectStatsCellRenderer.class}, {null, AnyNodeCheckBoxCellRenderer.class}, {null, CheckBoxCellRenderer.class}, {null, TreeTableCellRenderer.class, TreeNodeCellRenderer.class, DefectStatsCellRenderer.class}, {null, RadioMoveRenderer.class}, {null}};
    private final static Class outputColumnAA[][] = {{null, AnyNodeCheckBoxCellEditor.class, null}, {null, AnyNodeCheckBoxCellEditor.class}, {null, FolderCheckBoxCellEditor.class}, {null, null, null, null}, {null, RadioCellEditor.class}, {null}};
    public final int idColumn;
    public final int nodeColumn;
    public final int countColumn;
    public final int blankColumn;
    public final int textColumn;


    public final int statusColumn;

    public DefectTreeModel(short type) {

        super(titles[type], fieldNamesA[type], getterNamesA[type], defaultValuesA[type], columnTypesA[type]);


        kind = type;

        // Each final index must be set in every branch. -1 marks a column this layout does not
        // have, and since no real column index is negative, it never matches.
        switch (kind) {
            case 1:
            case 2:

                nodeColumn = 0;

                idColumn = -1;
                countColumn = -1;
                blankColumn = 1;
                statusColumn = -1;
                textColumn = -1;

                break;


            // Layout 3 maps columns 1, 2 and 3 to severity, priority and defect count, matching
            // its SEVERITY, PRIORITY and DEFECT_NB field names.
            case 3:

                nodeColumn = 0;

                idColumn = 1;

                countColumn = 2;
                blankColumn = -1;
                statusColumn = 3;
                textColumn = -1;

                break;


            // Layout 4 uses column 1 for a radio toggle built from the node's choice state.
            case 4:

                nodeColumn = 0;

                idColumn = -1;
                countColumn = -1;

                blankColumn = -1;
                statusColumn = -1;
                textColumn = 1;

                break;


            case 5:

                nodeColumn = 0;

                idColumn = -1;

                countColumn = -1;
                blankColumn = -1;
                statusColumn = -1;
                textColumn = -1;


                break;


            // Covers layout 0: column 1 is the SELECT checkbox, returned as null by getCellValue,
            // and column 2 is the defect count.
            default:

                nodeColumn = 0;

                idColumn = -1;

                countColumn = -1;
                blankColumn = 1;
                statusColumn = 2;
                textColumn = -1;

                break;
        }


    }

    @Override
    public Object getCellValue(Object nodeObj, int columnIndex) {
        CTraceUtils.trace((short) 4, true, "[dfct tree mdl ]  ", "getting value at column " + columnIndex + "...");

        // A null node, or a node with no DefectNodeData, yields null for every column.
        if (nodeObj == null) return null;

        SearchTreeNode node3 = (SearchTreeNode) nodeObj;

        DefectNodeData defectNodeData = (DefectNodeData) node3.getUserObject();

        if (defectNodeData != null) {
            // The node column returns the SearchTreeNode itself rather than its data. The first
            // matching index wins, and columns that match none fall through to the superclass.
            if (columnIndex == nodeColumn) {
                return node3;
            } else if (columnIndex == idColumn) {
                return new Integer(defectNodeData.getSeverity());
            } else if (columnIndex == countColumn) {
                return new Integer(defectNodeData.getPriority());
            } else if (columnIndex == blankColumn) {
                return null;
            } else if (columnIndex == statusColumn) {
                return new Integer(defectNodeData.getNbDefects());
            } else if (columnIndex == textColumn) {
                // A new radio button is built on each call from isChoiceState, with an empty
                // label.
                return new ToggleRadioButton("", defectNodeData.isChoiceState());
            } else {
                return super.getCellValue(nodeObj, columnIndex);
            }
        } else {
            return null;
        }

    }

    public int getNodeColumn() {
        return nodeColumn;
    }

    public int getStatusColumn() {
        return statusColumn;
    }

    /**
     * Returns the shared static row for this layout, not a copy; the same holds for the min, max,
     * input and output getters.
     */
    public int[] getPreferredWidths() {
        return preferredColumnWidthA[kind];
    }

    public int[] getMinWidths() {
        return minRubricColumnWidthA[kind];
    }

    public int[] getMaxWidths() {
        return maxRubricColumnWidthA[kind];
    }

    @Override
    public Class[] getInputTypes() {
        return inputColumnAA[kind];
    }

    @Override
    public Class[] getOutputTypes() {
        return outputColumnAA[kind];
    }
}
