package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class DocumentNodeData extends TreeNodeData implements AppConstants {
  public int documentCount;
  private final boolean hidden;
  private final int depth;

  public DocumentNodeData(DocumentNodeData client) {
    this(client.getType(), client.getId(), client.getName(), client.isHidden(),
        client.getDepth(), client.getDocumentCount());
  }

  public DocumentNodeData(short typ, int id, String name) {
    this(typ, id, name, false, -1, 0);
  }

  public DocumentNodeData(short typ, int id, String name, boolean isRestrictedRight,
      int depth_n) {
    this(typ, id, name, isRestrictedRight, depth_n, 0);
  }

  public DocumentNodeData(short typ, int id, String name, boolean isRestrictedRight,
      int depth_n, int nbReports) {
    super(typ, id, name);
    hidden = isRestrictedRight;
    depth = depth_n;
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

  public boolean isHidden() {
    return hidden;
  }

  public int getDepth() {
    return depth;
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
