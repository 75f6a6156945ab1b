/*
 * Table model for the specification tree whose columns depend on a variant from 0 to 7. Each
 * static table holds one row per variant. The constructor passes that row's titles, SQL columns,
 * getter names, defaults and column classes to the superclass, then maps each kind of cell to a
 * column index. getCellValue uses those indexes to pick what to read from a node's
 * SpecificationNode, and the width and class getters return the same variant's row.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * tree table model of the specifications ; the variant selects the columns shown
 */
public class SpecificationTreeModel 
extends ConfigurableTableModel
implements AppConstants
{
	/**
	 * Row i of every table below describes variant i, and all rows for one variant must have the
	 * same length: variant 6, for instance, has five entries in each, variant 5 only one.
	 */
	private static final String[][] 	titles 					= 
		{
		{
				AppContext.terms.getTerm("element.Specifications"), "", ""
		},
		{
				AppContext.terms.getTerm("element.Specifications"), "", ""
		},
		{
				AppContext.terms.getTerm("element.Specifications"), ""
		},
		{
				AppContext.terms.getTerm("element.Specifications"), ""
		},
		{
				AppContext.terms.getTerm("element.Specifications"), ""
		},
		{
				AppContext.terms.getTerm("element.Specifications")
		},
		{
				AppContext.terms.getTerm("element.Specifications"), "", AppContext.terms.getTerm("label.Coverage"), "", ""
		},
		{
				AppContext.terms.getTerm("element.Specifications"), AppContext.terms.getTerm("element.Tests")
		}};
	/**
	 * Entries line up with getterNames, e.g. variant 0 pairs SELECT with getBoolean and
	 * SPECIFICATION_NB with getInt; the tree column has an empty name.
	 */
	private static final String[][] 	sqlColumns 				= 
		{
		{
				"", "SELECT", "SPECIFICATION_NB"
		},
		{	"", "PRIORITY", "SPECIFICATION_NB"}, {"", "SELECT"}, 
		{
				"", "SELECT"
		},
		{
				"", "SELECT"
		},
		{
				""
		},
		{
				"", "PRIORITY", "", "COVERAGE", "SPECIFICATION_NB"
		},
		{
				"", ""
		}};
	private static final String[][]	getterNames				=
		{
		{"getString", "getBoolean",  "getInt"},
		{"getString", "getInt",	    "getInt"},
		{"getString", ""},
		{"getString", "getBoolean"},
		{"getString", "getBoolean"},
		{"getString"},
		{"getString", "getInt", "getInt", "getInt", "getInt"},
		{"getString", ""}
		};
	private static final String[][] 	defaults 					= 
		{
		{
				"", "", ""
		},
		{
				"", "", ""
		},
		{	"", ""}, {"", ""}, 
		{
				"", ""
		},
		{
				""
		},
		{
				"", "", "", "", ""
		},
		{
				"", ""
		}};
	/**
	 * Column 0 is the tree column in every variant, with class ExtendedTreeModel.
	 */
	protected static Class[][] 				columnClasses8 				= {
		{ExtendedTreeModel.class, SelectionState.class, Integer.class},
		{ExtendedTreeModel.class, Integer.class, Integer.class},
		{	ExtendedTreeModel.class, Boolean.class},
		{	ExtendedTreeModel.class, SelectionState.class},
		{	ExtendedTreeModel.class, SelectionState.class},
		{	ExtendedTreeModel.class},
		{	ExtendedTreeModel.class, Integer.class, Integer.class, Integer.class, Integer.class},
		{	ExtendedTreeModel.class, PrefixedListFormatter.class}
		};
	/**
	 * Preferred widths in column order; the tree column prefers 150 and ranges from 18 to 1700
	 * according to minWidths and maxWidths.
	 */
	private static final int[][] 	widths						 = 
		{
		{
			150,22, 28
		},
		{
			150,20, 28
		},
		{
			150, 22
		},
		{
			150, 22
		},
		{
			150, 22
		},
		{
			150
		},
		{
			150, 20, 50, 28, 28
		},
		{
			150, 200
		}
		};
		
	private static final int[][] 	minWidths 					= 
		{
		{
			18,22, 18
		},
		{
			18,20, 18
		},
		{
			18, 22
		},
		{
			18, 22
		},
		{
			18, 22
		},
		{
			18
		},
		{
			18, 20, 10, 18, 18
		},
		{
			18, 50
		}
	};
	private static final int[][] 	maxWidths 				= 
		{
		
		{
			1700,22, 50
		},
		{
			1700,20, 50
		},
		
		{
			1700, 22
		},
		{
			1700, 22
		},
		{
			1700, 22
		},
		{
			1700
		},
		{
			1700, 20, 1000, 50, 50
		},
		{
			1700, 2000
		}
	};
	/**
	 * getColumnRendererClasses returns rows of this table and getColumnEditorClasses returns rows
	 * of rendererClasses below; both follow the column order.
	 */
	private static final Class[][] 	editorClasses= 
		{
		{
			null, CheckBoxCellRenderer.class, StatsCellRenderer.class
		},
		{
			null, PriorCellRenderer.class, StatsCellRenderer.class
		},
		{
			null, RadioButtonCellRenderer.class
		},
		{
			null, CheckBoxCellRenderer.class
		},
		{
			null, CheckboxCellRenderer.class
		},
		{
			null
		},
		{
			null, PriorCellRenderer.class, StatsCellRenderer8.class, StatsCellRenderer.class, StatsCellRenderer.class
		},
		{	null, IdsCellRenderer.class}
		};
	private static final Class[][]	rendererClasses	= 
		{
		{
			null, CheckBoxCellEditor.class, null
		},
		{
			null, null, null
		},
		{
			null, RadioCellEditor.class
		},
		{
			null, CheckBoxCellEditor.class
		},
		{
			null, CheckBoxCellEditor2.class
		},
		{
			null
		},
		{
			null, PriorCellRenderer.class, StatsCellRenderer8.class, StatsCellRenderer.class, StatsCellRenderer.class
		},
		{
			null, null
		}
		};

	/**
	 * Unused column kinds are set to -1 so they never equal a real column index in getCellValue.
	 */
	private final short 			variant;
	public final int				nodeColumn;
	public final int				firstValueColumn;
	public final int				secondValueColumn;
	public final int				thirdValueColumn;
	public final int				extraColumn;
	public final int				emptyColumn;
	public final int				textColumn;
	public final int				linkColumn;
		
	public SpecificationTreeModel(short pnVariant)
	{
		// A variant outside 0 to 7 throws ArrayIndexOutOfBoundsException here, so the default
		// branch below is taken only by variant 0.
		super(titles[pnVariant], sqlColumns[pnVariant], getterNames[pnVariant], defaults[pnVariant], columnClasses8[pnVariant]);
		variant= pnVariant;
		switch(pnVariant)
		{
			case 1: // priority
				nodeColumn=0;
				firstValueColumn=1;
				emptyColumn=-1;
				extraColumn=-1;
				secondValueColumn=-1;
				thirdValueColumn=2;
				textColumn=-1;
				linkColumn=-1;
				break;
			case 2: // text selection
				nodeColumn=0;
				firstValueColumn=-1;
				emptyColumn=-1;
				extraColumn=-1;
				secondValueColumn=-1;
				thirdValueColumn=-1;
				textColumn=1;
				linkColumn=-1;
				break;
			case 3: // selection
			case 4:
				nodeColumn= 0;
				firstValueColumn=-1;
				emptyColumn=1;
				extraColumn=-1;
				secondValueColumn=-1;
				thirdValueColumn=-1;
				textColumn=-1;
				linkColumn=-1;
				break;
			case 5: // tree only
				nodeColumn= 0;
				firstValueColumn=-1;
				emptyColumn=-1;
				extraColumn=-1;
				secondValueColumn=-1;
				thirdValueColumn=-1;
				textColumn=-1;
				linkColumn=-1;
				break;
			// Variant 6 maps column 2 to the spec level, 3 to the test count and 4 to the
			// specification count.
			case 6: // priority + coverage
				nodeColumn= 0;
				firstValueColumn=1;
				emptyColumn=-1;
				extraColumn=2;
				secondValueColumn=3;
				thirdValueColumn=4;
				textColumn=-1;
				linkColumn=-1;
				break;
			case 7: // test links
				nodeColumn=0;
				firstValueColumn=-1;
				emptyColumn=-1;
				extraColumn=-1;
				secondValueColumn=-1;
				thirdValueColumn=-1;
				textColumn=-1;
				linkColumn=1;
				break;
			// Variant 0: column 1, drawn with CheckBoxCellRenderer, yields null, and column 2
			// yields the specification count.
			default: // selection
				nodeColumn= 0;
				firstValueColumn=-1;
				emptyColumn=1;
				extraColumn=-1;
				secondValueColumn=-1;
				thirdValueColumn=2;
				textColumn=-1;
				linkColumn=-1;
				break;
		}
	}
	/**
	 * value of a column for a tree node row
	 * 
	 * @param node
	 * @param columnIndex
	 * @return
	 */
	@Override
	public Object getCellValue(Object node, int columnIndex)
	{
		CTraceUtils.trace((short) 4, true, "[spec tree mdl ]  ", "getting value at column "+columnIndex+"...");
		Object ret = null;
	
		if (node == null)
		{
			return null;
		}
		FilterableTreeNode row = ((FilterableTreeNode) node);
		// A row whose user object is null yields null for every column, including the tree column.
		SpecificationNode record = ((SpecificationNode) row.getUserObject());
		if (record != null)
		{
			// Checks run in this order and the first match wins; e.g. variant 6 column 3 reaches
			// secondValueColumn and returns getNbTests(), while a column with no mapping falls
			// through to the superclass.
			if (columnIndex == nodeColumn)
			{
				ret= row;
			}
			else if (columnIndex == firstValueColumn)
			{
				// Numbers are boxed for the Integer column classes.
				ret= new Integer(record.getPriority());
			}
			else if (columnIndex == emptyColumn)
			{
				ret= null;
			}
			else if (columnIndex == secondValueColumn)
			{
				ret= new Integer(record.getNbTests());
			}
			else if (columnIndex == thirdValueColumn)
			{
				ret= new Integer(record.getNbSpecifications());
			}
			else if (columnIndex == textColumn)
			{
				ret= new RadioOption("",record.getName());
			}
			else if (columnIndex == linkColumn)
			{
				// Wraps the record's test ids in a formatter with the short argument 6, matching
				// the PrefixedListFormatter class of column 1 in variant 7.
				ret= new PrefixedListFormatter((short) 6, record.getTestIds());
			}
			else if (columnIndex == extraColumn)
			{
				ret= record.getSpecLevel();
			}
			else
			{
				ret= super.getCellValue(node, columnIndex);
			}
		}
		else 
			ret= null;
		return ret;
	}
	public int getNodeColumn()
	{
		return nodeColumn;
	}
	public int getThirdValueColumn()
	{
		return thirdValueColumn;
	}
	public int[] getWidths()
	{
		return widths[variant];
	}
	public int[] getMinWidths()
	{
		return minWidths[variant];
	}
	public int[] getMaxWidths()
	{
		return maxWidths[variant];
	}
	public Class[] getColumnRendererClasses()
	{
		return editorClasses[variant];
	}
	public Class[] getColumnEditorClasses()
	{
		return rendererClasses[variant];
	}

}
