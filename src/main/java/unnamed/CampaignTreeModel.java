/*
 * Supplies the columns and cell values for a campaign tree table in one of nine layouts, chosen by
 * a table type from 0 to 8 that indexes every static table below. For each type, those parallel
 * tables give the headers, keys, getter names, defaults and column classes passed up to
 * ObjectTableModel. They also give the pixel sizes and the renderer and editor classes that the
 * getters hand out. The constructor fixes which column index plays each role, using -1 for roles
 * absent from the layout. getCellValue then matches a requested column against those indexes to
 * read a CampaignNode held as the user object of a SearchTreeNode row.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * base model, campaign tree
 */
public class CampaignTreeModel extends ObjectTableModel implements AppConstants {
	
	// column labels, per table type
	private static final String[][] labels = new String[][] {
		
		{
			AppContext.translator.getTerm("element.Campaigns"),
			"",
			AppContext.translator.getTerm("label.start_date"),
			AppContext.translator.getTerm("label.stop_date"),
			"",
			""
		},
		
		{
			AppContext.translator.getTerm("element.Campaigns"),
			AppContext.translator.getTerm("label.Start_date"),
			AppContext.translator.getTerm("label.stop_date"),
			"",
			""
		},
		
		{
			AppContext.translator.getTerm("element.Campaigns"),
			AppContext.translator.getTerm("label.Start_date"),
			AppContext.translator.getTerm("label.Progress"),
			"",
			"",
			""
		},
		
		{
			AppContext.translator.getTerm("element.Campaigns"),
			AppContext.translator.getTerm("label.Start_date"),
			AppContext.translator.getTerm("label.Progress"),
			"",
			AppContext.translator.getTerm("label.Quality"),
			"",
			"",
			""
		},
		
		{
			AppContext.translator.getTerm("element.Campaigns"),
			"",
			"",
			""
		},
		{
			AppContext.translator.getTerm("element.Campaigns"),
			""
		},
		
		{
			AppContext.translator.getTerm("element.Campaigns"),
			""
		},
		{
			AppContext.translator.getTerm("element.Campaigns"),
			""
		},
		{
			AppContext.translator.getTerm("element.Campaigns"),
			""
		}
	};
	
	// column keys
	private final static String[][] columnKeys2 = {
		new String[] {"", "SELECT", "", "", "CAMPAIGN_NB", "CAMPAIGNSESSION_NB"},
		new String[] {"", "", "", "CAMPAIGN_NB", "CAMPAIGNSESSION_NB"},
		new String[] {"", "", "", "REMAINING", "CAMPAIGN_NB", "CAMPAIGNSESSION_NB"},
		new String[] {"", "", "", "REMAINING", "", "COVERAGE", "CAMPAIGN_NB", "CAMPAIGNSESSION_NB"},
		new String[] {"", "SELECT", "CAMPAIGN_NB", "CAMPAIGNSESSION_NB"},
		new String[] {"", "SELECT"},
		new String[] {"", "SELECT"},
		new String[] {"", "SELECT"},
		new String[] {"", "SELECT"}
	};
	
	// getter names of the underlying data
	private final static String[][] columnGetterNames = {
		new String[] {"getString", "getBoolean", "getString", "getString", "getInteger", "getInteger"},
		new String[] {"getString", "getString", "getString", "getInteger", "getInteger"},
		new String[] {"getString", "getString", "getInteger", "getInteger", "getInteger", "getInteger"},
		new String[] {"getString", "getString", "getInteger", "getInteger", "getInteger", "getInteger", "getInteger", "getInteger"},
		new String[] {"getString", "getBoolean", "getInteger", "getInteger"},
		new String[] {"getString", ""},
		new String[] {"getString", ""},
		new String[] {"getString", ""},
		new String[] {"getString", ""}
	};
	
	// default values
	private final static String[][] columnDefaults = {
		new String[] {"", "", "", "", null, null},
		new String[] {"", "", "", null, null},
		new String[] {"", "", "", "", null, null},
		new String[] {"", "", "", "", "", "", null, null},
		new String[] {"", "", null, null},
		new String[] {"", ""},
		new String[] {"", ""},
		new String[] {"", ""},
		new String[] {"", ""}
	};
	
