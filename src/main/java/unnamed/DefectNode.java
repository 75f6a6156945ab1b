/*
 * Holds a fixed set of defect fields (status, priority, completed amount, total and unit) on top
 * of the shared type, id and name node data. A copy constructor copies every field, and clone uses
 * it. Each getter logs a level-4 trace before returning its field.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class DefectNode extends TreeNodeData implements AppConstants
{
	private final short status, priority;
	private final double completed;
	private final short total;
	private final String unit;

	public DefectNode(final DefectNode node)
	{
		this(node.getType(), node.getId(), node.getName(),
			node.getStatus(), node.getPriority(),
			node.getCompleted(), node.getTotal(), node.getUnit());
	}

	/**
	 * Defaults: status and priority -1, completed 0, total 100, unit "%".
	 */
	public DefectNode(final short type, final int id, final String name)
	{
		this(type, id, name,
			(short)-1, (short)-1, 0, (short)100, "%");
	}

	public DefectNode(final short type, final int id, final String name,
					   final short status, final short priority,
					   final double completed, final short total, final String unit)
	{
		super(type, id, name);
		this.status = status;
		this.priority = priority;
		this.completed = completed;
		this.total = total;
		this.unit = unit;
	}

	/**
	 * The result is the type's text followed directly by the id number, with no separator.
	 */
	public String getUniqueId()
	{
		CTraceUtils.trace((short)4, true, "[dshb node data]  ", "getting unique Id...");
		return typeToString(type) + id;
	}

	public short getStatus()
	{
		CTraceUtils.trace((short)4, true, "[dfct node data]  ", "getting status...");
		return status;
	}

	public short getPriority()
	{
		CTraceUtils.trace((short)4, true, "[dfct node data]  ", "getting priority...");
		return priority;
	}

	public double getCompleted()
	{
		CTraceUtils.trace((short)4, true, "[dfct node data]  ", "getting completed...");
		return completed;
	}

	public short getTotal()
	{
		CTraceUtils.trace((short)4, true, "[dfct node data]  ", "getting total...");
		return total;
	}

	public String getUnit()
	{
		CTraceUtils.trace((short)4, true, "[dfct node data]  ", "getting unit...");
		return unit;
	}

	public String describeNode()
	{
		return typeToString(type) + " " + name;
	}

	/**
	 * All fields are final and set once, so the copy carries the same values and neither object
	 * can change them later.
	 */
	public DefectNode clone()
	{
		return new DefectNode(this);
	}
}
