/*
 * Tree-node payload for a rights entry that adds a Vector of items and an action code to
 * TreeNodeData, with helpers to build its unique id, describe it and turn an action code into a
 * short string.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

public class RightNodeData extends TreeNodeData
						  implements AppConstants {

	private Vector items;
	/* the admitted action on the items */
	private short action;

	public RightNodeData(short type, int id, String name) {
		super(type, id, name);
	}

	public String getUniqueId() {
		CTraceUtils.trace((short) 4, true, "[rght node data]  ", "getting unique Id...");
		// Unlike CalendarNodeData, no user id goes in: the id is just the type string followed by
		// id.
		return typeToString(type) + id;
	}

	public Vector getItems() {
		return items;
	}

	public short getAction() {
		return action;
	}

	public void setItems(Vector items) {
		this.items = items;
	}

	public void setAction(short action) {
		this.action = action;
	}

	/**
	 * items is null until setItems is called, so the bracket then reads "(null)".
	 */
	public String describeNode() {
		return typeToString(type) + " " + name + " (" + items + ")";
	}

	/**
	 * Maps codes 1 to 6 to single letters; any other code, including 0, traces at level 2 and
	 * returns "Unknown".
	 */
	public static String actionToString(short action) {
		CTraceUtils.trace((short) 4, true, "[rght node data]  ", "converting action " + action + " to string...");
		switch (action) {
			case 1:
				return "V";
			case 2:
				return "E";
			case 3:
				return "C";
			case 4:
				return "D";
			case 5:
				return "M";
			case 6:
				return "R";
			default:
				CTraceUtils.trace((short) 2, true, "[rght node data]  ", "action not identified");
				return "Unknown";
		}
	}
}
