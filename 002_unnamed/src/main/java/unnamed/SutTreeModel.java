/*
 * Supplies column layout and cell values for a tree table of SUT nodes. A style number from 0 to 8
 * selects one row from each parallel static table: headers, keys, getter names, tooltips, classes,
 * widths, renderers and editors. Within a style, every row has one entry per column. The
 * constructor hands the first five rows to ConfigurableTableModel and records, for each kind of
 * column, its index in that style or -1 when the style lacks it. getCellValue compares the
 * requested column against those indexes to pick a SutNodeData value, and the width, renderer and
 * editor getters return the style's row.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class SutTreeModel extends ConfigurableTableModel implements AppConstants {


    /**
     * Column titles per style, resolved through AppContext.dictionary once when the class is
     * initialized. The dictionary must therefore be loaded first, and later changes to it do not
     * reach these titles; empty strings give untitled columns.
     */
    private static final String headers[][] = {
            {
                    AppContext.dictionary.getTerm("element.Suts"),
                    AppContext.dictionary.getTerm("label.Version"),
                    "",
                    "",
            },
            {
                    AppContext.dictionary.getTerm("element.Suts"),
                    AppContext.dictionary.getTerm("label.Version"),
                    "",
            },
            {
                    AppContext.dictionary.getTerm("element.Suts"),
                    AppContext.dictionary.getTerm("label.Version"),
                    ""
            },
            {
                    AppContext.dictionary.getTerm("element.Suts"),
                    AppContext.dictionary.getTerm("label.Version"),
                    "",
            },
            {
                    AppContext.dictionary.getTerm("element.Suts"),
                    AppContext.dictionary.getTerm("label.Version"),
                    ""
            },
            {
                    AppContext.dictionary.getTerm("element.Suts"),
                    AppContext.dictionary.getTerm("label.Version"),
                    "",
            },
            {
                    AppContext.dictionary.getTerm("element.Suts"),
                    AppContext.dictionary.getTerm("label.Version"),
                    AppContext.dictionary.getTerm("label.Coverage"),
                    "",
                    "",
            },
            {
                    AppContext.dictionary.getTerm("element.Suts"),
                    AppContext.dictionary.getTerm("label.Version"),
                    AppContext.dictionary.getTerm("label.Coverage"),
                    "",
                    AppContext.dictionary.getTerm("label.Quality"),
                    "",
                    "",
            },
            {
                    AppContext.dictionary.getTerm("element.Suts"),
                    AppContext.dictionary.getTerm("label.Version"),
            },
    };

    /**
     * Only some columns carry a key, SELECT, SUT_NB or COVERAGE, and the rest an empty string;
     * style 7 uses COVERAGE twice, at indexes 3 and 5.
     */
    private static final String columnKeys[][] = {
            {
                    "",
                    "",
                    "SELECT",
                    "SUT_NB",
            },
            {
                    "",
                    "",
                    "SELECT",
            },
            {
                    "",
                    "",
                    "SELECT",
            },
            {
                    "",
                    "",
                    "SUT_NB",
            },
            {
                    "",
                    "",
                    "SELECT",
            },
            {
                    "",
                    "",
                    "SELECT",
            },
            {
                    "",
                    "",
                    "",
                    "COVERAGE",
                    "SUT_NB",
            },
            {
                    "",
                    "",
                    "",
                    "COVERAGE",
                    "",
                    "COVERAGE",
                    "SUT_NB",
            },
            {
                    "",
                    "",
            },
    };

    /**
     * Every tooltip is empty in every style; the row lengths still equal each style's column count
     * in the other tables.
     */
    private static final String columnTooltips[][] = {
            {
                    "",
                    "",
                    "",
                    "",
            },
            {
                    "",
                    "",
                    "",
            },
            {
                    "",
                    "",
                    "",
            },
            {
                    "",
                    "",
                    "",
            },
            {
                    "",
                    "",
                    "",
            },
            {
                    "",
                    "",
                    "",
            },
            {
                    "",
                    "",
                    "",
                    "",
                    "",
            },
            {
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
            },
            {
                    "",
                    "",
            },
    };

    /**
     * Getter method names per column, passed to the superclass: getString for the first two
     * columns, getBoolean for selection columns and getInt for the numeric columns.
     */
    private static final String getter[][] = {
            {
                    "getString",
                    "getString",
                    "getBoolean",
                    "getInt",
            },
            {
                    "getString",
                    "getString",
                    "getBoolean",
            },
            {
                    "getString",
                    "getString",
                    "getBoolean",
            },
            {
                    "getString",
                    "getString",
                    "getInt",
            },
            {
                    "getString",
                    "getString",
                    "getBoolean",
            },
            {
                    "getString",
                    "getString",
                    "getBoolean",
            },
            {
                    "getString",
                    "getString",
                    "getInt",
                    "getInt",
                    "getInt",
            },
            {
                    "getString",
                    "getString",
                    "getInt",
                    "getInt",
                    "getInt",
                    "getInt",
                    "getInt",
            },
            {
                    "getString",
                    "getString",
            },
    };

    /**
     * Column 0 is ExtendedTreeModel.class and column 1 is String.class in every style, and styles
     * 4 and 5 leave column 2 null. Unlike the other tables, this one is protected and not final,
     * so subclasses can read or reassign it.
     */
    protected static Class columnClasses[][] = {
            {
                    ExtendedTreeModel.class,
                    String.class,
                    SelectionState.class,
                    Integer.class,
            },
            {
                    ExtendedTreeModel.class,
                    String.class,
                    SelectionState.class,
            },
            {
                    ExtendedTreeModel.class,
                    String.class,
                    SelectionState.class,
            },
            {
                    ExtendedTreeModel.class,
                    String.class,
                    Integer.class,
            },
            {
                    ExtendedTreeModel.class,
                    String.class,
                    null,
            },
            {
                    ExtendedTreeModel.class,
                    String.class,
                    null,
            },
            {
                    ExtendedTreeModel.class,
                    String.class,
                    Integer.class,
                    Integer.class,
                    Integer.class,
            },
            {
                    ExtendedTreeModel.class,
                    String.class,
                    Integer.class,
                    Integer.class,
                    Integer.class,
                    Integer.class,
                    Integer.class,
            },
            {
                    ExtendedTreeModel.class,
                    String.class,
            }
    };

    /**
     * Initial column widths per style, returned by getColumnWidths; for example, style 7 gives
     * 150, 20, 50, 28, 50, 45, 28.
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
            {150, 20},
    };

    /**
     * Minimum widths per style, returned by getMinWidths; each is at most the matching initial
     * width. For style 0, column 2 has min, width and pref all equal to 22.
     */
    private static final int[][] min = {
            {18, 10, 22, 18},
            {18, 10, 22},
            {18, 10, 22},
            {18, 10, 18},
            {18, 10, 22},
            {18, 10, 22},
            {18, 10, 10, 18, 18},
            {18, 10, 10, 18, 10, 18, 18},
            {18, 10},
    };

    /**
     * Upper widths per style, returned by getMaxWidths; each is at least the matching initial
     * width, for example 1700 against 150 for column 0.
     */
    private static final int[][] pref = {
            {1700, 400, 22, 50},
            {1700, 400, 22},
            {1700, 400, 22},
            {1700, 400, 50},
            {1700, 400, 22},
            {1700, 400, 22},
            {1700, 400, 1000, 50, 50},
            {1700, 400, 1000, 50, 1000, 150, 50},
            {1700, 400},
    };

    /**
     * Renderer class per column and style. Column 0 is null and column 1 is StatsCellRenderer13
     * everywhere, while column 2 uses check boxes in styles 0 to 2, radio buttons in styles 4 and
     * 5, and StatsCellRenderer5 in styles 6 and 7.
     */
    private static final Class renderers[][] = {
            {
                    null,
                    StatsCellRenderer13.class,
                    CheckBoxCellRenderer.class,
                    StatsCellRenderer13.class,
            },
            {
                    null,
                    StatsCellRenderer13.class,
                    CheckBoxCellRenderer.class,
            },
            {
                    null,
                    StatsCellRenderer13.class,
                    CheckBoxCellRenderer2.class,
            },
            {
                    null,
                    StatsCellRenderer13.class,
                    StatsCellRenderer13.class,
            },
            {
                    null,
                    StatsCellRenderer13.class,
                    RadioButtonCellRenderer.class,
            },
            {
                    null,
                    StatsCellRenderer13.class,
                    RadioButtonCellRenderer.class,
            },
            {
                    null,
                    StatsCellRenderer13.class,
                    StatsCellRenderer5.class,
                    StatsCellRenderer13.class,
                    StatsCellRenderer13.class,
            },
            {
                    null,
                    StatsCellRenderer13.class,
                    StatsCellRenderer5.class,
                    StatsCellRenderer13.class,
                    ProgressBarCellRenderer2.class,
                    StatsCellRenderer13.class,
                    StatsCellRenderer13.class,
            },
            {
                    null,
                    StatsCellRenderer13.class,
            },
    };

    /**
     * Editor class per column and style; null gives no editor class, which covers columns 0 and 1
     * in every style and all of styles 3 and 8.
     */
    private static final Class editors[][] = {
            {
                    null,
                    null,
                    CheckBoxCellEditor.class,
                    null,
            },
            {
                    null,
                    null,
                    CheckBoxCellEditor.class,
            },
            {
                    null,
                    null,
                    CheckBoxCellEditor2.class,
            },
            {
                    null,
                    null,
                    null,
            },
            {
                    null,
                    null,
                    RadioCellEditor.class,
            },
            {
                    null,
                    null,
                    RadioCellEditor.class,
            },
            {
                    null,
                    null,
                    StatsCellRenderer5.class,
                    StatsCellRenderer13.class,
                    StatsCellRenderer13.class,
            },
            {
                    null,
                    null,
                    StatsCellRenderer5.class,
                    StatsCellRenderer13.class,
                    ProgressBarCellRenderer2.class,
                    StatsCellRenderer13.class,
                    StatsCellRenderer13.class,
            },
            {
                    null,
                    null,
            },
    };

    /**
     * Index of each kind of column in the current style, or -1 when the style has no such column;
     * each is set once by the constructor's switch.
     */
    public final int nbSutsColumn;
    public final int nodeColumn;
    /**
     * Row index into the static tables, kept for the width, renderer and editor getters.
     */
    private final short style;
    public final int versionColumn;
    public final int selectColumn;
    public final int coverageColumn;
    public final int nbRequirementsColumn;
    public final int qualityColumn;
    public final int extraCoverageColumn;
    public final int radioColumn;

    // column indexes depend on the style; -1 means the column is not shown
    public SutTreeModel(short style) {
        // The style's rows are read here before any field is set, so a style outside 0 to 8 throws
        // ArrayIndexOutOfBoundsException at this point.
        super(headers[style],
                columnKeys[style],
                getter[style],
                columnTooltips[style],
                columnClasses[style]);

        this.style = style;
        // Indexes must agree with the column order in the tables; for example, style 6 puts
        // coverage at 2, the requirement count at 3 and the SUT count at 4, matching its five
        // columns.
        switch (style) {
            // Styles 1 and 2 have node, version and a selection column at 2.
            case 1:
            case 2:
                this.nodeColumn = 0;
                this.versionColumn = 1;
                this.selectColumn = 2;
                this.coverageColumn = -1;
                this.nbRequirementsColumn = -1;
                this.qualityColumn = -1;
                this.extraCoverageColumn = -1;
                this.nbSutsColumn = -1;
                this.radioColumn = -1;
                break;
            // Style 3 puts the SUT count at index 2 in place of a selection column.
            case 3:
                this.nodeColumn = 0;
                this.versionColumn = 1;
                this.selectColumn = -1;
                this.coverageColumn = -1;
                this.nbRequirementsColumn = -1;
                this.qualityColumn = -1;
                this.extraCoverageColumn = -1;
                this.nbSutsColumn = 2;
                this.radioColumn = -1;
                break;
            // Styles 4 and 5 put a radio column at index 2, filled from SutNodeData.isSelected.
            case 4:
            case 5:
                this.nodeColumn = 0;
                this.versionColumn = 1;
                this.selectColumn = -1;
                this.coverageColumn = -1;
                this.nbRequirementsColumn = -1;
                this.qualityColumn = -1;
                this.extraCoverageColumn = -1;
                this.nbSutsColumn = -1;
                this.radioColumn = 2;
                break;
            case 6:
                this.nodeColumn = 0;
                this.versionColumn = 1;
                this.selectColumn = -1;
                this.coverageColumn = 2;
                this.nbRequirementsColumn = 3;
                this.qualityColumn = -1;
                this.extraCoverageColumn = -1;
                this.nbSutsColumn = 4;
                this.radioColumn = -1;
                break;
            // Style 7 is the widest layout, adding quality at 4 and the extra coverage column at 5
            // before the SUT count at 6.
            case 7:
                this.nodeColumn = 0;
                this.versionColumn = 1;
                this.selectColumn = -1;
                this.coverageColumn = 2;
                this.nbRequirementsColumn = 3;
                this.qualityColumn = 4;
                this.extraCoverageColumn = 5;
                this.nbSutsColumn = 6;
                this.radioColumn = -1;
                break;
            // Style 8 shows only the node and version columns, so every other index is -1.
            case 8:
                this.nodeColumn = 0;
                this.versionColumn = 1;
                this.selectColumn = -1;
                this.coverageColumn = -1;
                this.nbRequirementsColumn = -1;
                this.qualityColumn = -1;
                this.extraCoverageColumn = -1;
                this.nbSutsColumn = -1;
                this.radioColumn = -1;
                break;
            // Only style 0 gets here, since styles above 8 fail in the super call; it gives
            // selection at 2 and the SUT count at 3.
            default:
                this.nodeColumn = 0;
                this.versionColumn = 1;
                this.selectColumn = 2;
                this.coverageColumn = -1;
                this.nbRequirementsColumn = -1;
                this.qualityColumn = -1;
                this.extraCoverageColumn = -1;
                this.nbSutsColumn = 3;
                this.radioColumn = -1;
                break;
        }
    }

    /**
     * Returns null for a null node or for a node whose user object is null. Otherwise the first
     * index equal to column decides the value, and absent kinds hold -1, so they never match a
     * real column. For example, in style 3, column 2 skips node 0, version 1 and select -1, then
     * matches nbSutsColumn and returns getNbSuts as an Integer.
     */
    @Override
    public Object getCellValue(Object node, int column) {
        CTraceUtils.trace((short) 4, true, "[sut tree mdl  ]  ", "getting value at column " + column + "...");
        if (node == null) {
            return null;
        }
        // The node must be a FilterableTreeNode whose user object is a SutNodeData, otherwise a
        // ClassCastException is thrown.
        FilterableTreeNode tn = (FilterableTreeNode) node;
        SutNodeData sutNodeData = (SutNodeData) tn.getUserObject();

        if (sutNodeData != null) {
            if (column == this.nodeColumn) {
                // The node column returns the tree node itself rather than a property of its data.
                return tn;
            } else if (column == this.versionColumn) {
                return sutNodeData.getVersion();
            } else if (column == this.selectColumn) {
                // The selection and extra coverage columns always get null from this method.
                return null;
            } else if (column == this.nbSutsColumn) {
                return new Integer(sutNodeData.getNbSuts());
            } else if (column == this.radioColumn) {
                // Builds a new RadioOption with an empty label on every call, carrying the node's
                // selected flag.
                return new RadioOption("", sutNodeData.isSelected());
            } else if (column == this.coverageColumn) {
                return sutNodeData.getCoverage();
            } else if (column == this.nbRequirementsColumn) {
                return new Integer(sutNodeData.getNbRequirements());
            } else if (column == this.qualityColumn) {
                // Reads the public quality field directly instead of a getter.
                return sutNodeData.quality;
            } else if (column == this.extraCoverageColumn) {
                return null;
            } else {
                // Every in-range column of each style is mapped above, so only columns outside
                // them reach the superclass.
                return super.getCellValue(node, column);
            }
        }
        return null;
    }

    public int getNodeColumn() {
        return this.nodeColumn;
    }

    /**
     * Returns -1 in styles without a SUT count column.
     */
    public int getNbSutsColumn() {
        return this.nbSutsColumn;
    }

    /**
     * Returns the shared static row itself, so changing its elements changes the widths for every
     * model of the same style.
     */
    public int[] getColumnWidths() {
        return widths[this.style];
    }

    public int[] getMinWidths() {
        return min[this.style];
    }

    /**
     * Returns the pref row, for example 1700, 400, 22, 50 for style 0.
     */
    public int[] getMaxWidths() {
        return pref[this.style];
    }

    @Override
    public Class[] getColumnRendererClasses() {
        // Returns the shared renderer row for the style, with null in column 0.
        return renderers[this.style];
    }

    @Override
    public Class[] getColumnEditorClasses() {
        return editors[this.style];
    }
}
