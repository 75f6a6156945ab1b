package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Calendar table model with one column per day next to the tree column.
 */

public class CalendarTreeModel extends ConfigurableTableModel implements AppConstants {
	/**
	 * Always 0 here; column 0 holds the tree node and the day columns start at 1.
	 */
	public final int treeColumn;
	/**
	 * Maps a zero-based day position to its column. dayIndexes[0] is 1, so 29 days give the values
	 * 1 to 29.
	 */
	public int [] dayIndexes;
	private final short viewType;
	private final short span;
	private final int dayCount;
	private final Calendar startDate;
	
	/**
	 * Returns the number of leading days for the given span.
	 */
	 
	public static int getLeadDays(short viewType) {
		// Days shown before the anchor date: 7 for view type 1 and 31 for any other value.
		switch (viewType) {
			case 1:							return 7;
			default:						return 31;
		}
	}

	/**
	 * Returns the number of trailing days for the given span.
	 */
	 
	public static int getTrailDays(short viewType) {
		// Days shown after the lead days: 22 for view type 1 and 156 otherwise.
		switch (viewType) {
			case 1:							return 22;
			default:						return 156;
		}
	}
	
	/**
	 * Returns the total number of days to show in the visible cells.
	 */
	 
	public static int getTotalDays(short viewType) {
		// Example: view type 1 gives 7 + 22 = 29 day columns, and any other value gives 31 + 156 =
		// 187.
		return getLeadDays(viewType) + getTrailDays(viewType);
	}
	
	/**
	 * Pixel width of one day cell: 40 for span 1 and 19 for any other span.
	 */
	private static int getCellSpan(short span) {
		switch (span) {
			case 1:							return 40;
			default:						return 19;
		}
	}

	/**
	 * Returns the corresponding day before the provided date.
	 */
	 
	public static Calendar getDateBefore(Calendar date, short viewType) {
		// A new Calendar is filled from the date, so the caller's instance is never shifted.
		Calendar newDate = Calendar.getInstance();
		newDate.setTime(date.getTime());
		// The shift equals getLeadDays: 7 days for view type 1 and 31 otherwise.
		switch (viewType) {
			case 1:							newDate.add(Calendar.DAY_OF_MONTH, -7);		break;
			default:						newDate.add(Calendar.DAY_OF_MONTH, -31);	break;
		}
		return newDate;
	}

	/**
	 * Returns the corresponding day after the provided date.
	 */
	 
	public static Calendar getDateAfter(Calendar date, short viewType) {
		Calendar newDate = Calendar.getInstance();
		newDate.setTime(date.getTime());
		switch (viewType) {
			case 1:							newDate.add(Calendar.DAY_OF_MONTH, 7);		break;
			default:						newDate.add(Calendar.DAY_OF_MONTH, 31);		break;
		}
		return newDate;
	}

	/**
	 * Returns the calendar array header labels.
	 */
	 