	// column classes
	protected static Class[][] columnClasses7 = {
		new Class[] {TreeModelView.class, CheckBoxButtonModel.class, String.class, String.class, Integer.class, Integer.class},
		new Class[] {TreeModelView.class, String.class, String.class, Integer.class, Integer.class},
		new Class[] {TreeModelView.class, String.class, Integer.class, Integer.class, Integer.class, Integer.class},
		new Class[] {TreeModelView.class, String.class, Integer.class, Integer.class, Integer.class, Integer.class, Integer.class, Integer.class},
		new Class[] {TreeModelView.class, CheckBoxButtonModel.class, Integer.class, Integer.class},
		new Class[] {TreeModelView.class, null},
		new Class[] {TreeModelView.class, CheckBoxButtonModel.class},
		new Class[] {TreeModelView.class, CheckBoxButtonModel.class},
		new Class[] {TreeModelView.class, CheckBoxButtonModel.class}
	};
	
	// type of table
	private final short tableType;
	
	// column indexes for the table type, -1 when the column is not shown
	public final int nodeColumn;
	
	/**
	 * Set to 1 in type 4, in types 6 to 8 and in the default layout; getCellValue returns null for
	 * this column.
	 */
	public final int iconColumn;
	
	/**
	 * getCellValue fills this column with the node's start date; it is 2 in the default layout, 1
	 * in types 1 to 3 and -1 elsewhere.
	 */
	public final int nameColumn;
	
	/**
	 * Receives the node's stop date; only the default layout (column 3) and type 1 (column 2) set
	 * it.
	 */
	public final int statusColumn;
	
	/**
	 * Receives the count from getNbCampaigns; it is 4 in the default layout and type 2, 3 in type
	 * 1, 6 in type 3 and 2 in type 4.
	 */
	public final int startDateColumn;
	
	/**
	 * Receives the campaign session count; in every layout that sets it, it sits right after
	 * startDateColumn, e.g. 6 and 7 in type 3.
	 */
	public final int progressColumn;
	
	/**
	 * Only type 5 sets it (column 1); the cell is a new ToggleRadioButton built from the node's
	 * choice state on every call.
	 */
	public final int infoColumn;
	
	/**
	 * Column 2 in types 2 and 3, where getCellValue returns null for it.
	 */
	public final int rangeColumn;
	
	/**
	 * Column 3 in types 2 and 3; its cell value is null, as for rangeColumn.
	 */
	public final int remainingColumn;

	/**
	 * Only type 3 sets it (column 4), and its cell value is null.
	 */
	public final int campaignNbColumn;
	
	/**
	 * Only type 3 sets it (column 5); getCellValue puts the node's qualityScore there.
	 */
	public final int sessionNbColumn;
	
	// width in pixels for standard columns
	private static final int[][] columnWidths = {
		
		{
			150, 22, 85, 85, 28, 28
		},
		
		{
			150, 85, 85, 28, 28
		},
		
		{
			150, 85, 50, 45, 28, 28
		},
		
		{
			150, 85, 50, 45, 50, 45, 28, 28
		},
		
		{
			150, 22, 28, 28
		},
		{150, 22},
		{150, 22},
		{150, 22},
		{150, 22}
	};
	
	// height in pixels
	private static final int[][] columnHeights = {
		
		{18, 22, 10, 10, 18, 18},
		
		{18, 10, 10, 18, 18},
		{18, 10, 10, 18, 18, 18},
		{18, 10, 10, 18, 10, 18, 18, 18},
		{18, 22, 18, 18},
		{18, 22},
		{18, 22},
		{18, 22},
		{18, 22}		
	};
	
	
	// maximal width in pixels for adjustable columns
	private static final int[][] columnMaxWidths = {
		
		{1700, 22, 150, 150, 50, 50},
		{1700, 150, 150, 50, 50},
		{1700, 150, 1000, 80, 50, 50},
		{1700, 150, 1000, 80, 1000, 150, 50, 50},
		{1700, 22, 50, 50},
		{1700, 22},
		{1700, 22},
		{1700, 22},
		{1700, 22}
	};
	
	// cell renderers
	private final static Class[][] columnEditorClasses = {
		
		new Class[] {null,
					AnyNodeCheckBoxCellRenderer.class,
					StatsCellRenderer.class,
					StatsCellRenderer.class,
					StatsCellRenderer.class,
					StatsCellRenderer.class
		},
		
		new Class[] {null,
					StatsCellRenderer.class,
					StatsCellRenderer.class,
					StatsCellRenderer.class,
					StatsCellRenderer.class
		},
		
		new Class[] {null,
					StatsCellRenderer.class,
					CampaignProgressCellRenderer.class,
					MetricsCellRenderer.class,
					StatsCellRenderer.class,
					StatsCellRenderer.class
		},
		
		new Class[] {null,
					StatsCellRenderer.class,
					CampaignProgressCellRenderer.class,
					MetricsCellRenderer.class,
					StatsBarRenderer.class,
					StatsCellRenderer.class,
					StatsCellRenderer.class,
					StatsCellRenderer.class
		},
		
		new Class[] {null, 
					AnyNodeCheckBoxCellRenderer.class,
					StatsCellRenderer.class,
					StatsCellRenderer.class
		},
		new Class[] {null,
					RadioMoveRenderer.class
		},
		new Class[] {null,
					AnyNodeCheckBoxCellRenderer.class
		},
		new Class[] {null,
					CheckBoxCellRenderer.class
		},
		new Class[] {null,
					AnyNodeCheckBoxCellRenderer.class
		}
	};
	
