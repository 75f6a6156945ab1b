/*
 * Supplies the column layout and cell values for tree tables of projects in five variants, chosen
 * by a type index from 0 to 4. Parallel static tables, one row per type, hold headers, keys,
 * getter names, defaults, column classes, widths, row heights, maximum widths, renderer classes
 * and editor classes. The constructor hands its type's row to ConfigurableTableModel, and the
 * getters return the rest. The constructor also maps each logical column to its index for that
 * type, using -1 where the type lacks that column. getCellValue compares the requested index with
 * these mapped indexes and builds the value from the node's SpecNodeData.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

public class ProjectTreeModel extends ConfigurableTableModel implements AppConstants {

	/**
	 * Passed to each IndexedSelection built for the assigned-to cells, so it must hold the choices
	 * those cells offer.
	 */
	Vector rows;

    // one row of column settings per tree type
    private static final String[][] columnHeaders = {
            {AppContext.terms.getTerm("element.Projects"),"","",""},
            {AppContext.terms.getTerm("element.Projects"),""},
            {AppContext.terms.getTerm("element.Projects"),""},
            {AppContext.terms.getTerm("element.Projects"),"",AppContext.terms.getTerm("label.Assigned_to"), AppContext.terms.getTerm("label.Progress"),
            AppContext.terms.getTerm("label.Estimated")},
            {AppContext.terms.getTerm("element.Projects"),"",AppContext.terms.getTerm("label.Assigned_to"), AppContext.terms.getTerm("label.Progress"), AppContext.terms.getTerm("label.Estimated")}
            };

    /**
     * Entry j of row i is the key of column j for type i. Only the three counting columns of type
     * 0 and the second column of the other types carry keys; the rest are empty.
     */
    private static final String[][] columnKeys = {
            {"","PROJECT_NB","SPRINT_NB","TASK_NB"},
            {"","SELECT"},
            {"","SELECT"},
            {"","SELECT","","",""},
            {"","SELECT","","",""}
    };

    /**
     * Getter names per column, matched by position with the headers and keys; type 1 has an empty
     * name for its radio column.
     */
    private static final String[][] columnGetters = {
            {"getString","getInt","getInt","getInt"
            },
            {"getString",""
            },
            {"getString","getBoolean"
            },
            {"getString","getBoolean", "getString", "getInt", "getInt"
            },
            {"getString","getBoolean", "getString", "getInt", "getInt"
            }
    };

    private static final String[][] defaultValues= {
            {
                "","","",""
            },
            {"",""
            },
            {"",""
            },
            {
                "","","","",""
            },
            {
                "","","","",""
            }
    };

    /**
     * Type 1 leaves its second column class null, while type 2 uses ButtonModel at the same
     * position.
     */
    protected static Class[][] columnClasses7 = {
            {ExtendedTreeModel.class,Integer.class,Integer.class,Integer.class
            },
            {ExtendedTreeModel.class, null
            },
            {ExtendedTreeModel.class, ButtonModel.class
            },
            {ExtendedTreeModel.class, ButtonModel.class, IndexedSelection.class, TypeCode.class, Double.class
            },
            {ExtendedTreeModel.class, ButtonModel.class, IndexedSelection.class, TypeCode.class, Double.class
            }
    };

    /**
     * Pixel widths per column. For types 3 and 4 they are 150 for the tree column, 22 for the
     * checkbox, then 75, 200 and 45.
     */
    private static final int[][] columnWidths={
            {
                150,28,28,28
            },
            {
                150,22
            },
            {
                150,22
            },
            {
                150,22, 75, 200, 45
            },
            {
                150,22,75,200,45
            }
    };

    /**
     * One value per column, in the same order as the widths; types 3 and 4 list 200 and 45 for
     * their last two columns.
     */
    private static final int[][] rowHeights={
            {
                18,18,18,18
            },
            {
                18,22
            },
            {
                18,22
            },
            {
                18,22, 18, 200, 45
            },
            {
                18,22,18,200,45
            }
    };

    /**
     * The tree column may grow to 1700, while the second column of types 1 to 4 stays capped at
     * its 22 width.
     */
    private static final int[][] maxWidths={
            {
                1700,50,50,50
            },
            {
                1700,22
            },
            {
                1700,22
            },
            {
                1700,22, 300, 200, 45
            },
            {
                1700,22,300,200,45
            }
    };

    /**
     * Null entries leave that column without a class from this table; the first column is null in
     * every type.
     */
    private static final Class[][] columnRenderers={
            {
                null, CountCellRenderer.class, CountCellRenderer.class, CountCellRenderer.class
            },
            {
                null, RadioButtonCellRenderer.class
            },
            {
                null, SelectCheckboxRenderer.class
            },
            {
                null, CheckBoxCellRenderer.class, NodeCellRenderer2.class, PercentRenderer.class, CountCellRenderer.class
            },
            {
                null, CheckBoxCellRenderer.class, NodeCellRenderer2.class, PercentRenderer.class, CountCellRenderer.class
            }
    };

    /**
     * Types 3 and 4 share every other table but differ here: type 4 only gets an editor on column
     * 3, while type 3 also has editors on columns 1 and 2.
     */
    private static final Class[][] columnEditors={
            {
                null, null, null, null
            },
            {
                null, RadioCellEditor.class
            },
            {
                null, CheckBoxCellEditor2.class
            },
            {
                null, CheckBoxCellEditor.class, PercentCellEditor3.class, PercentCellEditor2.class, null
            },
            {
                null, null, null, PercentCellEditor2.class, null
            }
    };

    private final short type;

    /**
     * These indexes are public and final, so table code can read them directly. A value of -1
     * never equals a real column index, which keeps absent columns out of getCellValue.
     */
    public final int idColumn;

    public final int parentColumn;

    public final int sprintColumn;

    public final int taskColumn;

    public final int nameColumn;

    public final int assignedColumn;

    public final int progressColumn;

    public final int estimateColumn;

    public final int valueColumn;


    public ProjectTreeModel(short type, Vector rows) {

    	// The type indexes every table before any field is set, so a type outside 0 to 4 throws
    	// ArrayIndexOutOfBoundsException here.
    	super(columnHeaders[type], columnKeys[type], columnGetters[type], defaultValues[type], columnClasses7[type]);

    	this.type = type;
    	this.rows = rows;

    	// -1 marks a column absent from this tree type
    	switch (type) {
    	// Type 1 has the tree column plus one radio column, whose position is held by the field
    	// named nameColumn.
    	case 1: {
    		idColumn       = 0;
    		parentColumn   = -1;
    		sprintColumn   = -1;
    		taskColumn   = -1;
    		nameColumn     = 1; // radio button
    		assignedColumn = -1;
    		progressColumn      = -1;
    		estimateColumn = -1;
    		valueColumn    = -1;
    	} break;
        case 2: {
            idColumn       = 0;
            parentColumn   = -1;
            sprintColumn   = -1;
            taskColumn   = -1;
            nameColumn     = -1;
            assignedColumn = 1; // checkbox
            progressColumn      = -1;
            estimateColumn = -1;
            valueColumn    = -1;
        } break;
        // Types 3 and 4 share one mapping and differ only in their editor classes.
        case 3:
        case 4: {
            idColumn       = 0;
            parentColumn   = -1;
            sprintColumn   = -1;
            taskColumn   = -1;
            nameColumn     = -1;
            assignedColumn = 1; // checkbox
            progressColumn      = 2; // assigned to
            estimateColumn = 3; // progress
            valueColumn    = 4; // estimated
        } break;

        // Reached only for type 0, since any other unlisted value already failed in the super
        // call; columns 1 to 3 carry counts.
        default:
        {
        			idColumn       = 0;
    				parentColumn   = 1;
    				sprintColumn   = 2;
    				taskColumn   = 3;
    				nameColumn     = -1;
    				assignedColumn = -1;
    				progressColumn      = -1;
    				estimateColumn = -1;
    				valueColumn    = -1;
    		} break;
    	}
    }

    /**
     * Checks run in field order and the first match wins; within a type all non-negative indexes
     * differ, so exactly one branch applies to a mapped column. For example, with type 3, column 1
     * gives null, column 2 an IndexedSelection of getAssignedTo() over rows, column 3 a TypeCode
     * of 0, and column 4 a Double of getEstimated().
     */
    @Override
	public Object getCellValue(Object node, int columnIndex) {
        CTraceUtils.trace((short) 4,true, "[proj tree mdl ]  ", "getting value at column "+columnIndex+"...");
        if (node == null) {
            return null;
        }

        FilterableTreeNode treeNode = (FilterableTreeNode) node;
        // Every node in the tree must carry SpecNodeData, otherwise the cast throws
        // ClassCastException; a node with no user object yields null.
        SpecNodeData specNodeData = (SpecNodeData) treeNode.getUserObject();
        if (specNodeData == null) {
            return null;
        }
        if (columnIndex == idColumn) {
            // The tree column returns the node itself rather than data taken from it.
            return treeNode;
        }

        if (columnIndex == parentColumn) {
            return new Integer(specNodeData.getNbProjects());
        }

        if (columnIndex == sprintColumn) {
            return new Integer(specNodeData.getNbSprints());
        }

        if (columnIndex == taskColumn) {
            return new Integer(specNodeData.getNbTasks());
        }

        // A new RadioOption with an empty label is built on every call, reflecting isSelected at
        // that moment.
        if (columnIndex == nameColumn) {
            return new RadioOption( "", specNodeData.isSelected());
        }

        if (columnIndex == assignedColumn) {
            return null;
        }

        if (columnIndex == this.progressColumn) {
        	return new IndexedSelection(specNodeData.getAssignedTo(), rows);

        }

        if (columnIndex == estimateColumn) {
            return new TypeCode( (short)0);
        }

        if (columnIndex == this.valueColumn) {
        	return new Double(specNodeData.getEstimated());
        }

        // Every column of every type is mapped above, so only indexes past the type's column count
        // fall through to here.
        return super.getCellValue(node, columnIndex);
    }

    public int getIdColumn() {
        return idColumn;
    }

    public int getParentColumn() {
        return parentColumn;
    }

    public int getSprintColumn() {
        return sprintColumn;
    }

    public int getTaskColumn() {
        return taskColumn;
    }

    /**
     * Returns the shared static row, not a copy, so every model of the same type sees the same
     * array.
     */
    public int[] getColumnWidths() {
        return columnWidths[type];
    }

    public int[] getRowHeights() {
    	return rowHeights[type];
    }

    public int[] getMaxWidths() {
    	return maxWidths[type];
    }

    @Override
	public Class[] getColumnRendererClasses() {
        return columnRenderers[type];
    }

    @Override
	public Class[] getColumnEditorClasses() {
        return columnEditors[type];
    }

}
