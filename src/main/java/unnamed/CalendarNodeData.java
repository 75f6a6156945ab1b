/*
 * Tree-node payload that ties a user id and a flags value to three Hashtables for project, absence
 * and holiday calendars, on top of the type, id and name kept by TreeNodeData. Every shorter
 * constructor chains into the eight-argument one, filling a flags value of -1 and fresh empty
 * Hashtables for whatever it is not given. Getters and setters hand out and replace the tables by
 * reference. clone goes through the copy constructor, so a copy shares its three tables with the
 * source.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;

public class CalendarNodeData extends TreeNodeData 
						  implements AppConstants,
									 LevelValues {

	/**
	 * Final, so the user id part of getUniqueId cannot change after construction.
	 */
	private final int userId;
	private short flags;
	public Hashtable projectCalendar;
	public Hashtable absenceCalendar;
	public Hashtable holidayCalendar;

	/**
	 * Copies field values, not table contents: both nodes end up pointing at the same three
	 * Hashtable objects, so a put on one shows through the other.
	 */
	public CalendarNodeData(CalendarNodeData source) {
		this(
			source.getType(), source.getUserId(), source.getId(),
			source.getName(), source.getFlags(),
			source.getProjectCalendar(),
			source.getAbsenceCalendar(),
			source.getHolidayCalendar()
		);
	}

	public CalendarNodeData(short type, int userId, int id, String name) {
				this(type, userId, id, name, (short)-1, new Hashtable());
	}

    public CalendarNodeData(short type, int userId, int id, String name, Hashtable abs, Hashtable hol) {
				this(type, userId, id, name, (short)-1, new Hashtable(), abs, hol);
	}

	public CalendarNodeData(short type, int userId, int id, String name, short flags,
						Hashtable projectCalendar) {
		this(type, userId, id, name, flags, projectCalendar,
			 new Hashtable(), new Hashtable()
			 );
	}

	public CalendarNodeData(	short type, int userId, int id, String name, short flags,
							Hashtable projectCalendar, Hashtable absenceCalendar, Hashtable holidayCalendar) {
		super(type, id, name);
		this.userId = userId;
		this.flags = flags;
		this.projectCalendar = projectCalendar;
		this.absenceCalendar = absenceCalendar;
		this.holidayCalendar = holidayCalendar;
	}

	public int getUserId() {
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting user Id...");
		return userId;
	}

	public String getUniqueId() {
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting unique Id...");
		// The type string comes first, so userId and id are appended as text rather than added;
		// userId 7 and id 42 give the type prefix followed by "7_42".
		return typeToString(type) + userId + '_' + id;
	}

	public Hashtable getProjectCalendar() {
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting project calendar...");
		return projectCalendar;
	}

	public Hashtable getAbsenceCalendar() {
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting absence calendar...");
		return absenceCalendar;
	}

	public Hashtable getHolidayCalendar() {
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting holiday calendar...");
		return holidayCalendar;
	}

	public short getFlags() {
		return flags;
	}

	public void setProjectCalendar(Hashtable projectCalendar) {
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "setting project calendar...");
		this.projectCalendar = projectCalendar;
	}

	public void setAbsenceCalendar(Hashtable absenceCalendar) {
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "setting absence calendar...");
		this.absenceCalendar = absenceCalendar;
	}

	public void setHolidayCalendar(Hashtable holidayCalendar) {
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "setting holiday calendar...");
		this.holidayCalendar = holidayCalendar;
	}

	public String describeNode() {
		return typeToString(type) + " \"" + name + "\" projectCalendar=" + projectCalendar +
		" absenceCalendar=" + absenceCalendar + " holidayCalendar=" + holidayCalendar;
	}

	public CalendarNodeData clone() {
		return new CalendarNodeData(this);
	}
}