	// cell editors
	private final static Class[][] columnRendererClasses = {
		
		new Class[] {null,
						AnyNodeCheckBoxCellEditor.class,
						null,
						null,
						null,
						null
		},
		
		new Class[] {null, null, null, null, null},
		
		new Class[] {null, null, null, null, null, null},
		
		new Class[] {null, null, null, null, null, null, null, null},
		
		new Class[] {null,
					AnyNodeCheckBoxCellEditor.class,
					null,
					null
		},
		new Class[] {null,
					RadioCellEditor.class
		},
		new Class[] {null,
					AnyNodeCheckBoxCellEditor.class
		},
		new Class[] {null,
					FolderCheckBoxCellEditor.class
		},
		new Class[] {null,
					AnyNodeCheckBoxCellEditor.class
		}
	};
	
	/**
	 * constructor for general-purpose trees
	 */
	public CampaignTreeModel(short tableType) {
	
		// Every static table is indexed by tableType, so a type outside 0 to 8 throws
		// ArrayIndexOutOfBoundsException here before any field is set; the five rows passed up for
		// one type have equal lengths, e.g. six entries each for type 0.
		super(labels[tableType],
			  columnKeys2[tableType],
			  columnGetterNames[tableType],
			  columnDefaults[tableType],
			  columnClasses7[tableType]);
		
		this.tableType = tableType;
		// Type 0 has no case and takes the default layout, whose indexes 0 to 5 match its six
		// columns: column 2 gets the start date, column 3 the stop date, and columns 4 and 5 the
		// campaign and session counts.
		switch (tableType) {
		// Type 1 has five columns: 1 start date, 2 stop date, 3 and 4 the two counts, and no icon
		// column.
		case 1:
			nodeColumn = 0;
			iconColumn = -1;
			nameColumn = 1;
			statusColumn = 2;
			startDateColumn = 3;
			progressColumn = 4;
			infoColumn = -1;
			rangeColumn = -1;
			remainingColumn = -1;
			campaignNbColumn = -1;
			sessionNbColumn = -1;
			break;
		// Types 2 and 3 place the counts after their extra columns, so startDateColumn and
		// progressColumn move to 4 and 5 here and to 6 and 7 in type 3.
		case 2:
			nodeColumn = 0;
			iconColumn = -1;
			nameColumn = 1;
			statusColumn = -1;
			startDateColumn = 4;
			progressColumn = 5;
			infoColumn = -1;
			rangeColumn = 2;
			remainingColumn = 3;
			campaignNbColumn = -1;
			sessionNbColumn = -1;
			break;
		case 3:
			nodeColumn = 0;
			iconColumn = -1;
			nameColumn = 1;
			statusColumn = -1;
			startDateColumn = 6;
			progressColumn = 7;
			infoColumn = -1;
			rangeColumn = 2;
			remainingColumn = 3;
			campaignNbColumn = 4;
			sessionNbColumn = 5;
			break;
		// Type 4 keeps only the icon, campaign count and session count after the node column, at
		// 1, 2 and 3.
		case 4:
			nodeColumn = 0;
			iconColumn = 1;
			nameColumn = -1;
			statusColumn = -1;
			startDateColumn = 2;
			progressColumn = 3;
			infoColumn = -1;
			rangeColumn = -1;
			remainingColumn = -1;
			campaignNbColumn = -1;
			sessionNbColumn = -1;
			break;
		// Type 5 is a two-column tree whose second column holds the radio toggle.
		case 5:
			nodeColumn = 0;
			iconColumn = -1;
			nameColumn = -1;
			statusColumn = -1;
			startDateColumn = -1;
			progressColumn = -1;
			infoColumn = 1;
			rangeColumn = -1;
			remainingColumn = -1;
			campaignNbColumn = -1;
			sessionNbColumn = -1;
			break;
		// Types 6 and 7 fall through to the same layout as type 8: node at 0, icon at 1, every
		// other role -1.
		case 6:
		case 7:
			nodeColumn = 0;
			iconColumn = 1;
			nameColumn = -1;
			statusColumn = -1;
			startDateColumn = -1;
			progressColumn = -1;
			infoColumn = -1;
			rangeColumn = -1;
			remainingColumn = -1;
			campaignNbColumn = -1;
			sessionNbColumn = -1;
			break;
		case 8:
			nodeColumn = 0;
			iconColumn = 1;
			nameColumn = -1;
			statusColumn = -1;
			startDateColumn = -1;
			progressColumn = -1;
			infoColumn = -1;
			rangeColumn = -1;
			remainingColumn = -1;
			campaignNbColumn = -1;
			sessionNbColumn = -1;
			break;
		default:
			nodeColumn = 0;
			iconColumn = 1;
			nameColumn = 2;
			statusColumn = 3;
			startDateColumn = 4;
			progressColumn = 5;
			infoColumn = -1;
			rangeColumn = -1;
			remainingColumn = -1;
			campaignNbColumn = -1;
			sessionNbColumn = -1;
			break;
		}
	}
	
