/*
 * Table model for a tree of rights nodes. Column 0 shows the node itself, columns 1 to 6 show
 * whether the node's data holds action codes 1 to 6, and column 7 holds a selection check box.
 * Every column setting comes from static two-row tables indexed by the variant. The rows are equal
 * except in editClasses, where only variant 0 gets a check box editor on the select column.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class RightsTreeModel extends ObjectTableModel implements AppConstants {
	
	/**
	 * Filled in the static initializer, so AppContext's translator must be ready when this class
	 * is first loaded. Only the tree column gets a label.
	 */
	private static final String[][] headerLabels = {
			{
					AppContext.translator.getTerm("element.Rights"),
					"",
					"",
					"",
					"",
					"",
					"",
					""
			},
			{
					AppContext.translator.getTerm("element.Rights"),
					"",
					"",
					"",
					"",
					"",
					"",
					""
			}
	};
	
	private static final String[][] actionNames = {
			{
					"",
					"ACTION_VIEW",
					"ACTION_EDIT",
					"ACTION_CREATE",
					"ACTION_DELETE",
					"ACTION_MOVE",
					"ACTION_RUN",
					"SELECT"
			},
			{
					"",
					"ACTION_VIEW",
					"ACTION_EDIT",
					"ACTION_CREATE",
					"ACTION_DELETE",
					"ACTION_MOVE",
					"ACTION_RUN",
					"SELECT"
			}
	};
	
	private static final String[][] getterNames = {
			{
					"getString",
					"",
					"",
					"",
					"",
					"",
					"",
					"getBoolean"
			},
			{
					"getString",
					"",
					"",
					"",
					"",
					"",
					"",
					"getBoolean"
			}
	};
	
	private static final String[][] emptyRow = {
			{
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					""
			},
			{
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					""
			}
	};
	
	protected static Class[][] columnClasses10 = {
			{
					TreeModelView.class,
					null,
					null,
					null,
					null,
					null,
					null,
					CheckBoxButtonModel.class
			},
			{
					TreeModelView.class,
					null,
					null,
					null,
					null,
					null,
					null,
					CheckBoxButtonModel.class
			}
	};
	
	/**
	 * The tree column prefers 150 and may range from 18 to 1700. The six action columns are fixed
	 * at 20 and the select column at 22, since their preferred, minimum and maximum widths are
	 * equal.
	 */
	private static final int[][] columnWidths = {
			{
					150,
					20,
					20,
					20,
					20,
					20,
					20,
					22
			},
			{
					150,
					20,
					20,
					20,
					20,
					20,
					20,
					22
			}
	};
	
	private static final int[][] minWidths = {
			{
					18,
					20,
					20,
					20,
					20,
					20,
					20,
					22
			},
			{
					18,
					20,
					20,
					20,
					20,
					20,
					20,
					22
			}
	};
	
	private static final int[][] maxWidths = {
			{
					1700,
					20,
					20,
					20,
					20,
					20,
					20,
					22
			},
			{
					1700,
					20,
					20,
					20,
					20,
					20,
					20,
					22
			}
	};
	
	/**
	 * Renderers by column: none for the tree column, the rights renderer for the six action
	 * columns, and a check box renderer for column 7.
	 */
	private static final Class[][] renderClasses = {
			{
					null,
					RightNodeTableRenderer.class,
					RightNodeTableRenderer.class,
					RightNodeTableRenderer.class,
					RightNodeTableRenderer.class,
					RightNodeTableRenderer.class,
					RightNodeTableRenderer.class,
					AnyNodeCheckBoxCellRenderer.class
			},
			{
					null,
					RightNodeTableRenderer.class,
					RightNodeTableRenderer.class,
					RightNodeTableRenderer.class,
					RightNodeTableRenderer.class,
					RightNodeTableRenderer.class,
					RightNodeTableRenderer.class,
					AnyNodeCheckBoxCellRenderer.class
			}
	};
	
	private static final Class[][] editClasses = {
			{
					null,
					null,
					null,
					null,
					null,
					null,
					null,
					AnyNodeCheckBoxCellEditor.class
			},
			{
					null,
					null,
					null,
					null,
					null,
					null,
					null,
					null
			}
	};
	
	private final short variant;
	
	public final int treeColumn;
	
	public final int viewColumn;
	
	public final int editColumn;
	
	public final int createColumn;
	
	public final int deleteColumn;
	
	public final int moveColumn;
	
	public final int runColumn;
	
	public final int selectColumn;
	/**
	 * Every variant falls to the default branch, so the column indices are the same for both.
	 */
	public RightsTreeModel(short variant) {
		// The tables are indexed here first, so a variant other than 0 or 1 throws
		// ArrayIndexOutOfBoundsException before any field is set.
		super(headerLabels[variant], actionNames[variant], getterNames[variant], emptyRow[variant], columnClasses10[variant]);
		this.variant = variant;
		switch (variant) {
			default:
				
				treeColumn = 0;
				
				viewColumn = 1;
				
				editColumn = 2;
				
				createColumn = 3;
				
				deleteColumn = 4;
				
				moveColumn = 5;
				
				runColumn = 6;
				
				selectColumn = 7;
				break;
		}
	}
	
	@Override
	public Object getCellValue(Object obj, int columnIndex) {
		
		CTraceUtils.trace((short) 4, true, "[rght tree mdl ]  ", "getting value at column " + columnIndex + "...");
		
		// A null row object, or a node without user data, gives null in every column.
		if (obj == null) {
			return null;
		}
		
		SearchTreeNode n = (SearchTreeNode) obj;
		RightNodeData d = (RightNodeData) n.getUserObject();
		if (d != null) {
			// Column n from 1 to 6 answers whether getItems contains code n. For example, a node
			// whose items hold 1 and 3 shows true under view and create and false elsewhere. When
			// getItems is null these tests are skipped and the call falls through to the base
			// class.
			if (columnIndex == treeColumn) {
				return n;
			} else if (columnIndex == viewColumn && d.getItems() != null) {
				return d.getItems().contains((short) 1);
			} else if (columnIndex == editColumn && d.getItems() != null) {
				return d.getItems().contains((short) 2);
			} else if (columnIndex == createColumn && d.getItems() != null) {
				return d.getItems().contains((short) 3);
			} else if (columnIndex == deleteColumn && d.getItems() != null) {
				return d.getItems().contains((short) 4);
			} else if (columnIndex == moveColumn && d.getItems() != null) {
				return d.getItems().contains((short) 5);
			} else if (columnIndex == runColumn && d.getItems() != null) {
				return d.getItems().contains((short) 6);
			} else if (columnIndex == selectColumn) {
				// A new ToggleCheckBox is built on every call from the node's current select
				// state.
				ToggleCheckBox checkBox = new ToggleCheckBox("", d.getSelectState());
				return checkBox;
			} else if (columnIndex == selectColumn) {
				ToggleCheckBox checkBox = new ToggleCheckBox("", d.getSelectState());
				return checkBox;
			} else {
				return super.getCellValue(obj, columnIndex);
			}
		} else {
			return null;
		}
	}
	
	public int getTreeColumn() {
		return treeColumn;
	}
	
	public int[] getColumnWidths() {
		return columnWidths[variant];
	}
	
	public int[] getMinWidths() {
		return minWidths[variant];
	}
	
	public int[] getMaxWidths() {
		return maxWidths[variant];
	}
	
	@Override
	public Class[] getInputTypes() {
		// Input types are this variant's renderer classes, and output types its editor classes.
		return renderClasses[variant];
	}
	
	@Override
	public Class[] getOutputTypes() {
		return editClasses[variant];
	}
}
