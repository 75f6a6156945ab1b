package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Table model used for displaying agents, for each kind of table.
 */
public class AgentTableModel extends ConfigurableTableModel implements AppConstants {

    /** Column headers for each kind of table. */
    private static final String[][] DISPLAY_NAMES = new String[][] {
            {
                AppContext.dictionary.getTerm("element.Agents"), AppContext.dictionary.getTerm("label.Os"),
                "", ""
            }, {AppContext.dictionary.getTerm("element.Agents"), AppContext.dictionary.getTerm("label.Os"), ""},
            {AppContext.dictionary.getTerm("element.Agents"), AppContext.dictionary.getTerm("label.Os"), ""},
            {AppContext.dictionary.getTerm("element.Agents"), AppContext.dictionary.getTerm("label.Os"), ""},
            {
                AppContext.dictionary.getTerm("element.Agents"), AppContext.dictionary.getTerm("label.Os"), "",
                AppContext.dictionary.getTerm("element.Instances"),
                AppContext.dictionary.getTerm("label.Synchronization")
            },
            {
                AppContext.dictionary.getTerm("element.Agents"), AppContext.dictionary.getTerm("label.Os"), "",
                AppContext.dictionary.getTerm("element.Instances"),
                AppContext.dictionary.getTerm("label.Synchronization")
            }, {AppContext.dictionary.getTerm("element.Agents"), AppContext.dictionary.getTerm("label.Os"), ""},
            {AppContext.dictionary.getTerm("element.Agents"), AppContext.dictionary.getTerm("label.Os"), ""},
            {AppContext.dictionary.getTerm("element.Agents"), AppContext.dictionary.getTerm("label.Os"), ""}
        };

    /** Source keys of the columns for each kind of table. */
    private static final String[][] SOURCE_KEYS = new String[][] {
            {
                "", "", "SELECT",
                "AGENT_NB"
            }, {"", "", "SELECT"}, {"", "", "SELECT"},
            {"", "", "SELECT"},
            {"", "", "SELECT", "", ""},
            {"", "", "SELECT", "", ""},
            {"", "", "AGENT_NB"},
            {"", "", "SELECT"},
            {"", "", "SELECT"}
        };

    /** Names of the getters reading the columns for each kind of table. */
    private static final String[][] GETTER_NAMES = new String[][] {
            {"getString", "getString", "getBoolean", "getInt"},
            {"getString", "getString", "getBoolean"}, {"getString", "getString", "getBoolean"},
            {"getString", "getString", "getBoolean"},
            {"getString", "getString", "getBoolean", "getInt", "getString"},
            {"getString", "getString", "getBoolean", "getInt", "getString"},
            {"getString", "getString", "getInt"}, {"getString", "getString", "getBoolean"},
            {"getString", "getString", "getBoolean"}
        };

    /** List of the default values of each column. */
    private static final String[][] DEFAULT_VALUES = new String[][] {
            {"", "", "", ""}, {"", "", ""}, {"", "", ""}, {"", "", ""}, {"", "", "", "", ""},
            {"", "", "", "", ""}, {"", "", ""}, {"", "", ""}, {"", "", ""}
        };

    /** List of the classes of the column values. */
    protected static Class[][] COLUMN_CLASSES = new Class[][] {
            {
                ExtendedTreeModel.class, String.class, ButtonModel.class,
                Integer.class
            }, {ExtendedTreeModel.class, String.class, ButtonModel.class},
            {ExtendedTreeModel.class, String.class, ButtonModel.class},
            {ExtendedTreeModel.class, String.class, ButtonModel.class},
            {
                ExtendedTreeModel.class, String.class, ButtonModel.class, ShortHolder.class,
                ResultCodeHolder.class
            },
            {
                ExtendedTreeModel.class, String.class, ButtonModel.class, ShortHolder.class,
                ResultCodeHolder.class
            }, {ExtendedTreeModel.class, String.class, Integer.class},
            {ExtendedTreeModel.class, String.class, null}, {ExtendedTreeModel.class, String.class, null}
        };

    /** List of preferred column widths. */
    private static final int[][] PREFERRED_WIDTHS = new int[][] {
            {150, 20, 22, 28}, {150, 20, 22}, {150, 20, 22}, {150, 20, 22},
            {150, 20, 22, 60, 80}, {150, 20, 22, 60, 80}, {150, 20, 28},
            {150, 20, 22}, {150, 20, 22}
        };

