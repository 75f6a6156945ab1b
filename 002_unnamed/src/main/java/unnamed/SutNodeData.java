/*
 * Extends TestNode with SUT and requirement counts, a requirement id list, a version string, and
 * public dates, weights, progress, coverage and result counters. Each constructor funnels into the
 * seven-argument one, which passes type, id and name to TestNode and stores the rest; clone goes
 * through the copy constructor. computeScore derives score from the counters set by setCounts and
 * from one of two weights that a preference picks. Several getters and setters write a trace
 * message on each call.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.ArrayList;

public class SutNodeData extends TestNode implements AppConstants {
	public int nbSuts;
	public int nbRequirements;
	public ArrayList requirementIds;
	private String version;

	public int nbTestCases = 0;

    public int nbPassed = 0;
    public int nbFailed = 0;
    public int nbBlocked = 0;
    
    

    public short weight = 0;
    public long createdAt = 0;
    public long updatedAt = 0;
    public short legacyWeight = 0;
    public double progress = 0;
    public long dueDate = 0;
    public short lifecycleWeight = 0;
    public double coverage = 0;
    public long lastRunTime = 0;

    public int passedCount = 0;
    public int failedCount = 0;
    public int blockedCount = 0;
    public int notRunCount = 0;
    public short score = 0;
    
	
	/**
	 * Creates a copy of the given node data; the requirement id list is shared.
	 */
	public SutNodeData(SutNodeData data) {
		// Only type, id, name, version, weight, nbSuts and requirementIds carry over.
		// nbRequirements, the dates, progress, coverage, counters and score fall back to their
		// field defaults, so a clone does not keep them.
		this(data.getType(), data.getId(), data.getName(), data.getVersion(), data.getWeight(), data.getNbSuts(), data.getRequirementIds());
	}
    public SutNodeData(short type, int nodeId, String name) {
        // The shorter constructors supply an empty version, weight 0, nbSuts 0 and a new empty
        // requirement list where their arguments leave these out.
        this(type, nodeId, name, "", (short) 0, 0, new ArrayList());
    }
    public SutNodeData(short type, int nodeId, String name, String v, short weight) {
        this(type, nodeId, name, v, weight, 0, new ArrayList());
    }
    public SutNodeData(short type, int nodeId, String name, String v, short weight, ArrayList requirementIds) {
        this(type, nodeId, name, v, weight, 0, requirementIds);
    }
    public SutNodeData(short type, int nodeId, String name, String v, short weight, int nbSuts, ArrayList requirementIds) {
        super(type, nodeId, name);
        this.version = v;
        this.weight = weight;
        this.nbSuts = nbSuts;
        this.requirementIds = requirementIds;
    }

	@Override
	public String getUniqueId() {
		CTraceUtils.trace ((short) 4, true, "[sut node data ]  ", "getting unique Id...");
		// The type name is followed directly by the node id with no separator, so node 42 gives
		// the type name then 42.
		return typeName(type) + nodeId;
	}

	public String getVersion() {
		CTraceUtils.trace ((short) 4, true, "[sut node data ]  ", "getting version...");
		return version;
	}

	/**
	 * @return the number of SUTs
	 */
	public int getNbSuts() {
		CTraceUtils.trace ((short) 4, true, "[sut node data ]  ", "getting nbSuts...");
		return nbSuts;
	}
	
	/**
	 * @return the number of requirements
	 */
	public int getNbRequirements() {
		CTraceUtils.trace ((short) 4, true, "[sut node data ]  ", "getting nbRequirements...");
		return nbRequirements;
	}

	public ArrayList getRequirementIds() {
		CTraceUtils.trace ((short) 4, true, "[sut node data ]  ", "getting requirements Ids...");
		return requirementIds;
	}

	public short getWeight() {
		return weight;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public short getLegacyWeight() {
		return legacyWeight;
	}

	public double getProgress() {
		return progress;
	}

    public long getDueDate() {
		return dueDate;
	}

    public short getLifecycleWeight() {
		return lifecycleWeight;
	}

    public double getCoverage() {
		return coverage;
	}

	public long getLastRunTime() {
		return lastRunTime;
	}
	
	/**
	 * @param nb number of SUTs
	 */
	public void setNbSuts(int nb) {
		CTraceUtils.trace ((short) 4, true, "[sut node data ]  ", "setting nbSuts...");
		nbSuts = nb;
	}

	/**
	 * @param nb number of requirements
	 */
	public void setNbRequirements(int nb) {
		CTraceUtils.trace ((short) 4, true, "[sut node data ]  ", "setting nbRequirements...");
		nbRequirements = nb;
	}

	public void setWeight(short weight) {
		this.weight = weight;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setLegacyWeight(short legacyWeight) {
		this.legacyWeight = legacyWeight;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public void setDueDate(long dueDate) {
		this.dueDate = dueDate;
	}

	public void setLifecycleWeight(short lifecycleWeight) {
		this.lifecycleWeight = lifecycleWeight;
	}

	public void setCoverage(double coverage) {
		this.coverage = coverage;
	}

	public void setLastRunTime(long lastRunTime) {
		this.lastRunTime = lastRunTime;
	}

    /**
     * computeScore reads these four counters, so they must be set first. Values are stored as
     * given, without checks.
     */
    public void setCounts(int passedCount, int failedCount, int blockedCount, int notRunCount) {
        this.passedCount = passedCount;
        this.failedCount = failedCount;
        this.blockedCount = blockedCount;
        this.notRunCount = notRunCount;
    }

    public void computeScore() {
        // The preference chooses lifecycleWeight or legacyWeight as the base.
        int baseWeight = (AppContext.preferences.isSpecificationInLifecycleEnabled() ? lifecycleWeight : legacyWeight);
        int testCases = this.passedCount + this.failedCount + this.blockedCount + this.notRunCount;

        // When all four counters are zero, the score keeps its previous value and no division
        // takes place.
        if (testCases > 0) {
            // Base weight 10 with 3 passed out of 6 gives 30/6 = 5.0, so score 5; 1 passed out of
            // 3 gives 3.33, rounded to 3. The product is computed as an int before the cast to
            // double.
            double rawScore = (double) (baseWeight * this.passedCount) / testCases;
            this.score = (short) Math.round(rawScore);
        }
    }

	@Override
	public String describe() {
		// Joins the type name, name and version with single spaces.
		return typeName(type) + " " + name + " " + version;
	}

	@Override
	public SutNodeData clone() {
		return new SutNodeData(this);
	}

}
