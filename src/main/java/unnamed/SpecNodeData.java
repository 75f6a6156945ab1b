/*
 * Holds a specification tree node's data on top of TreeNodeData's type, id and name: a fixed
 * status, project, task and sprint counts, an estimate, an assignee, a progress value and a sprint
 * flag. Every shorter constructor chains down to the eleven-argument one. Values not given default
 * to status -1, estimate 0.0, counts 0, assignee -1, progress 0 and inASprint false. The copy
 * constructor and clone copy every field, reading inASprint directly and the rest through the
 * getters. Each getter and setter writes a level-4 trace.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class SpecNodeData extends TreeNodeData implements AppConstants, LevelValues
{

	/**
	 * Final and without a setter, so it is fixed at construction; it is -1 when the three-argument
	 * constructor is used.
	 */
	private final short status;
	public int nbProjects;
	public int nbTasks;
	public int nbSprints;
	public double estimated = 0;
	/**
	 * -1 is the default whenever a constructor is not given an assignee.
	 */
	public int assignedTo = -1;
	public short progress = 0;
	/**
	 * Has no getter; the copy constructor and describeNode read it directly.
	 */
	public boolean inASprint = false;

	public SpecNodeData(SpecNodeData src)
	{
		this(src.getType(), src.getId(), src.getStatus(), src.getName(), src.getEstimated(), src.getNbProjects(), src.getNbTasks(), src.getNbSprints(), src.getAssignedTo(), src.getProgress(), src.inASprint);
	}

	public SpecNodeData(short type, int id, String name)
	{
		this(type, id, (short) -1, name);
	}

	public SpecNodeData(short type, int id, short status, String name)
	{
		this(type, id, status, name, 0.0);
	}

	public SpecNodeData(short type, int id, short status, String name, double estimated)
	{
		this(type, id, status, name, estimated, 0, 0, 0, (short) 0);
	}

	public SpecNodeData(short type, int id, short status, String name, double estimated, boolean inASprint)
	{
		this(type, id, status, name, estimated, 0, 0, 0, -1, (short) 0, inASprint);
	}

	public SpecNodeData(short type, int id, short status, String name, double estimated, int nbProjects, int nbTasks, int nbSprints, short progress)
	{
		this(type, id, status, name, estimated, nbProjects, nbTasks, nbSprints, -1, progress, false);
	}

	public SpecNodeData(short type, int id, short status, String name, double estimated, int nbProjects, int nbTasks, int nbSprints, int assignedTo, short progress, boolean inASprint)
	{
		super(type, id, name);
		this.status = status;
		this.estimated = estimated;
		this.nbProjects = nbProjects;
		this.nbTasks = nbTasks;
		this.nbSprints = nbSprints;
		this.assignedTo = assignedTo;
		this.progress = progress;
		this.inASprint = inASprint;
	}

	@Override
	public String getUniqueId()
	{
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting unique Id...");
		// The type string and the id are joined without a separator, so equal ids under different
		// types give different keys.
		return typeToString(type) + id;
	}

	/**
	 * Returns the status.
	 *
	 * @return short
	 */
	public short getStatus()
	{
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting status...");
		return status;
	}

	/**
	 * Returns the number of projects.
	 *
	 * @return int
	 */
	public int getNbProjects()
	{
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting nbProjects...");
		return nbProjects;
	}

	public int getNbTasks()
	{
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting nbTasks...");
		return nbTasks;
	}

	public int getNbSprints()
	{
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting nbSprints...");
		return nbSprints;
	}

	public double getEstimated()
	{
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting estimated...");
		return estimated;
	}

	public int getAssignedTo()
	{
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting assignedTo...");
		return assignedTo;
	}

	public short getProgress()
	{
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting progress...");
		return progress;
	}

	/**
	 * Sets the number of projects.
	 *
	 * @param nbProjects
	 *            The number of projects to set
	 */
	public void setNbProjects(int nbProjects)
	{
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "setting nbProjects...");
		this.nbProjects = nbProjects;
	}

	public void setNbTasks(int nbTasks)
	{
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "setting nbTasks...");
		this.nbTasks = nbTasks;
	}

	public void setNbSprints(int nbSprints)
	{
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "setting nbSprints...");
		this.nbSprints = nbSprints;
	}

	public void setAssignedTo(int assignedTo)
	{
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "setting assignedTo...");
		this.assignedTo = assignedTo;
	}

	public void setProgress(short progress)
	{
		CTraceUtils.trace((short) 4, true, "[spec node data]  ", "setting progress...");
		this.progress = progress;
	}

	@Override
	public String describeNode()
	{
		// Unlike getUniqueId, this uses the name and ends with the sprint flag, e.g.
		// "inASprint=false".
		return typeToString(type) + " " + name + " inASprint=" + inASprint;
	}

	@Override
	public SpecNodeData clone()
	{
		// Built through the copy constructor, not super.clone, so the result is a new instance
		// with the same field values.
		return new SpecNodeData(this);
	}
}
