package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * This class is used as the component's TreeModel. Extends ObjectTableModel.
 *
 * @see ObjectTableModel
 */
public class StepTreeModel extends ObjectTableModel implements AppConstants {

	// defines the spreadsheet column layout
  private final static String[ ][ ] titles = new String[][ ] { {AppContext.translator.getTerm("label.Steps") }, {AppContext.translator.getTerm("label.Steps") } };

  /**
   * Every table here is indexed by kind, so kind must be 0 or 1. Any other value makes the
   * constructor throw ArrayIndexOutOfBoundsException.
   */
  private final static String[ ][ ] nullDefaults = new String[][ ] { { null }, { null } };

  private final static String[ ][ ] accessorNames = new String[][ ] { { "getString" }, { "getString" } };

  private final static String[ ][ ] defaultStrings = new String[][ ] { { "" }, { "" } };

	protected static Class[ ][ ] columnClasses11 = {
			{ TreeModelView.class },
			{ TreeModelView.class }
	};

  private final static int[ ][ ] preferredWidths = new int[][ ] { { 150 }, { 150 } };

  private final static int[ ][ ] minWidths = new int[][ ] { { 18 }, { 18 } };

  private final static int[ ][ ] maxWidths = new int[][ ] { { 1700 }, { 1700 } };

  private final static Class[ ][ ] defaultColumnClasses = new Class[][ ] { { null }, { null } };

  private final static Class[ ][ ] defaultColumnTypes = new Class[][ ] { { null }, { null } };

	public final int nodeColumn;
  private final short kind;

  public StepTreeModel( short kind ) {

    super(	titles[ kind ], nullDefaults[ kind ], accessorNames[ kind ],
					defaultStrings[ kind ], columnClasses11[ kind ] );
		this.kind = kind;

    switch ( kind )
		{
			default:
				// Only the default case exists, so the node column is always 0.
				nodeColumn = 0;
				break;
    } // switch
	}


	/**
	 * Returns the node's value at the requested column.
	 * @param oNode The node currently represented
	 * @param c Column
	 * @return Node's data in the requested column
	 */
	@Override
	public Object getCellValue( Object oNode, int c ) {

		CTraceUtils.trace( (short)4, true, "[step tree mdl ]  ", "getting value at column " + c + "..." );


		// A null node or a node with no user object renders as an empty cell.
		if (oNode == null) return null;
		SearchTreeNode node = (SearchTreeNode)oNode;
		StepTreeNodeData nodeData = (StepTreeNodeData)node.getUserObject();
		if ( nodeData == null ) return null;

		else if ( c == nodeColumn )
		{
			// it's the node column, return the node itself
			return node;
		}
		else // it's a regular cell, want the data table value at column c
		{
			return super.getCellValue( oNode, c );
		}
	}


	// public constant returning the specialized column
	public int getNodeColumn() {
		return nodeColumn;
	}
	public int[] getPreferredWidths() {
		// This returns the shared static array, so a change made by a caller affects every
		// instance.
		return preferredWidths[ kind ];
	}
	public int[] getMinWidths() {
		return minWidths[ kind ];
	}
	public int[] getMaxWidths() {
		return maxWidths[ kind ];
	}


	@Override
	public Class[] getInputTypes() {
		// The entry is null, so no column of this model asks for a custom renderer.
		return defaultColumnClasses[kind];
	}
	@Override
	public Class[] getOutputTypes() {
		return defaultColumnTypes[kind];
	}

}