	/**
	 * get value
	 */
	@Override
	public Object getCellValue(Object row, int column) {
	
		CTraceUtils.trace((short) 4, true, "[camp tree mdl ]  ", "getting value at column " + column + "...");
		// A null row yields null without touching any node.
		if (row == null) {
			return null;
		}
		
		// A non-null row must be a SearchTreeNode whose user object is a CampaignNode or null;
		// anything else makes these casts throw ClassCastException.
		final SearchTreeNode sourceNode = (SearchTreeNode) row;
		final CampaignNode campaignNode = (CampaignNode) sourceNode.getUserObject();
		if (campaignNode != null) {
			// The checks run in a fixed order and the first index equal to column wins; roles set
			// to -1 never match a real column, so in type 5 a request for column 1 passes every
			// earlier test and stops at infoColumn.
			if (column == nodeColumn) {
				return sourceNode;
			}
			if (column == iconColumn) {
				return null;
			}
			if (column == nameColumn) {
				return campaignNode.getStartDate();
			}
			if (column == statusColumn) {
				return campaignNode.getStopDate();
			}
			if (column == startDateColumn) {
				return new Integer(campaignNode.getNbCampaigns());
			}
			if (column == progressColumn) {
				return new Integer(campaignNode.getNbCampaignSessions());
			}
			if (column == infoColumn) {
				return new ToggleRadioButton("", campaignNode.isChoiceState());
			}
			if (column == rangeColumn) {
				return null;
			}
			if (column == remainingColumn) {
				return null;
			}
			if (column == campaignNbColumn) {
				return null;
			}
			if (column == sessionNbColumn) {
				return new Integer(campaignNode.qualityScore);
			}
			// Only a column matching no role index reaches the superclass lookup, which was given
			// this type's keys and getter names.
			return super.getCellValue(row, column);
		}
		else {
			// A row whose user object is null produces null for every column, including the node
			// column.
			return null;
		}
	}
	
	/**
	 * get node column
	 */
	public int getNodeColumn() {
	
		return nodeColumn;
	}
	
	/**
	 * get name column
	 */
	public int getNameColumn() {
	
		// Returns the index that getCellValue fills with the start date, or -1 when the layout has
		// none.
		return nameColumn;
	}
	
	/**
	 * get status column
	 */
	public int getStatusColumn() {
	
		return statusColumn;
	}
	
	/**
	 * get start date column
	 */
	public int getStartDateColumn() {
	
		return startDateColumn;
	}
	
	/**
	 * get progress column
	 */
	public int getProgressColumn() {
	
		return progressColumn;
	}
	
	/**
	 * get column widths
	 */
	public int[] getColumnWidths() {
	
		// Returns the shared static row itself, not a copy, so writing into it changes every model
		// of the same type; the other array getters behave the same way.
		return columnWidths[tableType];
	}
	
	/**
	 * get column heights
	 */
	public int[] getColumnHeights() {
	
		return columnHeights[tableType];
	}
	
	/**
	 * get maximal column widths
	 */
	public int[] getColumnMaxWidths() {
	
		return columnMaxWidths[tableType];
	}
	
	/**
	 * get input types
	 */
	@Override
	public Class[] getInputTypes() {
	
		// Hands out the row of columnEditorClasses, which holds renderer classes, with null for
		// the node column in every type.
		return columnEditorClasses[tableType];
	}
	
	/**
	 * get output types
	 */
	@Override
	public Class[] getOutputTypes() {
	
		// Hands out the row of columnRendererClasses, which holds editor classes; only index 1 has
		// one, in types 0 and 4 to 8.
		return columnRendererClasses[tableType];
	}
}
