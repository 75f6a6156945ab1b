/*
 * Stores a node that adds an owner user id, a status and three calendar tables (project, absence,
 * holiday) to the inherited TestNode type, id and name. The shorter constructors all chain into
 * the eight-argument one, supplying a status of -1 and fresh empty Hashtables for any calendar not
 * passed in. The calendar getters and setters trace at level 4 and hand out or replace the stored
 * table references directly.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;

/**
 * A <code>SpecNode</code> holds the owner, the status and the calendars of a node.
 */
public class SpecNode extends TestNode implements PresetSizes, AppConstants {

	/** The Owner ID of this node */
	private final int userId;

	/** The Status of this node */
	private short status;

	/** Project Calendar of this node */
	public Hashtable projectCalendar;

	/** Absence Calendar of this node */
	public Hashtable absenceCalendar;

	/** Holiday calendar of this node */
	public Hashtable holidayCalendar;

	// constructors
	public SpecNode(SpecNode t) {
		// Copies through the getters, so the new node holds the very same three Hashtable
		// instances as the source, and a change to a calendar through one node shows through the
		// other.
		this(t.getType(), t.getUserId(), t.getId(), t.getName(), t.getStatus(), t.getProjectCalendar(), t.getAbsenceCalendar(), t
				.getHolidayCalendar());
	}

	public SpecNode(short type, int inUserId, int id, String name) {
		// Chains through the six-argument constructor, so all three calendars start as separate
		// empty tables and the status is -1.
		this(type, inUserId, id, name, (short) -1, new Hashtable());
	}

	public SpecNode(short type, int inUserId, int id, String name, Hashtable inAbsenceTable, Hashtable inHolidayTable) {
		// Only the project calendar is created fresh here; the absence and holiday tables are
		// stored as passed.
		this(type, inUserId, id, name, (short) -1, new Hashtable(), inAbsenceTable, inHolidayTable);
	}

	public SpecNode(short type, int inUserId, int id, String name, short inStatus, Hashtable inProjectCalendar) {
		this(type, inUserId, id, name, inStatus, inProjectCalendar, new Hashtable(), new Hashtable());
	}

	public SpecNode(short type, int inUserId, int id, String name, short inStatus, Hashtable inProjTable, Hashtable inAbsenceTable,
			Hashtable inHolidayTable) {
		super(type, id, name);
		userId = inUserId;
		status = inStatus;
		projectCalendar = inProjTable;
		absenceCalendar = inAbsenceTable;
		holidayCalendar = inHolidayTable;
	}

	public int getUserId() {
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting user Id...");
		return userId;
	}

	@Override
	public String getUniqueId() {
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting unique Id...");
		// Joins type name, owner id, an underscore and node id, so owner 7 and node 12 give the
		// type name followed by "7_12", keeping equal node ids under different owners distinct.
		return typeName(type) + userId + "_" + nodeId;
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

	public short getStatus() {
		return status;
	}

	public void setProjectCalendar(Hashtable inTable) {
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "setting project calendar...");
		projectCalendar = inTable;
	}

	public void setAbsenceCalendar(Hashtable inTable) {
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "setting absence calendar...");
		absenceCalendar = inTable;
	}

	public void setHolidayCalendar(Hashtable inTable) {
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "setting holiday calendar...");
		holidayCalendar = inTable;
	}

	@Override
	public String describe() {
		return typeName(type) + " \"" + name + "\"" + " projectCalendar=" + projectCalendar + " absenceCalendar=" + absenceCalendar
				+ " holidayCalendar=" + holidayCalendar;
	}

	@Override
	public SpecNode clone() {
		// Built on the copy constructor, so the clone shares its calendar tables with this node
		// rather than holding copies.
		return new SpecNode(this);
	}

}
