/*
 * Builds a tree-table model with one node column followed by one column per calendar day. Static
 * builders supply the matching per-column arrays (titles, getter names, parameter types, widths,
 * renderer classes), and each sizes itself from getTotalDays. Those builders produce the arrays
 * the constructor takes; the instance getters later rebuild the width and class arrays from the
 * stored period type and span. For each tree node and day column, getCellValue looks up the
 * column's date in the node's absence, holiday and project hashtables and returns a Short code.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

public class CalendarTreeModel extends ObjectTableModel implements AppConstants
{
	/**
	 * Read only by switch statements that have nothing but a default branch, so every value
	 * behaves the same.
	 */
	private final short periodType;
	/**
	 * Span 1 selects the short layout (7 past days, 22 future days, 40-pixel day columns); any
	 * other value selects the long one (31 past, 156 future, 19-pixel columns).
	 */
	private final short periodSpan;
	/**
	 * Number of day columns, taken from getTotalDays.
	 */
	private final int dayCount;
	/**
	 * Date shown in column 1; getDate copies it before adding days, so it is never changed here.
	 */
	private final Calendar startDate;
	public final int nodeColumn;
	/**
	 * Maps day position i to table column i+1; for span 1 it holds 1 through 29.
	 */
	public int[] dayIndexes;

	public static int getPastDays(final short periodSpan)
	{
		switch (periodSpan)
		{
			case 1:
				return 7;
			default:
				return 31;
		}
	}

	public static int getFutureDays(final short periodSpan)
	{
		switch (periodSpan)
		{
			case 1:
				return 6*3+1+3;
			default:
				return 12*13;
		}
	}

	public static int getTotalDays(final short periodSpan)
	{
		// Example: span 1 gives 7+22 = 29 day columns, and any other span gives 31+156 = 187.
		return getPastDays(periodSpan)+getFutureDays(periodSpan);
	}

	private static int getLabelWidth(final short periodSpan)
	{
		switch (periodSpan)
		{
			case 1:
				return 40;
			default:
				return 19;
		}
	}

	/**
	 * Returns a new Calendar set back the same 7 or 31 days as getPastDays; the argument itself is
	 * left unchanged.
	 */
	public static Calendar getStartDate(final Calendar tDate, final short periodSpan)
	{
		final Calendar clndStart = Calendar.getInstance();
		clndStart.setTime(tDate.getTime());
		switch (periodSpan)
		{
			case 1:
				clndStart.add(Calendar.DAY_OF_MONTH, -7);
				break;
			default:
				clndStart.add(Calendar.DAY_OF_MONTH, -31);
				break;
		}
		return clndStart;
	}

	/**
	 * Returns a new Calendar moved forward 7 days for span 1 or 31 days otherwise; the argument
	 * itself is left unchanged.
	 */
	public static Calendar getEndDate(final Calendar tDate, final short periodSpan)
	{
		final Calendar clndEnd = Calendar.getInstance();
		clndEnd.setTime(tDate.getTime());
		switch (periodSpan)
		{
			case 1:
				clndEnd.add(Calendar.DAY_OF_MONTH, 7);
				break;
			default:
				clndEnd.add(Calendar.DAY_OF_MONTH, 31);
				break;
		}
		return clndEnd;
	}

	/**
	 * Index 0 holds the translated node-column heading, and indexes 1..days hold consecutive dates
	 * starting at clndStartDate, one day per column, in one of two formats chosen by span.
	 */
	public static String[] getColumnTitles(final short periodType, final short periodSpan,
										   final Calendar clndStartDate)
	{
		final int days = getTotalDays(periodSpan);
		final String nms[] = new String[days+1];
		nms[0] = AppContext.translator.getTerm("element.Users") + " / "
				 + AppContext.translator.getTerm("element.Tasks");
		final Calendar clnd = Calendar.getInstance();
		clnd.setTime(clndStartDate.getTime());
		if ( periodSpan==1 )
			for (int i = 1; i<=days; i++)
			{
				nms[i] = CCalendarUtils.calendarToVerySimpleString(clnd);
				clnd.add(Calendar.DATE, 1);
			}
		else
			for (int i = 1; i<=days; i++)
			{
				nms[i] = CCalendarUtils.calendarToExtremelySimpleString(clnd);
				clnd.add(Calendar.DATE, 1);
			}
		return nms;
	}

	/**
	 * Every entry is null, including the node column at index 0.
	 */
	public static String[] createEmptyColumns(final short periodType, final short periodSpan)
	{
		final int days = getTotalDays(periodSpan);
		final String strColumns[] = new String[days+1];
		strColumns[0] = null;
		for (int i = 1; i<=days; i++)
			strColumns[i] = null;
		return strColumns;
	}

	/**
	 * Column 0 reads through getString and every day column through getInt; the length is days+1,
	 * like the other builders, so indexes line up.
	 */
	public static String[] getGetterNames(final short periodType, final short periodSpan)
	{
		final String nms[] = new String[getTotalDays(periodSpan)+1];
		nms[0] = "getString";
		for (int i = 1; i<nms.length; i++)
			nms[i] = "getInt";
		return nms;
	}

	public static String[] createBlankStrings(final short periodType, final short periodSpan)
	{
		final String nms[] = new String[getTotalDays(periodSpan)+1];
		nms[0] = "";
		for (int i = 1; i<nms.length; i++)
			nms[i] = "";
		return nms;
	}

	/**
	 * Column 0 takes a TreeModelView and each day column a Short, matching the Short values
	 * getCellValue returns.
	 */
	public static Class[] getParamTypes(final short periodType, final short periodSpan)
	{
		final int days = getTotalDays(periodSpan);
		final Class[] rc = new Class[days+1];
		rc[0] = TreeModelView.class;
		for (int i = 1; i<=days; i++)
			rc[i] = Short.class;
		return rc;
	}

	/**
	 * The node column prefers 150 pixels, and each day column gets the span's label width of 40 or
	 * 19.
	 */
	public static int[] getColumnWidths(final short periodType, final short periodSpan)
	{
		final int days = getTotalDays(periodSpan);
		final int labelWidth = getLabelWidth(periodSpan);
		final int rc[] = new int[days+1];
		rc[0] = 150;
		for (int i = 1; i<=days; i++)
			rc[i] = labelWidth;
		return rc;
	}

	/**
	 * Day columns get the same minimum, maximum and preferred width, so they keep one fixed width;
	 * only the node column can range from 18 to 1700 pixels.
	 */
	public static int[] getColumnMaxWidths(final short periodType, final short periodSpan)
	{
		final int days = getTotalDays(periodSpan);
		final int labelWidth = getLabelWidth(periodSpan);
		final int iaMaxWidths[] = new int[days+1];
		iaMaxWidths[0] = 1700;
		for (int i = 1; i<=days; i++)
		{
			iaMaxWidths[i] = labelWidth;
		}
		return iaMaxWidths;
	}

	public static int[] getColumnMinWidths(final short periodType, final short periodSpan)
	{
		final int days = getTotalDays(periodSpan);
		final int labelWidth = getLabelWidth(periodSpan);
		final int rc[] = new int[days+1];
		rc[0] = 18;
		for (int i = 1; i<=days; i++)
			rc[i] = labelWidth;
		return rc;
	}

	/**
	 * Day columns use CalendarCellRenderer; the node column gets null.
	 */
	public static Class[] getColumnClassesFor(final short periodType, final short periodSpan)
	{
		final int days = getTotalDays(periodSpan);
		final Class[] rc = new Class[days+1];
		rc[0] = null;
		for (int i = 1; i<=days; i++)
			rc[i] = CalendarCellRenderer.class;
		return rc;
	}

	/**
	 * Every entry is null, so no column gets an editor class.
	 */
	public static Class[] getColumnEditorClassesFor(final short periodType, final short periodSpan)
	{
		final int days = getTotalDays(periodSpan);
		final Class[] rc = new Class[days+1];
		rc[0] = null;
		for (int i = 1; i<=days; i++)
			rc[i] = null;
		return rc;
	}

	/**
	 * The static builders return arrays of getTotalDays(periodSpan)+1 entries, the same count
	 * dayCount uses here; the constructor does not check the lengths.
	 */
	public CalendarTreeModel(final short periodType, final short periodSpan, final Calendar startDate,
							 final String strColumns[], final String[] getterNames, final String[] setterNames,
							 final String[] defaultValues, final Class[] paramTypes)
	{
		super(strColumns, getterNames, setterNames, defaultValues, paramTypes);
		this.periodType = periodType;
		this.periodSpan = periodSpan;
		this.startDate = startDate;
		dayCount = getTotalDays(periodSpan);
		switch (periodType)
		{
			default:
				nodeColumn = 0;
				// Every period type takes this branch: the node column is 0 and the day columns
				// are 1..dayCount.
				dayIndexes = new int[dayCount];
				for (int i = 0; i<dayCount; i++)
					dayIndexes[i] = i+1;
				break;
		}
	}

	public boolean isValidColumn(final int column)
	{
		switch (periodType)
		{
			default:
				// Only 1..dayCount are valid day columns; node column 0 and anything past the last
				// day are rejected.
				if ( column<1 || column>dayCount )
					return false;
				break;
		}
		return true;
	}

	/**
	 * Id 0 never matches. Otherwise the column's Calendar.DAY_OF_WEEK value must appear in that
	 * user's week-end days; a user this client holds no days for (one added since it started)
	 * matches none.
	 */
	public boolean isFilterMatch(final int column, final int groupId)
	{
		if ( !isValidColumn(column) )
			return false;
		switch (periodType)
		{
			default:
				if ( groupId==0 )
					return false;
				final Vector vDays = (Vector)AppContext.userWeekendDays.get(groupId);
				// indexOf compares with equals, so a fresh Integer matches a stored Integer of the
				// same value; for example, a Sunday column looks up Calendar.SUNDAY, which is 1.
				if ( vDays!=null && vDays.indexOf(new Integer(getDayOfWeek(column)))>=0 )
					return true;
				break;
		}
		return false;
	}

	/**
	 * Column 1 is startDate itself and column n is startDate plus n-1 days, so column 3 gives
	 * startDate + 2; the work is done on a copy.
	 */
	public Calendar getDate(final int day)
	{
		final Calendar rc = Calendar.getInstance();
		rc.setTime(startDate.getTime());
		rc.add(Calendar.DATE, day-1);
		return rc;
	}

	public int getDayOfWeek(final int day)
	{
		return getDate(day).get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Returns null for a null node and the node itself for the node column; it returns Short 0
	 * when the node has no data or the column is not a day column.
	 */
	public Object getCellValue(final Object nodeObj, final int column)
	{
		CTraceUtils.trace((short)4, true, "[cal tree mdl  ]  ", "getting value at column " + column + "...");
		if ( nodeObj==null )
			return null;
		final SearchTreeNode node = (SearchTreeNode)nodeObj;
		final CalendarNodeData data = (CalendarNodeData)node.getUserObject();
		if ( data!=null )
		{
			if ( column==nodeColumn )
			{
				return node;
			}
			else if ( isValidColumn(column) )
				switch (periodType)
				{
					default:
						// All three hashtables are looked up with this simple-string form of the
						// column's date, so their keys have to use the same format to be found.
						final String key = CCalendarUtils.calendarToSimpleString(getDate(column));
						final Hashtable absences = data.getAbsenceCalendar();
						// Precedence: a positive absence status wins, then a holiday, then the
						// project load, and otherwise 0.
						if ( absences.size()>0 )
						{
							final StatusEntry holder = (StatusEntry)absences.get(key);
							if ( holder!=null )
							{
								// Status 3 comes back as -3; a status of 0 or less is not
								// reported, and the holiday check follows.
								final short absenceStatus = holder.status;
								// absences are returned as negative values
								if ( absenceStatus>0 )
									return ((Short)new Short(new Integer(-absenceStatus).shortValue()));
							}
						}
						final Hashtable holidays = data.getHolidayCalendar();
						if ( holidays.size()>0 )
						{
							// A true entry yields -999; a false or missing entry falls through to
							// the project load.
							final Boolean isHoliday = (Boolean)holidays.get(key);
							if ( isHoliday!=null && isHoliday.booleanValue() )
								return ((Short)new Short((short)-999));
						}
						final Hashtable calendar = data.getProjectCalendar();
						if ( calendar.size()>0 )
						{
							// The load is returned unchanged; a date without an entry falls
							// through to 0.
							final Short load = (Short)calendar.get(key);
							if ( load!=null )
							{
								return load;
							}
						}
						return ((Short)new Short((short)0));
				}
		}
		return ((Short)new Short((short)0));
	}

	public int getNodeColumn()
	{
		return nodeColumn;
	}

	public short getPeriodSpan()
	{
		return periodSpan;
	}

	/**
	 * Each call builds a new array from the stored type and span, so a caller can change it
	 * without affecting later calls.
	 */
	public int[] getPreferredWidths()
	{
		return getColumnWidths(periodType, periodSpan);
	}

	public int[] getMaxWidths()
	{
		return getColumnMaxWidths(periodType, periodSpan);
	}

	public int[] getMinWidths()
	{
		return getColumnMinWidths(periodType, periodSpan);
	}

	public Class[] getInputTypes()
	{
		return getColumnClassesFor(periodType, periodSpan);
	}

	public Class[] getOutputTypes()
	{
		return getColumnEditorClassesFor(periodType, periodSpan);
	}
}
