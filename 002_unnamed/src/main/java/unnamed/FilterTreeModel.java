/*
 * A table model for a filter tree in which each row object is a FilterableTreeNode. Column 0
 * yields the node itself and column 1 yields the operator text of expression nodes. Column
 * settings live in static tables indexed by variant, and the constructor and the width, height and
 * class getters all read the row for the variant given at construction.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class FilterTreeModel extends ConfigurableTableModel implements AppConstants 
{

	/**
	 * These labels are looked up once, when the class is initialized.
	 */
	private static final String[][] columnLabels = 
	{
	   {
            lr.translations.getTerm("label.Filter"),
            lr.translations.getTerm("label.Type")
	   }
	};

	private static final String[][] defaultValues = 
	{
	   { null, null }
	};

	private static final String[][] accessorNames = 
	{
        { "getString", "getString" }
	};
	
	private static final String[][] defaultStrings =
	{
			{ "", "" }
	};

	protected static Class[][] columnClasses9 =
	{
	   { ExtendedTreeModel.class, String.class }
	};

	private static final int[][] preferredWidths =
	{
			{ 150, 75 }
	};

	private static final int[][] rowHeights =
	{
			{ 18, 18 }
	};

	private static final int[][] maximumWidths =
	{
			{ 1700, 200 }
	};

	private static final Class[][] editorClasses =
	{
			{ null, null }
	};

	private static final Class[][] rendererClasses =
	{
			{ null, null }
	};

	private final short variant;

	public final int nodeColumn;
	
	public final int valueColumn;
	
	public FilterTreeModel(short variant)
	{
		// Each table has only row 0, so any variant other than 0 throws
		// ArrayIndexOutOfBoundsException here.
		super(columnLabels[variant], defaultValues[variant], accessorNames[variant], 
			defaultStrings[variant], columnClasses9[variant]);
		this.variant = variant;
		
		switch (variant)
		{
			default:
			{
				valueColumn = 1;
				nodeColumn = 0;				
			}
		}
	}

	@Override
	public Object getCellValue(Object obj, int col)
	{
		CTraceUtils.trace((short) 4, true, "[filt tree mdl ]  ", "getting value at column "+col+"...");

		// A null row object, or a node whose user object is null, gives null.
		if (obj == null)
			return null;			
		
		FilterableTreeNode node = ((FilterableTreeNode) obj);
		FilterTreeNodeData nodeData = (FilterTreeNodeData)node.getUserObject();
		if (nodeData != null)
		{
			if (col == nodeColumn)
				return node;
			else if (col == valueColumn)
			{
				// Only nodes of type 15 show their expression's operator as text; every other node
				// shows an empty string.
				if (nodeData.getType() == 15)
					return OperandNode.operandTypeToString(nodeData.getExpression().getOperator().getCode());
				else
					return "";
			}
			// Any column other than the two handled ones falls back to the superclass lookup.
			return super.getCellValue(obj, col);
		}
		return null;
	}
	
	public int[] getPreferredWidths()
	{
		return preferredWidths[variant];
	}

	public int[] getRowHeights()
	{
		return rowHeights[variant];
	}

	public int[] getMaximumWidths()
	{
		return maximumWidths[variant];
	}

	@Override
	public Class[] getColumnRendererClasses()
	{
		return editorClasses[variant];
	}

	@Override
	public Class[] getColumnEditorClasses()
	{
		return rendererClasses[variant];
	}
}
