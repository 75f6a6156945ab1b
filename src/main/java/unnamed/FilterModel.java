package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Table model for the filter tree: a node column showing the tree node and a type column for leaf
 * operands.
 */
public class FilterModel extends ObjectTableModel implements AppConstants
{
	/**
	 * Every per-type array has one row, so only filter type 0 is valid; other values fail with
	 * ArrayIndexOutOfBoundsException in the constructor. Titles are translated once, when the
	 * class is initialised.
	 */
	private static final String columnTitles[][] =
	{
		{ AppContext.translator.getTerm("label.Filter"),
			 AppContext.translator.getTerm("label.Type") }
	};
	private static final String columnTooltips[][] =
	{
			{ null, null }
	};
	private static final String getterNames5[][] =
	{
		{ "getString", "getString" }
	};
	private static final String defaultValues[][] =
	{
		{ "", "" }
	};

	protected static Class columnClasses5[][] =
	{
			{
				TreeModelView.class, String.class}
	};

	private static final int columnWidths[][] =
	{
		{ 150, 75 }
	};
	private static final int iconSizes[][] =
	{
			{ 18, 18 }
	};
	private static final int maxWidths[][] =
	{
		{ 1700, 200 }
	};

	private static final Class rendererClasses[][] =
	{
			{ null, null }
	};
	private static final Class editorClasses[][] =
	{
			{ null, null }
	};
	private final short type;
	public final int nodeColumn, valueColumn;
	/**
	 * Constructor.
	 */
	public FilterModel(short filterType)
	{
		super(columnTitles[filterType],
			columnTooltips[filterType],
			getterNames5[filterType],
			defaultValues[filterType],
			columnClasses5[filterType]);
		type = filterType;
		switch (filterType)
		{
			default:
				nodeColumn = 0;
				valueColumn = 1;
				break;
		}
	}
	/**
	 * Gets the value at the specified column and the specified <code>TreeNode</code>.
	 * @param node the node to get the value for.
	 * @param column the column.
	 */
	@Override
	public Object getCellValue(Object node, int column)
	{
		CTraceUtils.trace((short) 4, true, "[filt tree mdl ]  ", "getting value at column "+column+"...");
		if (node == null)
		{
			return null;
		}
		SearchTreeNode treeNode = (SearchTreeNode) node;
		FilterTreeNodeData item = (FilterTreeNodeData) treeNode.getUserObject();

		if (item != null)
		{
			if (column == nodeColumn)
			{
				// The node column returns the tree node itself, for the TreeModelView column class
				// to render.
				return treeNode;
			}
			if (column == valueColumn)
			{
				if (item.getType() == 15) // filter leaf
				{
					return Operand.operandTypeToString(item.getExpression().getFirst().getType());
				}
				else
				{
					return "";
				}
			}
			return super.getCellValue(node, column);
		}
		return null;
	}
	/**
	 * Gets the width of the columns, in pixels.
	 */
	public int[] getColumnWidths()
	{
		// The shared static array is returned directly, so changing it affects every instance.
		return columnWidths[type];
	}
	/**
	 * Gets the icon sizes of the columns.
	 */
	public int[] getIconSizes()
	{
		return iconSizes[type];
	}
	/**
	 * Gets the maximal width of the columns, in pixels.
	 */
	public int[] getMaxWidths()
	{
		return maxWidths[type];
	}
	/**
	 * Returns the renderer classes of the columns.
	 */
	@Override
	public Class[] getInputTypes()
	{
		return rendererClasses[type];
	}
	/**
	 * Returns the editor classes of the columns.
	 */
	@Override
	public Class[] getOutputTypes()
	{
		return editorClasses[type];
	}
}
