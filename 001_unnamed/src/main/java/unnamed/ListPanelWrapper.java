package unnamed;

public class ListPanelWrapper extends NodeBase implements AppConstants,
    TreeView {

  public ListPanelWrapper(MainFrame owner, int type) {
    super(owner, type);
    owner8 = owner;
    panel3 = new TreeReportPanel(this);
    // All three report loads must finish before the tree is built, since buildReportTree reads the
    // root, keys and names from Globals.
    AppContext.loadSqlReports(ServiceRegistry.getSessionManager().getSqlReportTree());
    AppContext.setSqlReportKeys(ServiceRegistry.getSessionManager().getType11Nodes());
    AppContext.setSqlReportNames(ServiceRegistry.getSessionManager().getType11Search());
    this.panel3.buildReportTree((short) 0,
        AppContext.getSqlReportRoot(), AppContext.getSqlReportKeys(), AppContext.getSqlReportNames());
  }

  // OPERATIONS
  // ========================================================================

  // ++ getters
  // =======================================

  @Override
  public NodeTreePanel2 getTree() {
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
