/*
 * Column model for trees of SutNodeData nodes, offering nine view kinds numbered 0 to 8. Each kind
 * is a row index into a set of parallel static tables (headers, sort keys, getter names, defaults,
 * column types, widths and two class arrays), and the constructor hands its row to
 * ObjectTableModel. The constructor also maps each column role to an index for the kind, with -1
 * for roles the view lacks. getCellValue uses those indexes to pick the SutNodeData field for a
 * column, while the width and class getters return the row for the kind stored at construction.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class SutColumns extends ObjectTableModel implements AppConstants {

    /**
     * Filled once when the class loads, so AppContext.translator must be ready before this class
     * is first used. Later language changes do not reach these headers.
     */
    private static final String headers[][] = {
            {
                    AppContext.translator.getTerm("element.Suts"),
                    AppContext.translator.getTerm("label.Version"),
                    "",
                    ""
            },
            {
                    AppContext.translator.getTerm("element.Suts"),
                    AppContext.translator.getTerm("label.Version"),
                    ""
            },
            {
                    AppContext.translator.getTerm("element.Suts"),
                    AppContext.translator.getTerm("label.Version"),
                    ""
            },
            {
                    AppContext.translator.getTerm("element.Suts"),
                    AppContext.translator.getTerm("label.Version"),
                    ""
            },
            {
                    AppContext.translator.getTerm("element.Suts"),
                    AppContext.translator.getTerm("label.Version"),
                    ""
            },
            {
                    AppContext.translator.getTerm("element.Suts"),
                    AppContext.translator.getTerm("label.Version"),
                    ""
            },
            {AppContext.translator.getTerm("element.Suts"),
                    AppContext.translator.getTerm("label.Version"),
                    AppContext.translator.getTerm("label.Coverage"),
                    "",
                    ""
            },
            {
                    AppContext.translator.getTerm("element.Suts"),
                    AppContext.translator.getTerm("label.Version"),
                    AppContext.translator.getTerm("label.Coverage"),
                    "",
                    AppContext.translator.getTerm("label.Quality"),
                    "",
                    ""
            },
            {
                    AppContext.translator.getTerm("element.Suts"),
                    AppContext.translator.getTerm("label.Version")
            }
    };

    /**
     * Row i of this and every following table describes view kind i, and all rows with the same
     * index have the same length, e.g. four entries for kind 0 and seven for kind 7.
     */
    private static final String sortKeys[][] = {
            {"", "", "SELECT", "SUT_NB"},
            {"", "", "SELECT"},
            {"", "", "SELECT"},
            {"", "", "SUT_NB"},
            {"", "", "SELECT"},
            {"", "", "SELECT"},
            {"", "", "", "COVERAGE", "SUT_NB"},
            {"", "", "", "COVERAGE", "", "COVERAGE", "SUT_NB"},
            {"", ""}
    };

    /**
     * Getter names follow the column types: getString for the name and version columns, getBoolean
     * for column 2 of kinds 0, 1, 2, 4 and 5, and getInt for the Integer columns.
     */
    private static final String getterNames8[][] = {
            {"getString", "getString", "getBoolean", "getInt"},
            {"getString", "getString", "getBoolean"},
            {"getString", "getString", "getBoolean"},
            {"getString", "getString", "getInt"},
            {"getString", "getString", "getBoolean"},
            {"getString", "getString", "getBoolean"},
            {"getString", "getString", "getInt", "getInt", "getInt"},
            {"getString", "getString", "getInt", "getInt", "getInt", "getInt", "getInt"},
            {"getString", "getString"}
    };

    private static final String defaultValues[][] = {
            {"", "", "", ""},
            {"", "", ""},
            {"", "", ""},
            {"", "", ""},
            {"", "", ""},
            {"", "", ""},
            {"", "", "", "", ""},
            {"", "", "", "", "", "", ""},
            {"", ""}
    };

    /**
     * Unlike the other tables, this one is protected and not final, and it is shared by all
     * instances of the class.
     */
    protected static Class[][] columnTypes = {
            {TreeModelView.class, String.class, CheckBoxButtonModel.class, java.lang.Integer.class},
            {TreeModelView.class, String.class, CheckBoxButtonModel.class},
            {TreeModelView.class, String.class, CheckBoxButtonModel.class},
            {TreeModelView.class, String.class, java.lang.Integer.class},
            {TreeModelView.class, String.class, null},
            {TreeModelView.class, String.class, null},
            {TreeModelView.class, String.class, java.lang.Integer.class, java.lang.Integer.class, java.lang.Integer.class},
            {TreeModelView.class, String.class, java.lang.Integer.class, java.lang.Integer.class, java.lang.Integer.class, java.lang.Integer.class, java.lang.Integer.class},
            {TreeModelView.class, String.class}
    };

    /**
     * Each width lies between its entries in minWidths and maxWidths. Column 2 of kinds 0, 1, 2, 4
     * and 5 has 22 as width, minimum and maximum, so its width is fixed at 22.
     */
    private static final int[][] widths = {
            {150, 20, 22, 28},
            {150, 20, 22},
            {150, 20, 22},
            {150, 20, 28},
            {150, 20, 22},
            {150, 20, 22},
            {150, 20, 50, 28, 28},
            {150, 20, 50, 28, 50, 45, 28},
            {150, 20}};

    private static final int[][] minWidths = {
            {18, 10, 22, 18},
            {18, 10, 22},
            {18, 10, 22},
            {18, 10, 18},
            {18, 10, 22},
            {18, 10, 22},
            {18, 10, 10, 18, 18},
            {18, 10, 10, 18, 10, 18, 18},
            {18, 10}
    };

    private static final int[][] maxWidths = {
            {1700, 400, 22, 50},
            {1700, 400, 22},
            {1700, 400, 22},
            {1700, 400, 50},
            {1700, 400, 22},
            {1700, 400, 22},
            {1700, 400, 1000, 50, 50},
            {1700, 400, 1000, 50, 1000, 150, 50},
            {1700, 400}
    };

    /**
     * Holds renderer classes per column, null for column 0 in every kind, and is what
     * getInputTypes returns.
     */
    private static final Class[][] editorTypes = {
            {null, BugzillaStatsCellRenderer.class, AnyNodeCheckBoxCellRenderer.class, BugzillaStatsCellRenderer.class},
            {null, BugzillaStatsCellRenderer.class, AnyNodeCheckBoxCellRenderer.class},
            {null, BugzillaStatsCellRenderer.class, CheckBoxCellRenderer.class},
            {null, BugzillaStatsCellRenderer.class, BugzillaStatsCellRenderer.class},
            {null, BugzillaStatsCellRenderer.class, RadioMoveRenderer.class},
            {null, BugzillaStatsCellRenderer.class, RadioMoveRenderer.class},
            {null, BugzillaStatsCellRenderer.class, StatsBarCellRenderer.class, BugzillaStatsCellRenderer.class, BugzillaStatsCellRenderer.class},
            {null, BugzillaStatsCellRenderer.class, StatsBarCellRenderer.class, BugzillaStatsCellRenderer.class, SutQualityCellRenderer.class, BugzillaStatsCellRenderer.class, BugzillaStatsCellRenderer.class},
            {null, BugzillaStatsCellRenderer.class}
    };


    /**
     * Holds cell editor classes for column 2 of kinds 0, 1, 2, 4 and 5 and renderer classes for
     * kinds 6 and 7, with null elsewhere; getOutputTypes returns it.
     */
    private static final Class[][] rendererTypes = {
            {null, null, AnyNodeCheckBoxCellEditor.class, null},
            {null, null, AnyNodeCheckBoxCellEditor.class},
            {null, null, FolderCheckBoxCellEditor.class},
            {null, null, null},
            {null, null, RadioCellEditor.class},
            {null, null, RadioCellEditor.class},
            {null, null, StatsBarCellRenderer.class, BugzillaStatsCellRenderer.class, BugzillaStatsCellRenderer.class},
            {null, null, StatsBarCellRenderer.class, BugzillaStatsCellRenderer.class, SutQualityCellRenderer.class, BugzillaStatsCellRenderer.class, BugzillaStatsCellRenderer.class},
            {null, null}
    };

    /**
     * View kind chosen at construction; the width and class getters index the tables with it.
     */
    private final short kind;

    /**
     * Column index of each role for this kind, or -1 when the kind has no such column;
     * getCellValue compares the requested column with these in declaration order.
     */
    public final int nameColumn;
    public final int typeColumn;
    public final int unusedColumn;
    public final int valueColumn;
    public final int extraColumn;
    public final int statusColumn;
    public final int sizeColumn;
    public final int linkColumn;
    public final int lastColumn;

    public SutColumns(final short viewKind) {
        // viewKind must be 0 to 8: the super call indexes the tables before the switch runs, so
        // any other value throws ArrayIndexOutOfBoundsException.
        super(headers[viewKind], sortKeys[viewKind], getterNames8[viewKind], defaultValues[viewKind], columnTypes[viewKind]);

        kind = viewKind;

        switch (viewKind) {

            // For kinds 1 and 2, column 2 (empty header, check-box editor) is the unusedColumn
            // role, so getCellValue returns null for it.
            case 1:
            case 2:
                nameColumn = 0;
                typeColumn = 1;
                unusedColumn = 2;
                valueColumn = -1;
                extraColumn = -1;
                statusColumn = -1;
                sizeColumn = -1;
                linkColumn = -1;
                lastColumn = -1;
                break;

            case 3:
                nameColumn = 0;
                typeColumn = 1;
                unusedColumn = -1;
                valueColumn = 2;
                extraColumn = -1;
                statusColumn = -1;
                sizeColumn = -1;
                linkColumn = -1;
                lastColumn = -1;
                break;

            // Kinds 4 and 5 return, for column 2, a ToggleRadioButton built from the node's choice
            // state.
            case 4:
            case 5:
                nameColumn = 0;
                typeColumn = 1;
                unusedColumn = -1;
                valueColumn = -1;
                extraColumn = 2;
                statusColumn = -1;
                sizeColumn = -1;
                linkColumn = -1;
                lastColumn = -1;
                break;

            case 6:
                nameColumn = 0;
                typeColumn = 1;
                unusedColumn = -1;
                valueColumn = 4;
                extraColumn = -1;
                statusColumn = 2;
                sizeColumn = 3;
                linkColumn = -1;
                lastColumn = -1;
                break;

            // For example, with kind 7, column 2 (header Coverage) returns getStatus and column 4
            // (header Quality) returns score. Column 5 returns null, and column 6 returns
            // getNbSuts as an Integer.
            case 7:
                nameColumn = 0;
                typeColumn = 1;
                unusedColumn = -1;
                valueColumn = 6;
                extraColumn = -1;
                statusColumn = 2;
                sizeColumn = 3;
                linkColumn = 4;
                lastColumn = 5;
                break;

            case 8:
                nameColumn = 0;
                typeColumn = 1;
                unusedColumn = -1;
                valueColumn = -1;
                extraColumn = -1;
                statusColumn = -1;
                sizeColumn = -1;
                linkColumn = -1;
                lastColumn = -1;
                break;

            // Reached for kind 0 only, since kinds 1 to 8 have their own cases and the super call
            // rejects other values; its four columns are name, version, an unused column and a
            // count.
            default:
                nameColumn = 0;
                typeColumn = 1;
                unusedColumn = 2;
                valueColumn = 3;
                extraColumn = -1;
                statusColumn = -1;
                sizeColumn = -1;
                linkColumn = -1;
                lastColumn = -1;
                break;
        }
    }

    @Override
    public Object getCellValue(Object nodeObj, int column) {
        CTraceUtils.trace((short) 4, true, "[sut tree mdl  ]  ", "getting value at column " + column + "...");
        // A null node, or a node without a user object, gives null; a user object that is not
        // SutNodeData throws ClassCastException.
        if (nodeObj == null) {
            return null;
        }
        final SearchTreeNode node = (SearchTreeNode) nodeObj;
        final SutNodeData nodeData = (SutNodeData) node.getUserObject();
        if (nodeData != null) {
            // Roles set to -1 match no real column, so each column index reaches at most one
            // branch; columns without a role go to ObjectTableModel.
            if (column == nameColumn) {
                return node;
            } else if (column == typeColumn) {
                return nodeData.getVersion();
            } else if (column == unusedColumn) {
                return null;
            } else if (column == valueColumn) {
                return new Integer(nodeData.getNbSuts());
            } else if (column == extraColumn) {
                return new ToggleRadioButton("", nodeData.isChoiceState());
            } else if (column == statusColumn) {
                return nodeData.getStatus();
            } else if (column == sizeColumn) {
                return new Integer(nodeData.getNbRequirements());
            } else if (column == linkColumn) {
                return nodeData.score;
            } else if (column == lastColumn) {
                return null;
            } else {
                return super.getCellValue(nodeObj, column);
            }
        } else {
            return null;
        }
    }

    public int getNameColumn() {
        return nameColumn;
    }

    public int getValueColumn() {
        return valueColumn;
    }

    /**
     * Returns the shared static row itself, so a caller that changes it changes the widths for
     * every model of this kind.
     */
    public int[] getWidths() {
        return widths[kind];
    }

    public int[] getMinWidths() {
        return minWidths[kind];
    }

    public int[] getMaxWidths() {
        return maxWidths[kind];
    }

    @Override
    public Class[] getInputTypes() {
        return editorTypes[kind];
    }

    @Override
    public Class[] getOutputTypes() {
        return rendererTypes[kind];
    }
}
