/*
 * Holds the data of one requirement tree node on top of TestNode. Status, priority and three
 * external defect strings are fixed at construction, while coverage outcome counts, level, ratio,
 * timestamp, sync state, score and duration are public and mutable. Every shorter constructor
 * chains into the eleven-argument one and fills the gaps: -1 for status and priority, 0 for level
 * and nbRequirements, a new empty list for the ids and null for the external strings. setStats
 * fills the four outcome counters together, and they are read back as counts or as percentages of
 * their sum.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.ArrayList;

public class RequirementNodeData extends TestNode implements OperatorCodes, AppConstants
{
  	/**
  	 * Status and priority are final, so only a constructor can set them; constructors that omit
  	 * them store -1.
  	 */
  	private final short status;
	private final short priority;
	private final String externalDefectOrProjectId;
	private final String externalDefectStatus;
	private final String externalDefectLabel;
	public int nbRequirements;
	public int nbSpecificationOrTests;
	public int nbTests;
	/**
	 * The constructor stores the list reference it is given and the getter returns that same
	 * reference, so callers and copies share one list.
	 */
	public ArrayList specificationOrTestIds; // specification or tests Ids
	/**
	 * The four outcome counters below start at 0; setStats overwrites all four at once, and their
	 * sum is the denominator of every percentage getter.
	 */
	public int nbNotCovered = 0;
	public int nbSuccess = 0;
	public int nbFailure = 0;
	public int nbUnknown = 0;
	public short level = 0;

	public double ratio = 0;
	public long timestamp = 0;
	public short syncState = 0;
	public double score = 0;
	public long duration = 0;

	/**
	 * Copies type, id, name, status, priority, level, nbRequirements and the same id list; the
	 * external defect fields come through as null, and nbSpecificationOrTests, nbTests, the
	 * outcome counters, ratio, timestamp, syncState, score and duration start from their defaults.
	 */
	public RequirementNodeData(final RequirementNodeData nodeData)
	{
        this(nodeData.getType(), nodeData.getId(), nodeData.getName(), nodeData.getStatus(), nodeData.getPriority(),
			nodeData.getLevel(), nodeData.getNbRequirements(), nodeData.getSpecificationOrTestIds());
	}

	public RequirementNodeData(final short type, final int id, final String name)
	{
        this(type, id, name, (short)(-1), (short)(-1), (short)0, 0, new ArrayList());
	}

	/**
	 * Keeps only the external defect or project id: status and priority become -1, level and
	 * nbRequirements 0, and the id list a fresh empty list.
	 */
	public RequirementNodeData(final short type, final int id, final String name, final String externalDefectOrProjectId)
	{
        this(type, id, name, (short)(-1), (short)(-1), (short)0, 0, new ArrayList(), externalDefectOrProjectId, null, null);
	}

	public RequirementNodeData(final short type, final int id, final String name, final short status, final short priority, final short level)
	{
        this(type, id, name, status, priority, level, 0, new ArrayList());
	}

	public RequirementNodeData(final short type, final int id, final String name, final short status, final short priority, final short level, final ArrayList specificationOrTestIds)
	{
        this(type, id, name, status, priority, level, 0, specificationOrTestIds);
	}

	public RequirementNodeData(final short type, final int id, final String name, final short status, final short priority, final short level, final int nbRequirements, final ArrayList specificationOrTestIds)
	{
        this(type, id, name, status, priority, level, nbRequirements, specificationOrTestIds, null, null, null);
	}

	/**
	 * All other constructors end here; the inherited filterState is set to 1 after the fields are
	 * stored.
	 */
	public RequirementNodeData(final short type, final int id, final String name, final short status, final short priority, final short level, final int nbRequirements,
						final ArrayList specificationOrTestIds, final String externalDefectOrProjectId, final String externalDefectStatus, final String externalDefectLabel)
	{
		super(type, id, name);
		this.status = status;
		this.priority = priority;
		this.level = level;
		this.nbRequirements = nbRequirements;
		this.specificationOrTestIds = specificationOrTestIds;
		this.externalDefectOrProjectId = externalDefectOrProjectId;
		this.externalDefectStatus = externalDefectStatus;
		this.externalDefectLabel = externalDefectLabel;
		filterState = 1;
	}

	@Override
	public String getUniqueId()
	{
		CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting unique Id...");
		// The unique id is the type name followed directly by the node id, with no separator
		// between them.
		return typeName(type) + nodeId;
	}

	public short getStatus()
	{
		CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting status...");
		return status;
	}

	public short getPriority()
	{
		CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting priority...");
		return priority;
	}

	public int getNbRequirements()
	{
		CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting nbRequirements...");
		return nbRequirements;
	}

	public int getNbSpecificationOrTests()
	{
		CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting nbSpecificationOrTests...");
		return nbSpecificationOrTests;
	}

	public int getNbTests()
	{
		CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting nbTests...");
		return nbTests;
	}

	public ArrayList getSpecificationOrTestIds()
	{
		CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting specification or tests Ids...");
		return specificationOrTestIds;
	}

	public String getExternalDefectOrProjectId()
	{
		CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting external defect or project id...");
		return externalDefectOrProjectId;
	}

	public String getExternalDefectStatus()
	{
		CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting external defect status...");
		return externalDefectStatus;
	}

	public int getNbNotCovered()
	{
		CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting nbNotCovered...");
		return nbNotCovered;
	}

	public int getNbSuccess()
	{
		CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting nbSuccess...");
		return nbSuccess;
	}

	public int getNbFailure()
	{
		CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting nbFailure...");
		return nbFailure;
	}

	public int getNbUnknown()
	{
		CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting nbUnknown...");
		return nbUnknown;
	}

	public double getPercentNotCovered()
	{
		// The int product 100 * count is cast to double before dividing, so fractions are kept:
		// with 1 not covered, 2 success, 1 failure and 0 unknown this gives 100 / 4 = 25.0. When
		// all four counters are 0, the double division by zero gives NaN rather than throwing.
		return (double)(100 * nbNotCovered) / (nbNotCovered + nbSuccess + nbFailure + nbUnknown);
	}

	/**
	 * Same formula for successes; while the sum is non-zero, the four percentages add up to about
	 * 100.
	 */
	public double getPercentSuccess()
	{
		return (double)(100 * nbSuccess) / (nbNotCovered + nbSuccess + nbFailure + nbUnknown);
	}

	public double getPercentFailure()
	{
		return (double)(100 * nbFailure) / (nbNotCovered + nbSuccess + nbFailure + nbUnknown);
	}

	public double getPercentUnknown()
	{
		return (double)(100 * nbUnknown) / (nbNotCovered + nbSuccess + nbFailure + nbUnknown);
	}

	/**
	 * These accessors and the matching setters below write no trace, unlike the ones above.
	 */
	public short getLevel() {
		return level;
	}
	public double getRatio() {
		return ratio;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public short getSyncState() {
		return syncState;
	}
	public double getScore() {
		return score;
	}
	public long getDuration() {
		return duration;
	}

	public void setNbRequirements(final int nbRequirements)
	{
		CTraceUtils.trace((short) 4, true, "[req node data ]  ", "setting nbRequirements...");
		this.nbRequirements = nbRequirements;
	}

	public void setNbSpecificationOrTests(final int nbSpecificationOrTests)
	{
		CTraceUtils.trace((short) 4, true, "[req node data ]  ", "setting nbSpecificationOrTests...");
		this.nbSpecificationOrTests = nbSpecificationOrTests;
	}

	public void setNbTests(final int nbTests)
	{
		CTraceUtils.trace((short) 4, true, "[req node data ]  ", "setting nbTests...");
		this.nbTests = nbTests;
	}

	/**
	 * Only the four outcome counters change; nbSpecificationOrTests, nbTests and the other figures
	 * keep their values.
	 */
	public void setStats(final CoverageStats coverageStats)
	{
		CTraceUtils.trace((short) 4, true, "[sut node data ]  ", "setting stats...");
		this.nbNotCovered = coverageStats.nbNotCovered;
		this.nbSuccess = coverageStats.nbSuccess;
		this.nbFailure = coverageStats.nbFailure;
		this.nbUnknown = coverageStats.nbUnknown;
	}

	public void setLevel(final short level) {
		this.level = level;
	}
	public void setRatio(final double ratio) {
		this.ratio = ratio;
	}
	public void setTimestamp(final long timestamp) {
		this.timestamp = timestamp;
	}
	public void setSyncState(final short state) {
		this.syncState = state;
	}
	public void setScore(final double score) {
		this.score = score;
	}
	public void setDuration(final long duration) {
		this.duration = duration;
	}

	@Override
	public String describe()
	{
		return typeName(type) + " " + name;
	}

	/**
	 * Builds the copy through the copy constructor, so the clone shares the id list, has null
	 * external defect fields and starts its counters and figures from the defaults.
	 */
	@Override
	public RequirementNodeData clone()
	{
		return new RequirementNodeData(this);
	}
}
