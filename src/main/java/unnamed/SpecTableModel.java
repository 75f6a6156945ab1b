/*
 * Describes a specification tree table in one of eight layouts, chosen by a type index 0 to 7.
 * Each static table holds one row per layout, and the constructor passes that row's headers,
 * column sources, getter names, defaults and classes to ObjectTableModel. The constructor also
 * maps the layout to named column indexes, using -1 for any column the layout lacks, and
 * getCellValue uses them to turn a node's SpecificationNodeData into the cell value. The width and
 * class getters return the same layout's row, and all rows at one index have the same length, for
 * example 5 entries for layout 6.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class SpecTableModel extends ObjectTableModel implements AppConstants {

	// column headers, one row per table type
	private static final String[][] headerNames = new String[][] {
			{
				AppContext.translator.getTerm("element.Specifications"),
				"",
				""
			},
			{
				AppContext.translator.getTerm("element.Specifications"),
				"",
				""
			},
			{
				AppContext.translator.getTerm("element.Specifications"),
				""
			},
			{
				AppContext.translator.getTerm("element.Specifications"),
				""
			},
			{
				AppContext.translator.getTerm("element.Specifications"),
				""
			},
			{
				AppContext.translator.getTerm("element.Specifications"),
			},
			{
				AppContext.translator.getTerm("element.Specifications"),
				"",
				AppContext.translator.getTerm("label.Coverage"),
				"",
				""
			},
			{
				AppContext.translator.getTerm("element.Specifications"),
				AppContext.translator.getTerm("element.Tests")
			}
	};

	// column sources, one row per table type
	private static final String[][] columnSources = new String[][] {
			{
				"",
				"SELECT",
				"SPECIFICATION_NB"
			},
			{
				"",					// column for the tree
				"PRIORITY",
				"SPECIFICATION_NB"
			},
			{
				"",					// column for the tree
				"SELECT"
			},
			{
				"",					// column for the tree
				"SELECT"
			},
			{
				"",					// column for the tree
				"SELECT"
			},
			{
				""					// column for the tree
			},
			{
				"",					// column for the tree
				"PRIORITY",
				"",
				"COVERAGE",
				"SPECIFICATION_NB"
			},
			{
				"",					// column for the tree
				""
			}
	};

	/**
	 * Getter names per column, one row per layout, passed to ObjectTableModel at the same index as
	 * the headers and column sources.
	 */
	private static final String[][] getterNames2 = new String[][] {
			{"getString", "getBoolean", "getInt"},
			{"getString", "getInt", "getInt"},
			{"getString", ""},
			{"getString", "getBoolean"},
			{"getString", "getBoolean"},
			{"getString"},
			{"getString", "getInt", "getInt", "getInt", "getInt"},
			{"getString", ""},
	};

	private static final String[][] defaultValues = new String[][] {
			{"", "", ""},
			{"", "", ""},
			{"", ""},
			{"", ""},
			{"", ""},
			{""},
			{"", "", "", "", ""},
			{"", ""},
	};

	/**
	 * Column classes per layout; every row starts with TreeModelView for the tree column at index
	 * 0.
	 */
	protected static Class[][] columnClasses2 = {
		{TreeModelView.class, CheckBoxButtonModel.class, Integer.class},
		{TreeModelView.class, Integer.class, Integer.class},
		{TreeModelView.class, Boolean.class},
		{TreeModelView.class, CheckBoxButtonModel.class},
		{TreeModelView.class, CheckBoxButtonModel.class},
		{TreeModelView.class},
		{TreeModelView.class, Integer.class, Integer.class, Integer.class, Integer.class},
		{TreeModelView.class, PrefixedListFormatter.class}
	};

	/**
	 * Preferred, minimum and maximum widths per column for each layout; for layout 6 the third
	 * column ranges from 10 to 1000, with 50 preferred.
	 */
	private final static int[][] preferredWidths = new int[][] {
			{150, 22, 28},
			{150, 20, 28},
			{150, 22},
			{150, 22},
			{150, 22},
			{150},
			{150, 20, 50, 28, 28},
			{150, 200}
	};
	private final static int[][] minWidths = new int[][] {
			{18, 22, 18},
			{18, 20, 18},
			{18, 22},
			{18, 22},
			{18, 22},
			{18},
			{18, 20, 10, 18, 18},
			{18, 50}
	};
	private final static int[][] maxWidths = new int[][] {
			{1700, 22, 50},
			{1700, 20, 50},
			{1700, 22},
			{1700, 22},
			{1700, 22},
			{1700},
			{1700, 20, 1000, 50, 50},
			{1700, 2000}
	};
	
	// classes returned by getInputTypes(), one row per table type
	private final static Class[][] editorClasses = new Class[][] {
			{null, AnyNodeCheckBoxCellRenderer.class, SpecStatsCellRenderer.class},
			{null, SpecPriorityCellRenderer.class, SpecStatsCellRenderer.class},
			{null, RadioMoveRenderer.class},
			{null, AnyNodeCheckBoxCellRenderer.class},
			{null, CheckBoxCellRenderer.class},
			{null},
			{null, SpecPriorityCellRenderer.class, SpecCoverageCellRenderer.class, SpecStatsCellRenderer.class, SpecStatsCellRenderer.class},
			{null, CoverageCellRenderer.class}
	};

	// classes returned by getOutputTypes(), one row per table type
	private final static Class[][] rendererClasses = new Class[][] {
			{null, AnyNodeCheckBoxCellEditor.class, null},
			{null, null, null},
			{null, RadioCellEditor.class},
			{null, AnyNodeCheckBoxCellEditor.class},
			{null, FolderCheckBoxCellEditor.class},
			{null},
			{null, SpecPriorityCellRenderer.class, SpecCoverageCellRenderer.class, SpecStatsCellRenderer.class, SpecStatsCellRenderer.class},
			{null, null}
	};

	/**
	 * Layout index that selects the row in every static table; it must be 0 to 7, or the array
	 * lookups passed to super throw before the switch runs.
	 */
	private final short type;
		
	/**
	 * Column indexes for this layout, set once in the constructor; -1 means the layout has no such
	 * column, so a valid column index never matches it.
	 */
	public final int nodeColumn;
	public final int valueColumn;
	public final int blankColumn;
	public final int countColumn;
	public final int specificColumn;
	public final int textColumn;
	public final int typeColumn;
	public final int detailColumn;

	public SpecTableModel(short type) {
		super(headerNames[type], columnSources[type], getterNames2[type], defaultValues[type], columnClasses2[type]);

		this.type = type;
	
		// column indexes for this table type, -1 when the column is absent
		switch(type) {
		// Layout 1: priority in column 1 and specification count in column 2.
		case 1:
			nodeColumn = 0;
			valueColumn = 1;
			blankColumn = -1;
			detailColumn = -1;
			countColumn = -1;
			specificColumn = 2;
			textColumn = -1;
			typeColumn = -1;
			break;
		// Layout 2: column 1 holds a radio button built from the node's choice state.
		case 2:
			nodeColumn = 0;
			valueColumn = -1;
			blankColumn = -1;
			detailColumn = -1;
			countColumn = -1;
			specificColumn = -1;
			textColumn = 1;
			typeColumn = -1;
			break;
		// Layouts 3 and 4: column 1 always yields null.
		case 3:
		case 4:
			nodeColumn = 0;
			valueColumn = -1;
			blankColumn = 1;
			detailColumn = -1;
			countColumn = -1;
			specificColumn = -1;
			textColumn = -1;
			typeColumn = -1;
			break;
		// Layout 5: the tree column only.
		case 5:
			nodeColumn = 0;
			valueColumn = -1;
			blankColumn = -1;
			detailColumn = -1;
			countColumn = -1;
			specificColumn = -1;
			textColumn = -1;
			typeColumn = -1;
			break;
		// Layout 6: priority in 1, node kind in 2, child coverage count in 3, specification count
		// in 4.
		case 6:
			nodeColumn = 0;
			valueColumn = 1;
			blankColumn = -1;
			detailColumn = 2;
			countColumn = 3;
			specificColumn = 4;
			textColumn = -1;
			typeColumn = -1;
			break;
		// Layout 7: column 1 holds a PrefixedListFormatter over the node's test ids.
		case 7:
			nodeColumn = 0;
			valueColumn = -1;
			blankColumn = -1;
			detailColumn = -1;
			countColumn = -1;
			specificColumn = -1;
			textColumn = -1;
			typeColumn = 1;
			break;
		// Layout 0 and the default: null in column 1 and specification count in column 2; only 0
		// reaches here, because other values fail in the table lookups above.
		case 0:
		default:
			nodeColumn = 0;
			valueColumn = -1;
			blankColumn = 1;
			detailColumn = -1;
			countColumn = -1;
			specificColumn = 2;
			textColumn = -1;
			typeColumn = -1;
			break;
		}
	}
	
	/**
	 * Columns are tested in a fixed order, so the first matching named index decides; for example
	 * in layout 0, column 1 matches blankColumn and gives null, and column 2 matches
	 * specificColumn and gives the specification count.
	 */
	@Override
	public Object getCellValue(Object value, int col) {
		CTraceUtils.trace((short) 4, true, "[spec tree mdl ]  ", "getting value at column " + col + "...");
		Object nodeContent = null;
		// A null row value gives null for every column.
		if (value == null) {
			return null;
		}
		SearchTreeNode treeNode = (SearchTreeNode) value;
		SpecificationNodeData node = (SpecificationNodeData) treeNode.getUserObject();
		// A node with no user object yields null and is not passed on to the superclass.
		if (node != null) {
			if (col == nodeColumn) {
				nodeContent = treeNode;
			} else if (col == valueColumn) {
				nodeContent = new Integer(node.getPriority());
			} else if (col == blankColumn) {
				nodeContent = null;
				return nodeContent;
			} else if (col == countColumn) {
				nodeContent = new Integer(node.getNbChildsCoverage());
			} else if (col == specificColumn) {
				nodeContent = new Integer(node.getNbSpecifications());
			} else if (col == textColumn) {
				// A new ToggleRadioButton is created on each call from an empty label and the
				// node's choice state.
				nodeContent = new ToggleRadioButton(
						"", 
						node.isChoiceState()
					);
			} else if (col == typeColumn) {
				nodeContent = new PrefixedListFormatter(
						(short) 6, 
						node.getTestIds()
					);
			} else if (col == detailColumn) {
				nodeContent = node.getKind();
			} else {
				// Columns with no named index are handled by the superclass.
				nodeContent = super.getCellValue(value, col);
			}
		} else {
			nodeContent = null;
		}
		return nodeContent;
	}

	public int getNodeColumn() {
		return nodeColumn;
	}

	/**
	 * @return	the index of the specific column
	 */
	public int getSpecificColumn() {
		return specificColumn;
	}

	/**
	 * Each width getter returns the shared static row itself, so a change to the returned array
	 * affects every model of the same layout.
	 */
	public int[] getPreferredWidths() {
		return preferredWidths[type];
	}

	public int[] getMinWidths() {
		return minWidths[type];
	}

	public int[] getMaxWidths() {
		return maxWidths[type];
	}
	
	/**
	 * Returns this layout's row of editorClasses; its entries may be null and are always null at
	 * column 0.
	 */
	@Override
	public Class[] getInputTypes() {
		return editorClasses[type];
	}

	@Override
	public Class[] getOutputTypes() {
		return rendererClasses[type];
	}


}
