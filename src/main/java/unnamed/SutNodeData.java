/*
 * Holds the data of one tree node: type, id and name from the superclass, plus version, status,
 * nbSuts, a list of requirement ids and many public metric fields. Every constructor funnels into
 * the seven-argument one, and the copy constructor and clone carry over only those seven values.
 * computeScore derives score from the four counts stored by setCounts and from either level or
 * priority, depending on a global setting.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.ArrayList;

public class SutNodeData extends TreeNodeData implements AppConstants {

    public int nbSuts;
    public int nbRequirements;
    public ArrayList requirementIds;
    private String version;
    public int initialCount = 0;
    public int passedCount = 0;
    public int failedCount = 0;
    public int skippedCount = 0;
    public short status = 0;
    public long timestamp = 0L;
    public long endTime = 0L;
    public short priority = 0;
    public double weight = 0.0;
    public long count = 0L;
    public short level = 0;
    public double ratio = 0.0;
    public long total = 0L;
    public short progressRate = 0;
    public int passCount = 0;
    public int failCount = 0;
    public int blockCount = 0;
    public int notRunCount = 0;
    public short score = 0;

    public SutNodeData(SutNodeData src) {
        // Only the seven constructor values are copied. The copy shares the same requirementIds
        // list object, and all other fields, such as nbRequirements, the counts, timestamps,
        // level, priority and score, start at their defaults.
        this(src.getType(), src.getId(), src.getName(), src.getVersion(), src.getStatus(), src.getNbSuts(), src.getRequirementIds());
    }

    public SutNodeData(short type, int id, String name) {
        // Defaults are an empty version, status 0, nbSuts 0 and a new empty list, so
        // getRequirementIds is non-null for nodes built this way.
        this(type, id, name, "", (short) 0, 0, new ArrayList());
    }

    public SutNodeData(short type, int id, String name, String version, short status) {
        this(type, id, name, version, status, 0, new ArrayList());
    }

    public SutNodeData(short type, int id, String name, String version, short status, ArrayList requirementIds) {
        this(type, id, name, version, status, 0, requirementIds);
    }

    public SutNodeData(short type, int id, String name, String version, short status, int nbSuts, ArrayList requirementIds) {
        super(type, id, name);
        this.version = version;
        this.status = status;
        this.nbSuts = nbSuts;
        this.requirementIds = requirementIds;
    }

    @Override
    public String getUniqueId() {
        CTraceUtils.trace((short) 4, true, "[sut node data ]  ", "getting unique Id...");
        // The id is appended directly to the type text with no separator.
        return typeToString(this.type) + this.id;
    }

    public String getVersion() {
        CTraceUtils.trace((short) 4, true, "[sut node data ]  ", "getting version...");
        return this.version;
    }

    public int getNbSuts() {
        CTraceUtils.trace((short) 4, true, "[sut node data ]  ", "getting nbSuts...");
        return this.nbSuts;
    }

    public int getNbRequirements() {
        CTraceUtils.trace((short) 4, true, "[sut node data ]  ", "getting nbRequirements...");
        return this.nbRequirements;
    }

    public ArrayList getRequirementIds() {
        CTraceUtils.trace((short) 4, true, "[sut node data ]  ", "getting requirements Ids...");
        return this.requirementIds;
    }

    public short getStatus() {
        return this.status;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public short getPriority() {
        return this.priority;
    }

    public double getWeight() {
        return this.weight;
    }

    public long getCount() {
        return this.count;
    }

    public short getLevel() {
        return this.level;
    }

    public double getRatio() {
        return this.ratio;
    }

    public long getTotal() {
        return this.total;
    }

    public void setNbSuts(int nbSuts) {
        CTraceUtils.trace((short) 4, true, "[sut node data ]  ", "setting nbSuts...");
        this.nbSuts = nbSuts;
    }

    public void setNbRequirements(int nbRequirements) {
        CTraceUtils.trace((short) 4, true, "[sut node data ]  ", "setting nbRequirements...");
        this.nbRequirements = nbRequirements;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPriority(short priority) {
        this.priority = priority;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setLevel(short level) {
        this.level = level;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setProgressRate(short progressRate) {
        this.progressRate = progressRate;
    }

    /**
     * Only stores the counts; the score changes only when computeScore is called afterwards.
     */
    public void setCounts(int passCount, int failCount, int blockCount, int notRunCount) {
        this.passCount = passCount;
        this.failCount = failCount;
        this.blockCount = blockCount;
        this.notRunCount = notRunCount;
    }

    public void computeScore() {
        // Level is the multiplier when the lifecycle setting is on; otherwise priority is used.
        short spreadType = AppContext.settings.isSpecificationInLifecycleEnabled() ? this.level : this.priority;
        // When all four counts are zero, the score keeps its previous value and no division
        // happens. With 2 passed out of 5 and a multiplier of 3, the score becomes round(6 / 5) =
        // 1. The long from Math.round is narrowed to short.
        if (passCount + failCount + blockCount + notRunCount > 0) {
            // The division is done in floating point before rounding. With 3 passed out of 4 and a
            // weight of 2, the result is 6 / 4 = 1.5, rounded to 2.
            this.score = (short) Math.round((double) (passCount * spreadType) / (passCount + failCount + blockCount + notRunCount));
        }
    }

    @Override
    public String describeNode() {
        // Joins the type text, name and version with single spaces, so an empty version leaves a
        // trailing space.
        return typeToString(this.type) + " " + this.name + " " + this.version;
    }

    @Override
    public SutNodeData clone() {
        return new SutNodeData(this);
    }

}
