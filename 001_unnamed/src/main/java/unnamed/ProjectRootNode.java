package unnamed;

public class ProjectRootNode extends NodeBase implements AppConstants, TreeView
{
  protected DocTreeBuilder contentPanel = new DocTreeBuilder(this);

  //~ Constructors ///////////////////////////////////////////////////////////////////////////////

  public ProjectRootNode(final MainFrame mainFrame, final int index)
  {
    super(mainFrame, index);

    AppContext.registerSessionKeys(ServiceRegistry.getSessionManager().getProfileSet());
    AppContext.setSutStatuses(ServiceRegistry.getSessionManager().getStatusSet());
    AppContext.setSutWeights(ServiceRegistry.getSessionManager().getRightsSet());
    contentPanel.buildTree ((short) 0, 
                            AppContext.getSutRoot(),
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
   public NodeTreePanel2 getTree()
   {
     return contentPanel;
   }
}