	public static String [] getHeaderLabels(short viewType, short span, Calendar startDate) {
		// Each column array has dayCount + 1 entries. Index 0 is the tree column, and 1..dayCount
		// are consecutive days from startDate.
		int dayCount = getTotalDays(span);
		String [] headerLabels = new String [dayCount + 1];
		headerLabels [0] = Globals.terms.getTerm("element.Users") + " / " + Globals.terms.getTerm("element.Tasks");
		Calendar newDate = Calendar.getInstance();
		newDate.setTime(startDate.getTime());
		if (span == 1) {
			for (int i=1; i <= dayCount; i++) {
				headerLabels [i] = CCalendarUtils.calendarToVerySimpleString(newDate);
				newDate.add(Calendar.DAY_OF_MONTH, 1);
			}
		} else {
			for (int i=1; i <= dayCount; i++) {
				headerLabels [i] = CCalendarUtils.calendarToExtremelySimpleString(newDate);
				newDate.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		return headerLabels;
	}

	/**
	 * Returns the null values for the different columns.
	 */

	public static String [] getNullValues(short viewType, short span) {
		int dayCount = getTotalDays(span);
		String [] nullValues = new String [dayCount + 1];
		nullValues [0] = null;
		for (int i=1; i <= dayCount; i++) {
			nullValues [i] = null;
		}
		return nullValues;
	}

	/**
	 * Returns the getter names for the different columns.
	 */

	public static String [] getGetterNames(short viewType, short span) {
		int dayCount = getTotalDays(span);
		String [] getterNames = new String [dayCount + 1];
		getterNames [0] = "getString";
		for (int i=1; i <= dayCount; i++) {
			getterNames [i] = "getInt";
		}
		return getterNames;
	}

	/**
	 * Returns the table empty strings for the different columns. 
	 */

	public static String [] getEmptyStrings(short viewType, short span) {
		int dayCount = getTotalDays(span);
		String [] emptyStrings = new String [dayCount + 1];
		emptyStrings [0] = "";
		for (int i=1; i <= dayCount; i++) {
			emptyStrings [i] = "";
		}
		return emptyStrings;
	}

	/**
	 * Returns the table column classes. 
	 */

	public static Class [] getColumnClasses(short viewType, short span) {
		int dayCount = getTotalDays(span);
		Class [] columnClasses = new Class [dayCount + 1];
		columnClasses [0] = ExtendedTreeModel.class;
		for (int i=1; i <= dayCount; i++) {
			columnClasses [i] = Short.class;
		}
		return columnClasses;
	}

	/**
	 * Returns the table columns width values based on the specified span.
	 */

	public static int [] getColumnWidthValues(short viewType, short span) {
		int dayCount = getTotalDays(span);
		// Day cells have a fixed width because the minimum, preferred and maximum all equal the
		// cell span. The tree column is 18 minimum, 150 preferred and 1700 maximum.
		int cellSpan = getCellSpan(span);
		int [] columnWidthValues = new int [dayCount + 1];
		columnWidthValues [0] = 150;
		for (int i=1; i <= dayCount; i++) {
			columnWidthValues [i] = cellSpan;
		}
		return columnWidthValues;
	}

	/**
	 * Returns the table maximum columns width values based on the specified span.
	 */

	public static int [] getColumnMaxWidthValues(short viewType, short span) {
		int dayCount = getTotalDays(span);
		int cellSpan = getCellSpan(span);
		int [] columnWidthValues = new int [dayCount + 1];
		columnWidthValues [0] = 1700;
		for (int i=1; i <= dayCount; i++) {
			columnWidthValues [i] = cellSpan;
		}
		return columnWidthValues;
	}

	/**
	 * Returns the table minimum columns width values based on the specified span.
	 */

	public static int [] getColumnMinWidthValues(short viewType, short span) {
		int dayCount = getTotalDays(span);
		int cellSpan = getCellSpan(span);
		int [] columnWidthValues = new int [dayCount + 1];
		columnWidthValues [0] = 18;
		for (int i=1; i <= dayCount; i++) {
			columnWidthValues [i] = cellSpan;
		}
		return columnWidthValues;
	}

	/**
	 * Returns the renderer classes for each column, if any.
	 */

	public static Class [] getRendererClasses(short viewType, short span) {
		int dayCount = getTotalDays(span);
		Class [] rendererClasses = new Class [dayCount + 1];
		// Column 0 gets no renderer class here; only the day columns use CalendarCellRenderer.
		rendererClasses [0] = null;
		for (int i=1; i <= dayCount; i++) {
			rendererClasses [i] = CalendarCellRenderer.class;
		}
		return rendererClasses;
	}

	/**
	 * Returns the editor classes for each column, if any.
	 */

	public static Class [] getEditorClasses(short viewType, short span) {
		int dayCount = getTotalDays(span);
		Class [] editorClasses = new Class [dayCount + 1];
		// No column gets an editor class.
		editorClasses [0] = null;
		for (int i=1; i <= dayCount; i++) {
			editorClasses [i] = null;
		}
		return editorClasses;
	}

	/**
	 * Constructor.
	 */
	
	public CalendarTreeModel (
			short viewType, 
			short span, 
			Calendar startDate, 
			String [] columnNames, 
			String [] getterNames, 
			String [] defaultValues, 
			String [] nullValues, 
			Class [] columnClasses) {
		super(columnNames, getterNames, defaultValues, nullValues, columnClasses);
		this.viewType = viewType;
		this.span = span;
		this.startDate = startDate;
		// The count comes from span, so the column arrays must be built with the same span to
		// match these columns.
		dayCount = getTotalDays(span);
		switch (viewType) {
			default:
				treeColumn = 0;
		}
		dayIndexes = new int[dayCount];
		for (int i=0; i < dayCount; i++) {
			dayIndexes [i] = i+1;
		}
	}
	
	/**
	 * Indicates if the day belongs to current view.
	 */
	
	public boolean isDayInRange (int day) {
		switch (viewType) {
			default:
				// Accepts column indexes 1..dayCount only. Column 0 (the tree) and anything past
				// the last day return false.
				return ((day >= 1) && (day <= dayCount));
		}
	}
	
	/**
	 * Indicates if the day of week of a given day is in the given filter.
	 * Filter index 0 never matches.
	 */
	
	public boolean isDayFlagged (int day, int filterIndex) {
		if (isDayInRange(day)) {
			switch (viewType) {
				default:
					// Index 0 is checked before the lookup, so no filter entry is read for it.
					if (filterIndex == 0) {
						return false;
					} else {
						// The filter is a Vector of Integer day-of-week values as
						// Calendar.DAY_OF_WEEK returns them, from 1 (Sunday) to 7 (Saturday).
						if (((Vector) Globals.dayFilters.get(filterIndex)).indexOf(Integer.valueOf(getDayOfWeek(day))) >= 0) {
							return true;
						}
					}
			}
		}
		return false;
	}
	
	/**
	 * Day 1 is startDate itself, and day 3 is two days later. Each call returns a new Calendar.
	 */
	public Calendar getDate (int day) {
		Calendar calendarDay = Calendar.getInstance();
		calendarDay.setTime(startDate.getTime());
		calendarDay.add(Calendar.DAY_OF_MONTH, day -1);
		return calendarDay;
	}
	
	public int getDayOfWeek (int day) {
		return getDate(day).get(Calendar.DAY_OF_WEEK);
	}
	
	/**
	 * Gets the value in the table cell. For the tree column, returns the
	 * node where the cell belongs to. For a day column, returns a short status
	 * for that date (0 by default).
	 */
	
	@Override
	public Object getCellValue (Object object, int column) {
		CTraceUtils.trace((short) 4, true, "[cal tree mdl  ]  ", "getting value at column " + column + "...");
		// A null row gives null. A row without a SpecNode gives 0, even for the tree column.
		if (object == null) {
			return null;
		} else {
			FilterableTreeNode abstractNode = (FilterableTreeNode) object;
			SpecNode specNode = (SpecNode) abstractNode.getUserObject();
			if (specNode != null) {
				if (column == treeColumn) {
					return abstractNode;
				} else {
					if (isDayInRange(column)) {
						switch (viewType) {
							default:
								// The status holder, flag and value tables are all keyed by this
								// date string.
								String isoDate = CCalendarUtils.calendarToSimpleString(getDate(column));
								Hashtable hash = specNode.getStatusHolders();
								Short status;
								// Precedence: a positive holder status wins and is negated (3
								// becomes -3), then a set day flag returns -999, then the stored
								// day value, else 0. A holder status of zero or less falls
								// through.
								if (hash.size() > 0) {
									StatusHolder statusHolder = (StatusHolder) hash.get(isoDate);
									if (statusHolder != null) {
										status = statusHolder.status;
										if (status > 0) {
											return new Short((short) -status);
										} 
									}
								}
								hash = specNode.getDayFlags();
								Boolean status2;
								if (hash.size() > 0) {
									status2 = (Boolean) hash.get(isoDate);
									if ((status2 != null) && status2) {
										return new Short((short) -999);
									} 
								}
								hash = specNode.getDayValues();
								if (hash.size() > 0) {
									status = (Short) hash.get(isoDate);
									if (status != null) {
										return status;
									}
								}
								return new Short((short) 0);
						}
					} else {
						return new Short((short) 0);
					}
				}
			} else {
				return new Short((short) 0);
			}
		}
	}
	
	public int getTreeColumn() {
		return treeColumn;
	}
	
	public short getSpan() {
		return span;
	}
	
	public int [] getColumnWidths() {
		return getColumnWidthValues(viewType, span);
	}
	
	public int [] getMinWidths() {
		return getColumnMinWidthValues(viewType, span);
	}
	
	public int [] getMaxWidths() {
		return getColumnMaxWidthValues(viewType, span);
	}
	
	@Override
	public Class[] getColumnRendererClasses() {
		return getRendererClasses(viewType, span);
	}
	
	@Override
	public Class[] getColumnEditorClasses() {
		return getEditorClasses(viewType, span);
	}
	
}
