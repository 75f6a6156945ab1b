package unnamed;

/**
 * Panel building a report tree.
 */
public class ProjectStatsPanel
  extends ProjectNode
  implements TreeProvider, ActionSet {
  /**
   * Report tree controller.
   */
  protected TreeReportPanel controller;
  final MainFrame owner3;

  /**
   * Constructor.
   * <p>This method constructs a new panel and builds its report tree.
   *
   * @param parent  reference to the main frame screen container
   * @param kind    kind of report
   */
  public ProjectStatsPanel(MainFrame parent, int kind) {
    super(parent, kind);
    owner3 = parent;
    controller = new TreeReportPanel(this);
    // The tree data, sub-tree data and options must be stored in AppContext before buildTree,
    // because its inputs are read back from AppContext. They are loaded from the service on every
    // construction.
    AppContext.storeTreeData(ServiceLocator.getAuthService().loadTreeData());
    AppContext.storeSubTreeData(ServiceLocator.getAuthService().loadSubTreeData());
    AppContext.storeTreeOptions(ServiceLocator.getAuthService().loadTreeOptions());
    controller.buildTree((short) 0, AppContext.getSqlReportTree(), AppContext.getFilterSettings(),
      AppContext.getDisplaySettings());
  }

  /*
   * Returns the controller.
   * <p>This method returns the report tree controller of the panel.
   *
   * @return controller
   */
  @Override
  public NodeTree getModel() {
    return controller;
  }

  /**
   * Returns the selection mode of the panel. It always returns <code>false</code>.
   *
   * @return <code>false</code>
   */
  @Override
  public boolean isSingleSelection() {
    // Always false, whatever setSelectable was given.
    return false;
  }

  /**
   * Sets the showing mode. It does nothing in this panel.
   *
   * @param b ignored
   */
  @Override
  public void setSelectable(boolean b) {
  }
}