    /** List of minimum column widths. */
    private static final int[][] MIN_WIDTHS = new int[][] {
            {18, 10, 22, 18}, {18, 10, 22}, {18, 10, 22}, {18, 10, 22},
            {18, 10, 22, 60, 30}, {18, 10, 22, 60, 30}, {18, 10, 18},
            {18, 10, 22}, {18, 10, 22}
        };

    /** List of maximum column widths. */
    private static final int[][] MAX_WIDTHS = new int[][] {
            {1700, 100, 22, 50}, {1700, 100, 22}, {1700, 100, 22}, {1700, 100, 22},
            {1700, 100, 22, 60, 200}, {1700, 100, 22, 60, 200}, {1700, 100, 50},
            {1700, 100, 22}, {1700, 100, 22}
        };

    /**
     * Renderer class of each column.
     */
    private static final Class[][] RENDERER_CLASSES = new Class[][] {
            {
                null, StatsCellRenderer2.class, CheckBoxCellRenderer.class,
                StatsCellRenderer2.class
            },
            {null, StatsCellRenderer2.class, CheckBoxCellRenderer.class},
            {null, StatsCellRenderer2.class, CheckBoxCellRenderer.class},
            {null, StatsCellRenderer2.class, CheckboxCellRenderer.class},
            {
                null, StatsCellRenderer2.class, CheckBoxCellRenderer.class,
                PercentCellRenderer2.class, PercentCellRenderer.class
            },
            {
                null, StatsCellRenderer2.class, CheckBoxCellRenderer.class,
                PercentCellRenderer2.class, PercentCellRenderer .class
            },
            {null, StatsCellRenderer2.class, StatsCellRenderer2.class},
            {null, StatsCellRenderer2.class, RadioButtonCellRenderer.class},
            {null, StatsCellRenderer2.class, RadioButtonCellRenderer.class}
        };

    /**
     * Editor class of each column.
     */
    private static final Class[][] EDITOR_CLASSES = new Class[][] {
            {null, null, CheckBoxCellEditor.class, null}, {null, null, null},
            {null, null, CheckBoxCellEditor.class}, {null, null, CheckBoxCellEditor2.class},
            {null, null, null, null, null}, {null, null, CheckBoxCellEditor.class, BoundNumberCellEditor.class, SeverityCellEditor .class},
            {null, null, null}, {null, null, RadioCellEditor.class}, {null, null, null}
        };

    /** One of the possible usages of this class. */
    private final short kind;

    /** The index of the column displaying the agent node. */
    public final int nodeColumn;

    /** The index of the column displaying the OS. */
    public final int nameColumn;

    /** The index of the selection column, -1 if none. */
    public final int osColumn;

    /** The index of the column displaying the instances, -1 if none. */
    public final int instancesColumn;

    /** The index of the column displaying the synchronization, -1 if none. */
    public final int syncColumn;

    /** The index of the column displaying the agent number, -1 if none. */
    public final int agentNbColumn;

    /** The index of the radio button column, -1 if none. */
    public final int selectColumn;

    /**
     * Constructs a table model for the given kind of table.
     *
     * @param tableKind the kind of table.
     */
    public AgentTableModel(short tableKind) {
        // Every static table is indexed by tableKind, so only kinds 0 to 8 are valid; any other
        // value throws here, before the switch runs. Row k of each table describes kind k, and all
        // rows for one kind must have the same length. For example, kind 4 has five columns in
        // every table, and kind 6 has three.
        super(DISPLAY_NAMES[tableKind], SOURCE_KEYS[tableKind], GETTER_NAMES[tableKind],
            DEFAULT_VALUES[tableKind], COLUMN_CLASSES[tableKind]);
        // Kept for the width, renderer and editor getters, which index the same tables.
        this.kind = tableKind;

        // Indexes set here must agree with the table rows of the same kind. For example, kind 6
        // puts AGENT_NB and an Integer class at column 2, so agentNbColumn is 2. -1 marks a column
        // the kind lacks and never equals a real index.
        switch (this.kind) {
            case 1:
            case 2:
            case 3:
                nodeColumn = 0;
                nameColumn = 1;
                osColumn = 2;
                instancesColumn = -1;
                syncColumn = -1;
                agentNbColumn = -1;
                selectColumn = -1;

                break;

            case 4:
            case 5:
                nodeColumn = 0;
                nameColumn = 1;
                osColumn = 2;
                instancesColumn = 3;
                syncColumn = 4;
                agentNbColumn = -1;
                selectColumn = -1;

                break;

            case 6:
                nodeColumn = 0;
                nameColumn = 1;
                osColumn = -1;
                instancesColumn = -1;
                syncColumn = -1;
                agentNbColumn = 2;
                selectColumn = -1;

                break;

            case 7:
            case 8:
                nodeColumn = 0;
                nameColumn = 1;
                osColumn = -1;
                instancesColumn = -1;
                syncColumn = -1;
                agentNbColumn = -1;
                selectColumn = 2;

                break;

            // Reached only by kind 0, since any kind outside 0 to 8 has already failed in the
            // superclass call. Its row holds SELECT at column 2 and AGENT_NB at column 3.
            default:
                nodeColumn = 0;
                nameColumn = 1;
                osColumn = 2;
                instancesColumn = -1;
                syncColumn = -1;
                agentNbColumn = 3;
                selectColumn = -1;

                break;
        }
    }

