/*
 * Tree node payload for a defect. On top of the type, id and name kept by TreeNodeData, it holds
 * status, severity and priority codes, a defect count and four external strings. Every constructor
 * ends in the eleven-argument one; shorter forms fill the codes with -1, the count with 0 and
 * absent external strings with null. Every getter logs a level-4 trace before returning its field.
 * Only the defect count can change after construction, through the public field or setNbDefects,
 * and clone builds a new instance through the copy constructor.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class DefectNodeData extends TreeNodeData implements AppConstants, DisplayLevelsConstants
{
  // user properties
  private final short status, severity, priority;
  /**
   * The only non-final field; it is public and is also written by setNbDefects.
   */
  public int nbDefects;
  // external properties
  private final String externalId, externalStatus, externalSeverity, externalPriority;



  public DefectNodeData(DefectNodeData model)
  {
    // The external fields are passed too, so a copy, including one made by clone(), keeps all four.
    this(model.getType(), model.getId(), model.getName(), model.getStatus(), model.getSeverity(), model.getPriority(), model.getNbDefects(),
      model.getExternalId(), model.getExternalStatus(), model.getExternalSeverity(), model.getExternalPriority());
  }

  /**
   * The codes default to -1 and the count to 0; the external fields end up null via the
   * seven-argument constructor.
   */
  public DefectNodeData(short type, int id, String name)
  {
    this(type, id, name, (short)-1, (short)-1, (short)-1, 0);
  }

  /**
   * Only the external id is set; status, severity and priority are -1, the count is 0 and the
   * other external strings are null.
   */
  public DefectNodeData(short type, int id, String name, String externalId)
  {
    this(type, id, name, (short)-1, (short)-1, (short)-1, 0, externalId, null, null, null);
  }

  public DefectNodeData(short type, int id, String name, short status, short severity, short priority)
  {
    this(type, id, name, status, severity, priority, 0);
  }

  public DefectNodeData(short type, int id, String name, short status, short severity, short priority, int nbDefects)
  {
    this(type, id, name, status, severity, priority, nbDefects, null, null, null, null);
  }

  public DefectNodeData(short type, int id, String name, short status, short severity, short priority, int nbDefects,
    String externalId, String externalStatus, String externalSeverity, String externalPriority)
  {
    // The base class keeps type, id and name, which getUniqueId and describeNode read back.
    super(type, id, name);
    this.status = status;
    this.severity = severity;
    this.priority = priority;
    this.nbDefects = nbDefects;

    this.externalId = externalId;
    this.externalStatus = externalStatus;
    this.externalSeverity = externalSeverity;
    this.externalPriority = externalPriority;
  }


  @Override
  public String getUniqueId()
  {
    CTraceUtils.trace((short) 4, true, "[dfct node data]  ", "getting unique Id...");

    // The type's string form is followed directly by the id with no separator, so id 42 appends
    // "42" to it.
    return super.typeToString(this.type) + this.id;
  }


  public short getStatus()
  {
    CTraceUtils.trace((short) 4, true, "[dfct node data]  ", "getting status...");
    return status;
  }


  public short getSeverity()
  {
    CTraceUtils.trace((short) 4, true, "[dfct node data]  ", "getting severity...");
    return severity;
  }


  public short getPriority()
  {
    CTraceUtils.trace((short) 4, true, "[dfct node data]  ", "getting priority...");
    return priority;
  }


  public int getNbDefects()
  {
    CTraceUtils.trace((short) 4, true, "[dfct node data]  ", "getting nbDefects...");
    return nbDefects;
  }


  public String getExternalId()
  {
    CTraceUtils.trace((short) 4, true, "[dfct node data]  ", "getting external defect or project id...");
    return externalId;
  }


  public String getExternalStatus()
  {
    CTraceUtils.trace((short) 4, true, "[dfct node data]  ", "getting external defect status...");
    return externalStatus;
  }


  public String getExternalSeverity()
  {
    CTraceUtils.trace((short) 4, true, "[dfct node data]  ", "getting external defect severity...");
    return externalSeverity;
  }


  public String getExternalPriority()
  {
    CTraceUtils.trace((short) 4, true, "[dfct node data]  ", "getting external defect priority...");
    return externalPriority;
  }


  public void setNbDefects(int nbDefects)
  {
    CTraceUtils.trace((short) 4, true, "[dfct node data]  ", "setting nbDefects...");
    this.nbDefects = nbDefects;
  }


  @Override
  public String describeNode()
  {
    // The type string, one space, then the name.
    return typeToString(this.type) + " " + this.name;
  }


  /**
   * Clones the userobject.
   */
  @Override
  public DefectNodeData clone()
  {
    // Primitives are copied and the String fields are shared by reference; each getter called by
    // the copy constructor logs its trace once.
    return new DefectNodeData(this);
  }
}
