/*
 * Tree-table model for report nodes whose columns are configured from parallel static tables
 * indexed by a kind of 0, 1 or 2. The constructor hands that kind's row of titles, names, getters,
 * defaults and classes to ConfigurableTableModel. It then maps four column roles onto column
 * numbers, using -1 for an unused role. getCellValue answers by role from the node's
 * ReportNodeData. The size, renderer and editor getters return the same kind's row.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class ReportTreeModel
	extends ConfigurableTableModel
	implements AppConstants
{
	/**
	 * Each static table has one row per kind and must stay aligned with the others. A kind outside
	 * 0 to 2 throws ArrayIndexOutOfBoundsException in the super call, before the switch runs.
	 */
	private static final String[][] reportTitles =
		{{Globals.translator.getTerm("element.Sql_reports"), ""},
		 {Globals.translator.getTerm("element.Sql_reports"), ""},
		 {Globals.translator.getTerm("element.Sql_reports"), ""}};

	private static final String[][] tableNames =
		{{"", "SQLREPORT_NB"},
		 {"", "SELECT"},
		 {"", "SELECT"}};

	private static final String[][] resultGetterNames =
		{{"getString", "getInt"},
		 {"getString", "getBoolean"},
		 {"getString", "getBoolean"}};

	private static final String[][] defaultValues =
		{{"", ""},
		 {"", ""},
		 {"", ""}};

	protected static Class[][] columnClasses6 = {{ExtendedTreeModel.class, Integer.class},
								{ExtendedTreeModel.class, null},
								{ExtendedTreeModel.class, ToggleValue.class}};

	private static final int[][] columnWidths =
		{{150, 28},
		 {150, 22},
		 {150, 22}};

	private static final int[][] rowHeights =
		{{18, 18},
		 {18, 22},
		 {18, 22}};

	private static final int[][] maxColumnWidths =
		{{1700, 50},
		 {1700, 22},
		 {1700, 22}};

	private static final Class[][] rendererClasses =
		{{null, StatsCellRenderer12.class},
		 {null, RadioButtonCellRenderer.class},
		 {null, CheckboxCellRenderer.class}};

	private static final Class[][] editorClasses =
		{{null, null},
		 {null, RadioCellEditor.class},
		 {null, CheckBoxCellEditor2.class}};

	private final short kind;

	public final int primaryColumn;
	public final int secondaryColumn;
	public final int tertiaryColumn;
	public final int quaternaryColumn;


	public ReportTreeModel(short pKind)
	{
		super(reportTitles[pKind], tableNames[pKind], resultGetterNames[pKind], defaultValues[pKind],
			columnClasses6[pKind]);

		kind = pKind;

		// Column 1 shows a radio option for kind 1 and yields null for kind 2. For kind 0 it shows
		// the SQL report count.
		switch(kind)
		{
			case 1: primaryColumn = 0;
							secondaryColumn = -1;
							tertiaryColumn = 1;
							quaternaryColumn = -1;
							break;

			case 2: primaryColumn = 0;
							secondaryColumn = -1;
							tertiaryColumn = -1;
							quaternaryColumn = 1;
							break;

			default: primaryColumn = 0;
				 secondaryColumn = 1;
				 tertiaryColumn = -1;
				 quaternaryColumn = -1;
				 break;
		}
	}

	@Override
	public Object getCellValue(Object node, int column)
	{
		CTraceUtils.trace((short) 4, true, "[rep tree mdl  ]  ",
			"getting value at column " + column + "...");

		// A null node, or a node with no user object, gives null for every column. A user object
		// of another type throws ClassCastException.
		if (node == null)
			return null;

		final FilterableTreeNode temp = (FilterableTreeNode) node;
		final ReportNodeData userObj = (ReportNodeData) temp.getUserObject();

		if (userObj == null)
			return null;

		// Roles are tested in order. A role set to -1 never matches a non-negative column.
		if (column == primaryColumn)
			return temp;

		// Example: kind 0, column 1 returns the node's SQL report count boxed as an Integer.
		if (column == secondaryColumn)
			return new Integer(userObj.getNbSqlReports());

		if (column == tertiaryColumn)
			return new RadioOption("", userObj.isSelected());

		if (column == quaternaryColumn)
			return null;

		// Columns that match no role fall back to ConfigurableTableModel.
		return super.getCellValue(node, column);
	}

	public int getPrimaryColumn()
	{
		return primaryColumn;
	}

	public int getSecondaryColumn()
	{
		return secondaryColumn;
	}


	public int[] getColumnWidths()
		{return columnWidths[kind];}

	public int[] getRowHeights()
		{return rowHeights[kind];}

	public int[] getMaxColumnWidths()
		{return maxColumnWidths[kind];}

	@Override
	public Class[] getColumnRendererClasses()
		{return rendererClasses[kind];}

	@Override
	public Class[] getColumnEditorClasses()
		{return editorClasses[kind];}
}
