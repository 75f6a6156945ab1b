/*
 * Holds the data of a requirement tree node. Identity, status, priority and the external defect
 * fields are fixed at construction, while the counters and metrics change through setters. Every
 * constructor funnels into the eleven-argument one, which fills in defaults where values are
 * omitted: status and priority -1, kind 0, 0 requirements, a new empty list and null external
 * fields. The percentage getters derive shares from four coverage counters that setStats fills.
 * Many accessors write a level-4 trace line on each call.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.ArrayList;

public class RequirementNodeData extends TreeNodeData implements AppConstants, ChoiceValues{
    private final short status;
    private final short priority;
    /**
     * Read back through getExternalDefectOrProjectId; only the four-argument and eleven-argument
     * constructors set it.
     */
    private final String externalDefectId; // project or defect id
    private final String externalDefectStatus;
    private final String externalRef;
    public int nbRequirements;
    public int nbSpecificationOrTests;
    public int nbTests;
    public ArrayList specificationOrTestIds;
    public int nbNotCovered = 0;
    public int nbSuccess = 0;
    public int nbFailure = 0;
    public int nbUnknown = 0;
    public short kind = 0;
    public double coverage = 0;
    public long timestamp = 0;
    public short state = 0;
    public double score = 0;
    public long duration = 0;


    /**
     * Carries over type, id, name, status, priority, kind, nbRequirements and the same
     * specificationOrTestIds list object, which the copy then shares with the source. The external
     * defect fields become null, and the other counters and metrics start at zero in the copy.
     */
    public RequirementNodeData(RequirementNodeData src) {
        this(src.getType(),
             src.getId(),
             src.getName(),
             src.getStatus(),
             src.getPriority(),
             src.getKind(),
             src.getNbRequirements(),
             src.getSpecificationOrTestIds());
    }

    public RequirementNodeData(short type, int id, String name) {
        this(type, id, name, (short) -1, (short) -1, (short) 0, 0, new ArrayList());
    }

    /**
     * Only the external defect id is set here; the defect status and the external reference stay
     * null.
     */
    public RequirementNodeData(short type, int id, String name, String externalDefectId) {
        this(type, id, name, (short) -1, (short) -1, (short) 0, 0, new ArrayList(), externalDefectId, null, null);
    }

    public RequirementNodeData(short type, int id, String name, short status, short priority, short kind) {
        this(type, id, name, status, priority, kind, 0, new ArrayList());
    }

    public RequirementNodeData(short type, int id, String name, short status, short priority, short kind, ArrayList specificationOrTestIds) {
        this(type, id, name, status, priority, kind, 0, specificationOrTestIds);
    }

    public RequirementNodeData(short type, int id, String name, short status, short priority, short kind, int nbRequirements, ArrayList specificationOrTestIds) {
        this(type, id, name, status, priority, kind, nbRequirements, specificationOrTestIds, null, null, null);
    }

    /**
     * Every constructor path ends here, so each instance starts with filterState 1 and the final
     * fields are assigned exactly once.
     */
    public RequirementNodeData(short type, int id, String name, short status, short priority, short kind, int nbRequirements, ArrayList specificationOrTestIds, String externalDefectId, String externalDefectStatus, String externalRef) {

        super(type, id, name);
        this.status = status;
        this.priority = priority;
        this.kind = kind;
        this.nbRequirements = nbRequirements;
        this.specificationOrTestIds = specificationOrTestIds;
        this.externalDefectId = externalDefectId;
        this.externalDefectStatus = externalDefectStatus;
        this.externalRef = externalRef;
        filterState = 1;

    }

    @Override
    public String getUniqueId() { // must be unique as a "requirement" and a "test" could have the same index
        CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting unique Id...");
        // The id is appended directly after the type's string form with no separator.
        return typeToString(type)+id;
    }

    public short getStatus() {
        CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting status...");
        return status;
    }

    public short getPriority() {
        CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting priority...");
        return priority;
    }

    public int getNbRequirements() {
        CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting nbRequirements...");
        return nbRequirements;
    }

    public int getNbSpecificationOrTests() {
        CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting nbSpecificationOrTests...");
        return nbSpecificationOrTests;
    }

    public int getNbTests() {
        CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting nbTests...");
        return nbTests;
    }

    public ArrayList getSpecificationOrTestIds() {
        CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting specification or tests Ids...");
        return specificationOrTestIds;
    }

    public String getExternalDefectOrProjectId() {
        CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting external defect or project id...");
        return externalDefectId;
    }

    public String getExternalDefectStatus() {
        CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting external defect status...");
        return externalDefectStatus;
    }

    public int getNbNotCovered() {
        CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting nbNotCovered...");
        return nbNotCovered;
    }

    public int getNbSuccess() {
        CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting nbSuccess...");
        return nbSuccess;
    }

    public int getNbFailure() {
        CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting nbFailure...");
        return nbFailure;
    }

    public int getNbUnknown() {
        CTraceUtils.trace((short) 4, true, "[req node data ]  ", "getting nbUnknown...");
        return nbUnknown;
    }

    /**
     * Divides 100 times one counter by the sum of all four, in double arithmetic. For example,
     * counts of 1 not covered, 2 success, 1 failure and 0 unknown give a total of 4, so
     * getSuccessPercent returns 50.0. When all four counters are 0 the result is 0.0 / 0, which is
     * NaN rather than an exception. The three getters below use the same formula.
     */
    public double getNotCoveredPercent() {
        return (double) (100*nbNotCovered)/((nbNotCovered+nbSuccess+nbFailure+nbUnknown));
    }

    public double getSuccessPercent() {
        return (double) (100*nbSuccess)/((nbNotCovered+nbSuccess+nbFailure+nbUnknown));
    }

    public double getFailurePercent() {
        return (double) (100*nbFailure)/((nbNotCovered+nbSuccess+nbFailure+nbUnknown));
    }

    public double getUnknownPercent() {
        return (double) (100*nbUnknown)/((nbNotCovered+nbSuccess+nbFailure+nbUnknown));
    }

    public short getKind() {
        return kind;
    }

    public double getCoverage() {
        return coverage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public short getState() {
        return state;
    }

    public double getScore() {
        return score;
    }

    public long getDuration() {
        return duration;
    }

    public void setNbRequirements(int nb) {
        CTraceUtils.trace((short) 4, true, "[req node data ]  ", "setting nbRequirements...");
        nbRequirements = nb;
    }

    public void setNbSpecificationOrTests(int nb) {
        CTraceUtils.trace((short) 4, true, "[req node data ]  ", "setting nbSpecificationOrTests...");
        nbSpecificationOrTests = nb;
    }

    public void setNbTests(int nb) {
        CTraceUtils.trace((short) 4, true, "[req node data ]  ", "setting nbTests...");
        nbTests = nb;
    }

    /**
     * Copies only the four coverage counters; kind, coverage, score and the other metrics keep
     * their current values.
     */
    public void setStats(CoverageStats stats) {
        CTraceUtils.trace((short) 4, true, "[sut node data ]  ", "setting stats...");
        nbNotCovered = stats.nbNotCovered;
        nbSuccess    = stats.nbSuccess;
        nbFailure    = stats.nbFailure;
        nbUnknown    = stats.nbUnknown;
    }

    public void setKind(short kind) {
        this.kind = kind;
    }

    public void setCoverage(double coverage) {
        this.coverage = coverage;
    }

    public void setTimestamp(long timeStamp) {
        this.timestamp = timeStamp;
    }

    public void setState(short state) {
        this.state = state;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String describeNode() {
        // Returns the type's string form, a space, then the node name.
        return typeToString(type) + " " + name;
    }

    @Override
    public RequirementNodeData clone() {
        return new RequirementNodeData(this);
    }
}