    /**
     * Returns the value of a cell of the given agent node.
     *
     * @param value the agent node
     * @param column the column index
     *
     * @return the value to display, or null.
     */
    @Override
    public Object getCellValue(Object value, int column) {
        CTraceUtils.trace((short) 4, true, "[agnt tree mdl ]  ",
            "getting value at column " + column + "...");

        // A null row value and a node without user data both give an empty cell.
        if (value == null) {
            return null;
        }

        // value must be a FilterableTreeNode whose user object is an AgentNodeData, or the casts
        // throw.
        FilterableTreeNode currentNode = (FilterableTreeNode) value;
        AgentNodeData nodeData = (AgentNodeData) currentNode.getUserObject();

        if (nodeData == null) {
            return null;
        }
        else if (column == nodeColumn) {
            return currentNode;
        }
        else if (column == nameColumn) {
            // The column indexed by nameColumn shows the OS text of the agent.
            return nodeData.getOs();
        }
        else if (column == osColumn) {
            // The column indexed by osColumn always yields null, whatever the node holds.
            return null;
        }
        else if (column == instancesColumn) {
            // A new ShortHolder with the fixed value 3 is returned on every call, independent of
            // the node.
            return new ShortHolder((short) 3);
        }
        else if (column == syncColumn) {
            // A new holder wraps the node's synchronization code on each call.
            return new ResultCodeHolder(nodeData.getSynchronization());
        }
        else if (column == agentNbColumn) {
            return new Integer(nodeData.getAgentNb());
        }
        else if (column == selectColumn) {
            // The radio option has an empty label and follows the node's selected state.
            return new RadioOption("", nodeData.isSelected());
        }
        else {
            // Columns matching no index set by the constructor are read by the superclass through
            // the source keys and getter names of this kind.
            return super.getCellValue(value, column);
        }
    }

    /**
     * Returns the index of the node Column.
     *
     * @return the node Column index.
     */
    public int getNodeColumn() {
        return nodeColumn;
    }

    /**
     * Returns the index of the agent number Column.
     *
     * @return the agentNb Column index.
     */
    public int getAgentNbColumn() {
        return agentNbColumn;
    }

    /**
     * Returns the list of preferred widths.
     *
     * @return the preferred widths.
     */
    public int[] getPreferredWidths() {
        // The shared static row itself is returned, not a copy, so changing it affects every model
        // of this kind.
        return PREFERRED_WIDTHS[kind];
    }

    /**
     * Returns the list of minimum widths.
     *
     * @return the minimum widths.
     */
    public int[] getMinWidths() {
        // The shared static row is returned, as for preferred widths.
        return MIN_WIDTHS[kind];
    }

    /**
     * Returns the list of maximum widths.
     *
     * @return the maximum widths.
     */
    public int[] getMaxWidths() {
        // The shared static row is returned, as for preferred widths.
        return MAX_WIDTHS[kind];
    }

    /**
     * Returns the list of renderer classes.
     *
     * @return the renderer classes for each column.
     */
    @Override
    public Class[] getColumnRendererClasses() {
        // The shared static row is returned, and its null entries are passed through as they are.
        return RENDERER_CLASSES[kind];
    }

    /**
     * Returns the list of editor classes.
     *
     * @return the editor classes for each column.
     */
    @Override
    public Class[] getColumnEditorClasses() {
        // The shared static row is returned, and its null entries are passed through as they are.
        return EDITOR_CLASSES[kind];
    }
}
