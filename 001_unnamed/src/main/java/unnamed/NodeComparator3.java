package unnamed;

public class NodeComparator3 implements PanelActions, TestNodeComparator
{
  private final AgentTableModel columnIds;
  private int sortColumn;
  private boolean ascending;

  public NodeComparator3(AgentTableModel newColumnIds)
  {
    columnIds= newColumnIds;
    sortColumn= 0;
    ascending= true;
  }

  @Override
  public int compare(Object left, Object right)
  {
    AgentItem leftItem= (AgentItem)((TreeNode2)left).getUserObject();
    AgentItem rightItem= (AgentItem)((TreeNode2)right).getUserObject();
    int result= 0;

    if (sortColumn == columnIds.getNodeColumn())
    {
      result= leftItem.toString().compareTo(rightItem.toString());
    }
    else if (sortColumn == columnIds.getCountColumn())
    {
      result= (leftItem).getNbAgents() >= (rightItem)
          .getNbAgents() ? (leftItem)
          .getNbAgents() == (rightItem).getNbAgents() ? 0 : -1 : 1;
    }

    return ascending ? result : -result;
  }
}
