package unnamed;

public class ProjectRootNode extends NodeBase implements AppConstants, TreeView
{
  protected DocTreeBuilder contentPanel = new DocTreeBuilder(this);

  //~ Constructors ///////////////////////////////////////////////////////////////////////////////

  public ProjectRootNode(final MainFrame mainFrame, final int index)
  {
    super(mainFrame, index);

    SearchTreeNode documentRoot = ServiceRegistry.getSessionManager().getDocumentTree();
    AppContext.registerSessionKeys(documentRoot);
    AppContext.setSutStatuses(ServiceRegistry.getSessionManager().getType10Nodes());
    AppContext.setSutWeights(ServiceRegistry.getSessionManager().getType10Search());
    contentPanel.buildTree ((short) 0, 
                            documentRoot,
                            AppContext.getSutStatuses(),
                            AppContext.getSutWeights());
    }

  //~ Accessor Methods ///////////////////////////////////////////////////////////////////////////

  /**
   * Gets the editable attribute of this node.
   *
   * @return   The editable value.
   */
  @Override
  public boolean isEditable()
  {
    return false;
  }

  /**
   * Sets the editable attribute of this node; ignored.
   *
   * @param flag  The new editable value.
   */
  @Override
  public void setEditable(boolean flag)
  {}

   @Override
   public BaseTreePanel getTree()
   {
     return contentPanel;
   }
}
