package unnamed;

public class NodeBase
{
  private final int index;
  protected BaseTreePanel panel;
  final MainFrame owner;

  public NodeBase (MainFrame mainFrame, int index)
  {
    owner = mainFrame;
    this.index = index;
  }

  //~ Accessor Methods ///////////////////////////////////////////////////////////////////////////

  /**
   * Gets the index attribute of the Node object.
   *
   * @return   The index value.
   */
  public int getIndex()
  {
    return index;
  }

  /**
   * Gets the tree attribute of the Node object.
   *
   * @return   The tree value.
   */
  public BaseTreePanel getTree()
  {
    return panel;
  }
}
