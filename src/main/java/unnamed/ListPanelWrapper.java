package unnamed;

public class ListPanelWrapper extends NodeBase implements AppConstants,
    TreeView {

  public ListPanelWrapper(MainFrame owner, int type) {
    super(owner, type);
    owner8 = owner;
    panel3 = new TreeReportPanel(this);
    // All three report loads must finish before the tree is built, since it is built from the root
    // just loaded and the keys and names stored in AppContext.
    SearchTreeNode sqlReportRoot = ServiceRegistry.getSessionManager().getSqlReportTree();
    AppContext.loadSqlReports(sqlReportRoot);
    AppContext.setSqlReportKeys(ServiceRegistry.getSessionManager().getType11Nodes());
    AppContext.setSqlReportNames(ServiceRegistry.getSessionManager().getType11Search());
    this.panel3.buildTree((short) 0,
        sqlReportRoot, AppContext.getSqlReportKeys(), AppContext.getSqlReportNames());
  }

  // OPERATIONS
  // ========================================================================

  // ++ getters
  // =======================================

  @Override
  public BaseTreePanel getTree() {
    return this.panel3;
  }

  // -- isEditable & setEditable
  // ---------------------------------------------------

  @Override
  public boolean isEditable() {
    // This view is always read-only, and setEditable ignores its argument.
    return false;
  }

  @Override
  public void setEditable(boolean isEditable) {
    // nothing to do...
  }

  // ATTRIBUTES
  // ========================================================================

  // -- gui
  // -----------------------------------------------------------------------
  protected TreeReportPanel panel3;

  final MainFrame owner8;
} // end of class ListPanelWrapper
