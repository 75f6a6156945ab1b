package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class DocumentNodeData extends TreeNodeData implements AppConstants {
  public int documentCount;
  private final boolean locked;
  private final int lockedBy;

  public DocumentNodeData(DocumentNodeData client) {
    this(client.getType(), client.getId(), client.getName(), client.isLocked(),
        client.getLockedBy(), client.getDocumentCount());
  }

  public DocumentNodeData(short typ, int id, String name) {
    this(typ, id, name, false, -1, 0);
  }

  public DocumentNodeData(short typ, int id, String name, boolean locked,
      int lockedBy) {
    this(typ, id, name, locked, lockedBy, 0);
  }

  public DocumentNodeData(short typ, int id, String name, boolean locked,
      int lockedBy, int nbReports) {
    super(typ, id, name);
    this.locked = locked;
    this.lockedBy = lockedBy;
    this.documentCount = nbReports;
  }

  /**
   * Returns a global Id, containing type and id, that will be valid within an entire project. This
   * Id is not meant to be sent to the database, the latter using only ids to distinguish
   * documentNodesDatas.
   */
  @Override
  public String getUniqueId() {
    CTraceUtils.trace((short) 4, true, "[doc node data ]  ", "getting unique Id...");
    return typeToString(type) + id;
  }

  public int getDocumentCount() {
    CTraceUtils.trace((short) 4, true, "[doc node data ]  ",
        "getting nbDocuments...");
    return documentCount;
  }

  public boolean isLocked() {
    return locked;
  }

  public int getLockedBy() {
    return lockedBy;
  }

  public void setDocumentCount(int n) {
    CTraceUtils.trace((short) 4, true, "[doc node data ]  ",
        "setting nbDocuments...");
    documentCount = n;
  }

  // implements the abstract method.
  @Override
  public String describeNode() {
    return typeToString(type) + " " + name;
  }

  @Override
  public DocumentNodeData clone() {
    return new DocumentNodeData(this);
  }
}
