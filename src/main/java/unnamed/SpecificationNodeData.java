/*
 * Carries the data of one specification tree node. Status and priority are fixed at construction,
 * while the counts, linked test ids, kind and start and end times can change later. The shorter
 * constructors all feed the eight-argument one, which defaults status and priority to -1, kind and
 * the count to 0, and test ids to a new empty list. clone goes through the copy constructor.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.ArrayList;

public class SpecificationNodeData extends TreeNodeData implements AppConstants, DefaultSizes {

  private final short status;
  private final short priority;
  /**
   * These public fields can be written directly as well as through the setters, and only the
   * setters trace.
   */
  public int nbSpecifications;
  public int nbChildsCoverage;
  public ArrayList testIds;
  public short kind = 0;
  public long startTime = 0;
  public long endTime = 0;

  /**
   * Copies type, id, name, status, priority, kind and nbSpecifications, and passes on the same
   * testIds list object, so the copy and its source share one list. nbChildsCoverage, startTime
   * and endTime start at 0 in the copy.
   */
  public SpecificationNodeData(SpecificationNodeData data) {
    this(data.getType(), data.getId(), data.getName(), data.getStatus(), data.getPriority(), data.getKind(), data.getNbSpecifications(), data.getTestIds());
  }

  public SpecificationNodeData(short type, int id, String name) {
    this(type, id, name, (short) -1, (short) -1, (short) 0, 0, new ArrayList());
  }

  public SpecificationNodeData(short type, int id, String name, short status, short priority, short kind) {
    this(type, id, name, status, priority, kind, 0, new ArrayList());
  }

  public SpecificationNodeData(short type, int id, String name, short status, short priority, short kind, ArrayList testIds) {
    this(type, id, name, status, priority, kind, 0, testIds);
  }

  public SpecificationNodeData(short type, int id, String name, short status, short priority, short kind, int nbSpecifications, ArrayList testIds) {
    super(type, id, name);
    this.status = status;
    this.priority = priority;
    this.kind = kind;
    this.nbSpecifications = nbSpecifications;
    this.testIds = testIds;
  }

  /**
   * Returns the type string from typeToString followed directly by the id, with no separator
   * between them.
   */
  @Override
  public String getUniqueId() {
    CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting unique Id...");
    return typeToString(this.type) + this.id;
  }

  public short getStatus() {
    CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting status...");
    return this.status;
  }

  public short getPriority() {
    CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting priority...");
    return this.priority;
  }

  public int getNbSpecifications() {
    CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting nbSpecifications...");
    return this.nbSpecifications;
  }

  public int getNbChildsCoverage() {
    CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting nbChildsCoverage...");
    return this.nbChildsCoverage;
  }

  public ArrayList getTestIds() {
    CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting test Ids...");
    return this.testIds;
  }

  public short getKind() {
    return kind;
  }

  public long getStartTime() {
    return startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setNbSpecifications(int nbSpecifications) {
    CTraceUtils.trace((short) 4, true, "[spec node data]  ", "setting nbSpecifications...");
    this.nbSpecifications = nbSpecifications;
  }

  /**
   * The value given here is stored as nbChildsCoverage.
   */
  public void setNbChildsCoverage(int nbTests) {
    CTraceUtils.trace((short) 4, true, "[spec node data]  ", "setting nbTests...");
    this.nbChildsCoverage = nbTests;
  }

  public void setKind(short kind) {
    this.kind = kind;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  /**
   * Returns the type string, a space, then the name.
   */
  @Override
  public String describeNode() {
    return typeToString(this.type) + " " + this.name;
  }

  @Override
  public SpecificationNodeData clone() {
    return new SpecificationNodeData(this);
  }
}
