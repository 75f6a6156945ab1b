package unnamed;

/**
 * Tree panel built from the application's root node.
 */
public class TreeBuilderPanel extends NodeBase implements AppConstants, TreeView {

  protected SutTreePanel panelModel;
  final MainFrame owner10;

  /**
   * @param host
   * @param sid
   */
  public TreeBuilderPanel(final MainFrame host, final int sid) {
    super(host, sid);
    this.panelModel = new SutTreePanel(this);
    this.owner10 = host;

    // Locales, projects and associations are prepared before the tree is built.
    AppContext.setRootNode(ServiceRegistry.getSessionManager().getSutTree());
    AppContext.setMissingStates(ServiceRegistry.getSessionManager().getType2Nodes());
    AppContext.setNodeStyles(ServiceRegistry.getSessionManager().getType2Search());

    // build tree, with quality data when available and enabled
    if (AppContext.enabledLicenses.get("QUALITY") != null && AppContext.settings.isQualityInTreesEnabled()) {
      this.panelModel.initTree((short) 7, AppContext.getRootNode(), AppContext.getMissingStates(), AppContext.getNodeStyles());
    }
    else {
      this.panelModel.initTree((short) 6, AppContext.getRootNode(), AppContext.getMissingStates(), AppContext.getNodeStyles());
    }
  }

  /**
   * Query the managed tree control.
   * @return BaseTreePanel
   */
  @Override
  public BaseTreePanel getTree() {
    // This panel never becomes editable; setEditable has no effect.
    return panelModel;
  }

  /**
   * Report current editing mode.
   * @return boolean
   */
  @Override
  public boolean isEditable() {
    return false;
  }

  /**
   * Ignore set state.
   * @param enable
   */
  @Override
  public void setEditable(final boolean enable) {
}
}
