/*
 * Holds a tree node's status, priority, progress and unit on top of its type, id and name. Each
 * getter writes a level-4 trace before returning its field. The three-argument constructor sets
 * status and priority to -1, completed to 0, total to 100 and unit to "%". The copy constructor
 * and clone read every field through the getters, so each copy also writes traces.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Tree node data with status, priority and progress values.
 */
public class NodeData extends TestNode implements AppConstants {
	private final short status;
	private final short priority;
	private final double completed;
	private final short total;
	private final String unit;

	public NodeData(NodeData data) {
		this(data.getType(), data.getId(), data.getName(), data.getStatus(), data.getPriority(), data.getCompleted(), data.getTotal(), data.getUnit());
	}

	public NodeData(short type, int id, String name) {
		this(type, id, name, (short) -1, (short) -1, 0, (short) 100, "%");
	}

	public NodeData(short type, int id, String name, short status, short priority, double completed, short total, String unit) {
		super(type, id, name);
		this.status = status;
		this.priority = priority;
		this.completed = completed;
		this.total = total;
		this.unit = unit;
	}

	@Override
	public String getUniqueId() {
		CTraceUtils.trace((short) 4, true, "[dshb node data]  ", "getting unique Id...");
		// Appends the id directly to the type name with no separator, so a node with id 7 gives a
		// string ending in 7.
		return typeName(type) + nodeId;
	}

	public short getStatus() {
		CTraceUtils.trace((short) 4, true, "[dfct node data]  ", "getting status...");
		return status;
	}

	public short getPriority() {
		CTraceUtils.trace((short) 4, true, "[dfct node data]  ", "getting priority...");
		return priority;
	}

	public double getCompleted() {
		CTraceUtils.trace((short) 4, true, "[dfct node data]  ", "getting completed...");
		return completed;
	}

	public short getTotal() {
		CTraceUtils.trace((short) 4, true, "[dfct node data]  ", "getting total...");
		return total;
	}

	public String getUnit() {
		CTraceUtils.trace((short) 4, true, "[dfct node data]  ", "getting unit...");
		return unit;
	}

	@Override
	public String describe() {
		// Unlike getUniqueId, this puts a space between the type name and the node name.
		return typeName(type) + " " + name;
	}

	@Override
	public NodeData clone() {
		return new NodeData(this);
	}
}
