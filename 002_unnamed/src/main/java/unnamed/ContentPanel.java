/*
 * Project node panel that loads user and project preferences and display options into AppContext,
 * then builds its DocumentTreeBuilder tree from the root, filter and options held there. It allows
 * multiple selection and ignores selectability changes.
 */
package unnamed;

public class ContentPanel extends ProjectNode implements TreeProvider, ActionSet {
  //data
  protected DocumentTreeBuilder contentPanel = new DocumentTreeBuilder(this);

  final MainFrame parent;

  public ContentPanel(MainFrame aParent, int aUserId) {
    super(aParent, aUserId);

    parent = aParent;

    // These preferences must be applied before buildTree, because buildTree reads its root, filter
    // and options from AppContext.
    AppContext.applyPreferences(ServiceLocator.getAuthService().getUserPreferences());
    AppContext.applyPreferences(ServiceLocator.getAuthService().getProjectPreferences());
    AppContext.applyDisplayOptions(ServiceLocator.getAuthService().getDisplayOptions());
    contentPanel.buildTree((short) 0, AppContext.getTreeRoot(), AppContext.getTreeFilter(), AppContext.getTreeOptions());
  }

  @Override
  public boolean isSingleSelection() {
    return false;
  }

  @Override
  public NodeTree getModel() {
    return contentPanel;
  }

  @Override
  public void setSelectable(boolean aStatus) {
  }
}
